package com.letv.sdk.onehundredtv.video.play.async;

import android.os.AsyncTask;

import com.letv.http.bean.LetvDataHull;
import com.letv.sdk.onehundredtv.video.play.bean.DDUrlsResult;
import com.letv.sdk.onehundredtv.video.play.bean.RealPlayUrlInfo;
import com.letv.sdk.onehundredtv.video.play.bean.TimestampBean;
import com.letv.sdk.onehundredtv.video.play.bean.Video;
import com.letv.sdk.onehundredtv.video.play.bean.VideoFile;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.parse.VideoFileParser;
import com.letv.sdk.onehundredtv.video.play.parse.VideoParser;
import com.letv.sdk.onehundredtv.video.play.utils.LetvTools;
import com.letv.sdk.onehundredtv.video.play.utils.PlayUtils;

public class GetVideoFile extends AsyncTask<RealPlayUrlInfo, Integer, RealPlayUrlInfo> {
    public VideoFileResult mOnResult = null;
    public String results;
    String vid;
    String ists;
    String markId;
    int pay;
    String playid;

    public GetVideoFile(String vid, String markId) {
        this.vid = vid;
        this.markId = markId;
    }

    @Override
    protected void onPostExecute(RealPlayUrlInfo result) {
        if (mOnResult != null) {
            // Runs on the UI thread. The callback receives null when the video, the file or the
            // dispatch URLs could not be obtained.
            results = mOnResult.OnResultCallback(result);
        }
    }

    /**
     * The callback is stored before execute so that onPostExecute can find it. This method always
     * returns false, and AsyncTask lets each instance execute only once.
     */
    public boolean todo(VideoFileResult mOnResult) {
        this.mOnResult = mOnResult;
        this.execute();
        return false;
    }

    @Override
    protected RealPlayUrlInfo doInBackground(RealPlayUrlInfo... params) {
        // The params given to execute are not read; the inputs come from the constructor.
        VideoParser parser = new VideoParser();
        Video video = LetvHttpApi.requestAlbumVideoInfo(0, String.valueOf(vid), "video", markId, parser).getDataEntity();
        if (null == video) {
            return null;
        }
        String splatid = LetvTools.getSplatid(LetvParseRef.BdAction.PLAY);
        // The key is built from the video's mid, this server time and the splatid, and the same tm
        // and splatid are sent with the request.
        String tm = String.valueOf(TimestampBean.getTm().getCurServerTime());
        String key = LetvTools.generateVideoFileKey(video.getMid(), tm, splatid);
        // The file format comes from the application-wide setting.
        VideoFile videoFile = LetvHttpApi.requestVideoFile(0, video.getMid(), "2",
                LetvApplication.getInstance().getVideoFormat(), tm, key, splatid, new VideoFileParser(false, LetvParseRef.BdAction.PLAY)).getDataEntity();
        if (null == videoFile) {
            return null;
        }
        DDUrlsResult ddUrlsResult = PlayUtils.getDDUrls(videoFile, false, false);
        // Only a non-empty dispatch URL array is resolved; otherwise the result is null.
        if (null != ddUrlsResult && null != ddUrlsResult.getDdurls() && ddUrlsResult.getDdurls().length > 0) {
            LetvDataHull<RealPlayUrlInfo> dataHull = PlayUtils.getRealUrl(ddUrlsResult.getDdurls());
            return dataHull.getDataEntity();
        }
        return null;
    }

    public interface VideoFileResult {

        public String OnResultCallback(RealPlayUrlInfo info);
    }

}
