package com.letv.sdk.onehundredtv.video.play.bean;

/**
 * The dispatch addresses chosen from a VideoFile, with the quality they give and what the file has.
 */
public class DDUrlsResult {
    private String[] ddurls;
    private boolean hd;
    private boolean dolby;
    private boolean hasHigh;
    private boolean hasLow;
    /** Stream level for the play report: "13" HD, "21" standard. */
    private String streamLevel;

    public DDUrlsResult(String[] ddurls, boolean hd, boolean dolby, boolean hasHigh, boolean hasLow,
            String streamLevel) {
        this.ddurls = ddurls;
        this.hd = hd;
        this.dolby = dolby;
        this.hasHigh = hasHigh;
        this.hasLow = hasLow;
        this.streamLevel = streamLevel;
    }

    public String[] getDdurls() {
        return ddurls;
    }

    public boolean isHd() {
        return hd;
    }

    public boolean isDolby() {
        return dolby;
    }

    public boolean isHasHigh() {
        return hasHigh;
    }

    public boolean isHasLow() {
        return hasLow;
    }

    public String getStreamLevel() {
        return streamLevel;
    }
}
