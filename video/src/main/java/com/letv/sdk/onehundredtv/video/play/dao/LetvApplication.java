/*
 * Process-wide singleton, created lazily on the first getInstance call, that holds the P2P service
 * and the client IP record. It also picks the video format and the live stream choice from the
 * native CPU support level reported by NativeInfos.
 */
package com.letv.sdk.onehundredtv.video.play.dao;

import com.letv.pp.service.LeService;
import com.letv.sdk.onehundredtv.video.play.bean.IP;
import com.media.NativeInfos;

public class LetvApplication {
    private static LetvApplication instance;

    public static LetvApplication getInstance() {
        if (instance == null) {
            instance = new LetvApplication();
        }
        return instance;
    }

    private LeService p2pService = null;

    public LeService getP2pService() {
        return p2pService;
    }

    public void setP2pService(LeService p2pService) {
        this.p2pService = p2pService;
    }

    private IP ip;

    public IP getIp() {
        return ip;
    }

    public void setIp(IP ip) {
        this.ip = ip;
    }

    public String getVideoFormat() {
        String videoFormat = "mp4";
        int supportLevel = NativeInfos.getSupportLevel();
        // Level 0 or no VFP/NEON gives mp4, levels 1 and 2 give ios, and any other level gives
        // mp4.
        if (supportLevel == 0 || !NativeInfos.ifSupportVfpOrNeon()) {
            videoFormat = "mp4";
        } else if (supportLevel == 1) {
            videoFormat = "ios";
        } else if (supportLevel == 2) {
            videoFormat = "ios";
        } else {
            videoFormat = "mp4";
        }
        return videoFormat;
    }

    /**
     * True for level 0, for no VFP/NEON, or for level 1. False for level 2 and for any other
     * level, since the flag starts false.
     */
    public boolean isLiveUrl_350() {
        boolean isLiveUrl = false;
        int supportLevel = NativeInfos.getSupportLevel();
        if (supportLevel == 0 || !NativeInfos.ifSupportVfpOrNeon()) {
            isLiveUrl = true;
        } else if (supportLevel == 1) {
            isLiveUrl = true;
        } else if (supportLevel == 2) {
            isLiveUrl = false;
        }
        return isLiveUrl;

    }
}
