// Stand-in for the ad service's player fragment: there are no ads; a front-ad request is answered
// at once (on the main thread) with "ad finished", so playback goes on; no pause ad is shown.
package com.letv.ads;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.ads.util.LogInfo;

import java.util.ArrayList;

public class ADPlayFragment extends Fragment {

    public interface VipViewCallBack {
        void onClick();

        int getVideoCurrentTime();

        void ads3G2GClick();
    }

    public interface PlayAdListener {
        void onFinish(boolean isFinishByHand);

        void onM3U8(ArrayList<CommonAdItem> m3u8Ads);
    }

    /**
     * What the player tells the ad side about its state; nothing listens here.
     */
    public interface IVideoStatusInformer {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayAdListener adListener;
    private boolean pauseAd;
    private final IVideoStatusInformer videoStatusInformer = new IVideoStatusInformer() {
    };

    public ADPlayFragment() {
    }

    public void setViewCallBack(VipViewCallBack viewCallBack) {
    }

    public void setAdListener(PlayAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No front ad exists: the listener hears that the ad finished by itself. The report is posted,
     * because the caller marks the player as waiting for the ad only after this call returns.
     */
    public void getDemandFrontAd(int cid, long aid, long vid, String mid, String uuid, String userId,
                                 String duration, String ty, String pageId, boolean isSupportM3U8,
                                 boolean needPay, boolean isOffline) {
        LogInfo.log("ads", "getDemandFrontAd vid=" + vid + ": no ad");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onFinish(false);
                }
            }
        });
    }

    public void getDemandPauseAd(int cid, long aid, long vid, String mid, String uuid, String userId,
                                 String duration, String ty, String pageId) {
        LogInfo.log("ads", "getDemandPauseAd vid=" + vid + ": no ad");
    }

    public void closePauseAd() {
        pauseAd = false;
    }

    public void setPauseAd(boolean pauseAd) {
        this.pauseAd = pauseAd;
    }

    public boolean isPauseAd() {
        return pauseAd;
    }

    public void setADPause(boolean pause) {
    }

    public void pause() {
    }

    public void stopPlayback() {
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isHaveFrontAds() {
        return false;
    }

    public IVideoStatusInformer getIVideoStatusInformer() {
        return videoStatusInformer;
    }

    public long getAdsVideoTotalTime() {
        return 0;
    }

    public long getAdsLoadingTime() {
        return 0;
    }

    public long getAdsPlayLoadTime() {
        return 0;
    }
}
