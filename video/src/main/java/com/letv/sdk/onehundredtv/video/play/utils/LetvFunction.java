package com.letv.sdk.onehundredtv.video.play.utils;

/**
 * How an album's episodes are listed. An album's style says what tells its episodes apart:
 * "1" their numbers, "2" their names, "3" their dates (a periodical whose seasons are merged into one
 * list).
 */
public class LetvFunction {

    /** 1 when the album's seasons are merged into one list (periodicals), else 0. */
    public static int getMerge(String style) {
        return "3".equals(style) ? 1 : 0;
    }

    /**
     * Sort order of the episode list: serials (categories 2 and 5) from the first episode ("1"),
     * everything else newest first ("-1").
     */
    public static String getOrder(int cid) {
        return cid == 2 || cid == 5 ? "1" : "-1";
    }

    /** Episodes told apart by number show as a grid of numbers; all others as a list of names. */
    public static boolean getIsList(String style) {
        return !"1".equals(style);
    }

    /** Rows needed for total items at perRow a row, e.g. 61 at 60 gives 2; perRow is never 0. */
    public static int calculateRows(int total, int perRow) {
        return (total + perRow - 1) / perRow;
    }
}
