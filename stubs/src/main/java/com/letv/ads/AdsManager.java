// Stand-in for the ad service's manager: there are no ads; it logs the settings it is given.
package com.letv.ads;

import android.content.Context;

import com.letv.ads.util.LogInfo;

public class AdsManager {
    private static AdsManager instance;

    public interface VipCallBack {
        boolean isVip();
    }

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void initAdData(Context context, String device, String system, String clientVersion,
                           String pcode, boolean debug) {
        LogInfo.log("ads", "initAdData " + device + " " + system + " " + clientVersion + " " + pcode);
    }

    public void setVipCallBack(VipCallBack vipCallBack) {
    }

    public void initAd(Context context, boolean debug, boolean showLog) {
        LogInfo.log("ads", "initAd: no ad service here");
    }

    public void setShowAd(boolean showAd) {
        LogInfo.log("ads", "setShowAd " + showAd);
    }
}
