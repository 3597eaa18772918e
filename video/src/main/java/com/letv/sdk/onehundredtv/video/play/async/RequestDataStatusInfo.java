/*
 * Fetches the server's status info in the background and applies it to process-wide state: the
 * server time offset, the test-API switch, ad visibility, and the default play and download
 * quality flags kept in preferences. The callback gets checkAd while doInBackground runs, when ad
 * info is present. It gets checkUpdate(true) from onPostExecute and from each of the three failure
 * hooks, so the caller can go on the same way whether or not the request succeeded. Quality
 * defaults are applied at most once per app version, because PreferencesManager records the
 * version after applying them.
 */
package com.letv.sdk.onehundredtv.video.play.async;

import android.content.Context;

import com.letv.ads.AdsManager;
import com.letv.datastatistics.DataStatistics;
import com.letv.datastatistics.entity.DataStatusInfo;
import com.letv.datastatistics.entity.Defaultbr;
import com.letv.http.bean.LetvBaseBean;
import com.letv.http.bean.LetvDataHull;
import com.letv.sdk.onehundredtv.video.LetvSdk;
import com.letv.sdk.onehundredtv.video.play.bean.TimestampBean;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.utils.LetvUtil;
import com.letv.sdk.onehundredtv.video.play.utils.LogInfo;
import com.letv.sdk.onehundredtv.video.play.utils.PlayUtils;

public class RequestDataStatusInfo extends LetvHttpAsyncTask<LetvBaseBean> {
    private RequestDataCallback mRequestDataCallback;
    private Context context;

    public RequestDataStatusInfo(Context context, RequestDataCallback mRequestDataCallback) {
        super(context);
        this.mRequestDataCallback = mRequestDataCallback;
        this.context = context;
    }

    public interface RequestDataCallback {
        void checkUpdate(boolean isCheck);

        void checkAd(boolean isCheck);
    }

    @Override
    public LetvDataHull<LetvBaseBean> doInBackground() {
        // Every path through this method returns null, so no bean is handed on; its whole effect
        // is the side effects below.
        DataStatusInfo result = null;
        try {
            result = DataStatistics.getInstance().getDataStatusInfo(
                    LetvSdk.getInstance().getContext(), LetvUtil.getPcode());
            LogInfo.log("RequestDataStatusInfo", "-------ClientDataStatusInfo--------");
            if (result == null) {
                return null;
            }
            LogInfo.log("RequestDataStatusInfo", "-------result != null--------");
            // Sync the local offset to the server time
            if (result.getTm() > 0) {
                TimestampBean.getTm().updateTimestamp(result.getTm());
            }
            // Api status "2" switches to the test api
            if (result.getApiInfo() != null && "2".equals(result.getApiInfo().getApistatus())) {
                LetvHttpApi.setTest(true);
            } else {
                // Any other status, including missing api info, turns test mode back off, so a
                // value set earlier in the process does not linger.
                LetvHttpApi.setTest(false);
            }

            // Only the value "1" turns ads on; any other value turns them off, and in both cases
            // the callback learns the outcome. Missing ad info turns ads off without calling
            // checkAd.
            if (result.getAdsInfo() != null) {
                if ("1".equals(result.getAdsInfo().getValue())) {
                    AdsManager.getInstance().setShowAd(true);
                    if (mRequestDataCallback != null) {
                        mRequestDataCallback.checkAd(true);
                    }
                } else {
                    if (mRequestDataCallback != null) {
                        mRequestDataCallback.checkAd(false);
                    }
                    AdsManager.getInstance().setShowAd(false);

                }
            } else {
                AdsManager.getInstance().setShowAd(false);
            }
            // The download default is applied only if this app version has not applied one yet,
            // but the low-quality label is stored on every response that carries a download
            // default.
            if(result.getDownloadDefaultbr() != null){
            	Defaultbr dd = result.getDownloadDefaultbr();
            	if(!PreferencesManager.getInstance().downloadBrControlIsClose(context)){
            		boolean isLiveUrl350 = LetvApplication.getInstance().isLiveUrl_350();
            		// Devices flagged by isLiveUrl_350 decide from the low field, where only
            		// BR_STANDARD means not HD. Other devices decide from the normal field, where
            		// only BR_HD means HD. For example, on a flagged device a low field equal to
            		// BR_STANDARD stores isDownloadHd false, and any other low value stores true.
            		if(isLiveUrl350){
                		String db = dd.getLow();
                		if(PlayUtils.BR_STANDARD.equals(db)){
                			PreferencesManager.getInstance().setIsDownloadHd(false);
                		}else{
                			PreferencesManager.getInstance().setIsDownloadHd(true);
                		}
                		
                	}else{
                		String db = dd.getNormal();
                		if(PlayUtils.BR_HD.equals(db)){
                			PreferencesManager.getInstance().setIsDownloadHd(true);
                		}else{
                			PreferencesManager.getInstance().setIsDownloadHd(false);
                		}
                	}
            		// Recording the version here makes later responses on this version skip the
            		// block above, leaving isDownloadHd as it is.
            		PreferencesManager.getInstance().closeDownloadBrControl(context);
                	
            	}
            	PreferencesManager.getInstance().setDownloadLow_zh(dd.getLow_zh());
            }
            // Same once-per-version rule and field choice as the download block, writing isPlayHd
            // and the play low label instead.
            if(result.getPlayDefaultbr() != null){
            	Defaultbr pd = result.getPlayDefaultbr();
            	if(!PreferencesManager.getInstance().playBrControlIsClose(context)){
            		boolean isLiveUrl350 = LetvApplication.getInstance().isLiveUrl_350();
            		if(isLiveUrl350){
                		String db = pd.getLow();
                		if(PlayUtils.BR_STANDARD.equals(db)){
                			PreferencesManager.getInstance().setIsPlayHd(false);
                		}else{
                			PreferencesManager.getInstance().setIsPlayHd(true);
                		}
                		
                	}else{
                		String db = pd.getNormal();
                		if(PlayUtils.BR_HD.equals(db)){
                			PreferencesManager.getInstance().setIsPlayHd(true);
                		}else{
                			PreferencesManager.getInstance().setIsPlayHd(false);
                		}
                	}
            		PreferencesManager.getInstance().closePlayBrControl(context);
            	}
            	PreferencesManager.getInstance().setPlayLow_zh(pd.getLow_zh());
            }
            LogInfo.log("RequestDataStatusInfo", "-------setDataEntity--------");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    @Override
    public void onPostExecute(int updateId, LetvBaseBean result) {
        LogInfo.log("RequestDataStatusInfo", "-------onPostExecute--------");
        if (mRequestDataCallback != null) {
            mRequestDataCallback.checkUpdate(true);
        }
    }

    /**
     * The failure hooks make the same checkUpdate(true) call as success, so the caller is not left
     * waiting.
     */
    @Override
    public void netNull() {
        if (mRequestDataCallback != null) {
            mRequestDataCallback.checkUpdate(true);
        }
    }

    @Override
    public void netErr(int updateId, String errMsg) {
        if (mRequestDataCallback != null) {
            mRequestDataCallback.checkUpdate(true);
        }
    }

    @Override
    public void dataNull(int updateId, String errMsg) {
        if (mRequestDataCallback != null) {
            mRequestDataCallback.checkUpdate(true);
        }
    }

}
