package com.letv.sdk.onehundredtv.video.play.utils;

import com.letv.sdk.onehundredtv.video.play.async.LetvParseRef;
import com.letv.sdk.onehundredtv.video.play.bean.IP;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;

/**
 * Parameters of the video-file request and the region check.
 */
public class LetvTools {

    /** Sub-platform id sent with the video-file request, by what the address is for. */
    public static String getSplatid(LetvParseRef.BdAction bdAction) {
        switch (bdAction) {
        case DOWNLOAD:
            return "102";
        case DLNA:
            return "103";
        default:
            return "101";
        }
    }

    /** 0 play, 1 download, 2 another device (DLNA). */
    public static int getPlayid(LetvParseRef.BdAction bdAction) {
        switch (bdAction) {
        case DOWNLOAD:
            return 1;
        case DLNA:
            return 2;
        default:
            return 0;
        }
    }

    /** The request key: MD5 (hex) of "mid,tm,splatid". */
    public static String generateVideoFileKey(String mid, String tm, String splatid) {
        return LetvUtil.md5(mid + "," + tm + "," + splatid);
    }

    /**
     * Whether the video may be played at the client's address. disableType 1 blocks the listed
     * areas (comma-separated address prefixes); any other type, or an unknown client address,
     * allows it.
     */
    public static boolean checkIp(String controlAreas, int disableType) {
        IP ip = LetvApplication.getInstance().getIp();
        if (disableType != 1 || controlAreas == null || ip == null || ip.getClient_ip() == null) {
            return true;
        }
        for (String area : controlAreas.split(",")) {
            area = area.trim();
            if (area.length() > 0 && ip.getClient_ip().startsWith(area)) {
                return false;
            }
        }
        return true;
    }

    public static String getSystemName() {
        return "android";
    }
}
