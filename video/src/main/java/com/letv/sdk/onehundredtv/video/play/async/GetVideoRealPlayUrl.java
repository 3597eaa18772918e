package com.letv.sdk.onehundredtv.video.play.async;

import android.os.AsyncTask;

import com.letv.http.bean.LetvDataHull;
import com.letv.sdk.onehundredtv.video.play.bean.DDUrlsResult;
import com.letv.sdk.onehundredtv.video.play.bean.RealPlayUrlInfo;
import com.letv.sdk.onehundredtv.video.play.bean.VideoFile;
import com.letv.sdk.onehundredtv.video.play.utils.PlayUtils;

public class GetVideoRealPlayUrl extends AsyncTask<RealPlayUrlInfo, Integer, RealPlayUrlInfo> {
    public RealPlayUrlInfoResult mOnResult = null;
    public String results;
    String mmsid;
    private final VideoFile videoFile;
    private DDUrlsResult ddUrlsResult;

    public GetVideoRealPlayUrl(String mmsid, VideoFile videoFile) {
        this.mmsid = mmsid;
        this.videoFile = videoFile;
    }

    @Override
    protected void onPostExecute(RealPlayUrlInfo result) {
        if (mOnResult != null) {
            results = mOnResult.OnResultCallback(result);
        }
    }

    public boolean todo(RealPlayUrlInfoResult mOnResult) {
        this.mOnResult = mOnResult;
        this.execute();
        return false;
    }

    @Override
    protected RealPlayUrlInfo doInBackground(RealPlayUrlInfo... params) {
        DDUrlsResult ddUrlsResult = PlayUtils.getDDUrls(videoFile, false, false);
        if (null != ddUrlsResult && null != ddUrlsResult.getDdurls() && ddUrlsResult.getDdurls().length > 0) {
            // The dispatch result is kept in the field only when it has URLs, and this write
            // happens on the background thread.
            this.ddUrlsResult = ddUrlsResult;
            LetvDataHull<RealPlayUrlInfo> dataHull = PlayUtils.getRealUrl(ddUrlsResult.getDdurls());
            return dataHull.getDataEntity();
        }
        return null;
    }

    public interface RealPlayUrlInfoResult {

        public String OnResultCallback(RealPlayUrlInfo info);
    }

}
