/*
 * Drives one playback session of an album episode or single video inside the player activity.
 * readArguments takes the video and event callback from the SDK singleton, and create starts a
 * chain of async tasks: album-or-video info, the episode list page, the video file, the real play
 * address, and finally startPlayNet, which hands the address to the play fragment. Each task
 * registers in the shared tasks list so destroyTasks can cancel it, and file and address tasks
 * carry the video's mid so that results for an episode the user has left are dropped. Player state
 * changes arrive in onChange, and a one-second handler tick drives progress, stall detection,
 * skip-end handling and staged play-time reports. Failures record a step in playCallBackState, and
 * onRequestErr retries from that step.
 */
package com.letv.sdk.onehundredtv.video.play;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.iresearch.mvideotracker.IRVideo;

import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.ads.ADPlayFragment;
import com.letv.datastatistics.DataStatistics;
import com.letv.datastatistics.entity.StatisticsVideoInfo;
import com.letv.http.bean.LetvDataHull;
import com.letv.pp.service.LeService;
import com.letv.pp.url.PlayUrl;
import com.letv.sdk.onehundredtv.video.BDVideoPartner;
import com.letv.sdk.onehundredtv.video.IVideo;
import com.letv.sdk.onehundredtv.video.LetvSdk;
import com.letv.sdk.onehundredtv.video.R;
import com.letv.sdk.onehundredtv.video.play.async.LetvBaseTaskImpl;
import com.letv.sdk.onehundredtv.video.play.async.LetvHttpAsyncTask;
import com.letv.sdk.onehundredtv.video.play.async.LetvParseRef;
import com.letv.sdk.onehundredtv.video.play.bean.AlbumNew;
import com.letv.sdk.onehundredtv.video.play.bean.AlbumVideo;
import com.letv.sdk.onehundredtv.video.play.bean.DDUrlsResult;
import com.letv.sdk.onehundredtv.video.play.bean.IP;
import com.letv.sdk.onehundredtv.video.play.bean.RealPlayUrlInfo;
import com.letv.sdk.onehundredtv.video.play.bean.TimestampBean;
import com.letv.sdk.onehundredtv.video.play.bean.Video;
import com.letv.sdk.onehundredtv.video.play.bean.VideoFile;
import com.letv.sdk.onehundredtv.video.play.bean.VideoList;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.impl.BasePlayActivity;
import com.letv.sdk.onehundredtv.video.play.impl.LetvWebViewActivity;
import com.letv.sdk.onehundredtv.video.play.parse.AlbumNewParse;
import com.letv.sdk.onehundredtv.video.play.parse.AvParser;
import com.letv.sdk.onehundredtv.video.play.parse.TimestampParser;
import com.letv.sdk.onehundredtv.video.play.parse.VideoFileParser;
import com.letv.sdk.onehundredtv.video.play.parse.VideoListParser;
import com.letv.sdk.onehundredtv.video.play.utils.LetvConstant;
import com.letv.sdk.onehundredtv.video.play.utils.LetvFunction;
import com.letv.sdk.onehundredtv.video.play.utils.LetvTools;
import com.letv.sdk.onehundredtv.video.play.utils.LetvUtil;
import com.letv.sdk.onehundredtv.video.play.utils.LogInfo;
import com.letv.sdk.onehundredtv.video.play.utils.NetWorkTypeUtils;
import com.letv.sdk.onehundredtv.video.play.utils.PlayUtils;
import com.letv.sdk.onehundredtv.video.play.utils.UIControllerUtils;
import com.letv.sdk.onehundredtv.video.play.utils.UIs;
import com.letv.sdk.onehundredtv.video.play.view.PlayLoadLayout;
import com.media.VideoView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the player's state listener, the full controller's callback, the loading layout's
 * callback and the ad fragment's listener, so control comes back here from the player, the overlay
 * views and the ads. The fields below hold the state of one session; format and onDestroy reset
 * them through clearValue.
 */
public class PlayAlbumController extends PlayController implements
        VideoView.VideoViewStateChangeListener,
        PlayControllerCallBack,
        PlayLoadLayout.PlayLoadLayoutCallBack,
        ADPlayFragment.PlayAdListener {

    /**
     * HANDLER_TIME and UPDATE_STATICICS_TIME share one handler and must keep distinct values.
     */
    private final int HANDLER_TIME = 0x100;
    /**
     * Delay between progress ticks in milliseconds. The tick adds one to timeElapsed each time, so
     * the statistics treat each tick as one second of play.
     */
    private final int HANDLER_TIME_DELAYED = 1000;

    /**
     * Chooses the step that onRequestErr retries; each failing request writes its own value.
     */
    public int playCallBackState;

    /**
     * A listener that receives one of the five STATE_ codes declared here through notify.
     */
    public static interface PlayAlbumControllerCallBack {
        public int STATE_RUNNING = 0;
        public int STATE_FINISH = 1;
        public int STATE_NET_NULL = 2;
        public int STATE_NET_ERR = 3;
        public int STATE_DATA_NULL = 4;

        public void notify(int state);
    }

    /**
     * Read from preferences in create and cleared by clearValue. When true, startPlayNet can start
     * at bTime and the tick handler watches for eTime.
     */
    public boolean isSkip;//是否跳过片头片尾

    /**
     * Built by initFullController during initLayout. Every use in this class checks it for null
     * before calling it.
     */
    public PlayAlbumFullController mFullController;

    /*使用性能**/
    private long adConsumeTime = 0;        // 广告时间
    /**
     * These load-time figures are only read by staticticsLoadTimeInfo, where each becomes one
     * typeN field of the query it builds.
     */
    private long adJoinConsumeTime = 0;    // 广告加入时间
    private long albumPayConsumeTime = 0; // 收费
    private long videoDetailsConsumeTime = 0; // 视频详情
    private long getRealUrlConsumeTime = 0;   // 获取真实地址
    private long albumVListConsumeTime = 0;   // 视频列表
    private long videoFileConsumeTime = 0;    // 视频地址
    private long canPlayConsumeTime = 0;    // 检测是否能播
    /**
     * totalConsumeTime and loadingConsumeTime become type10 and type13 in staticticsLoadTimeInfo.
     */
    private long totalConsumeTime = 0;
    private long loadingConsumeTime = 0;

    private boolean isgslb = false;
    private boolean iscload = false;
    private boolean ispush = false;
    private long bufferTime = 0;
    private int bufferNum = 0;
    private String videoSend = "vsend=CDN";
    private String vformat = "vformat=m3u8";

    private boolean isbuffered = false;


    private long beginPlayedTime;

    private boolean isFirstPlay = true;
    /**
     * getFrontAdNormal returns early when this is false, so no front ad is requested.
     */
    private boolean needPlayAd = true;
    /**
     * Cleared in readArguments and set once RequestRealPlayUrl has found usable addresses for a
     * video.
     */
    public boolean isPlayedAd = false;

    /**
     * Overlay that shows loading, finished and error states. Created in initLayout and set to null
     * by format and onDestroy.
     */
    private PlayLoadLayout loadLayout;

    /*************************************************************
     *                     视频信息                               *
     *************************************************************/
    public long aid; // 专辑id
    /**
     * Zero means no video is known yet: startLoadingData then falls back to aid, and playNext sets
     * it to 0 before fetching the next page so the list response picks the video.
     */
    public long vid; // 视频id

    /**
     * Copied from the SDK video in readArguments.
     */
    public String mTitle = "";

    /**
     * Copied from the SDK video's isShowDownload in readArguments.
     */
    public boolean DownloadShow = true; // 是否支持下载

    /**
     * Set either to the P2P service URL in RequestRealPlayUrl.onPreExecute or to the looked-up
     * address in its onPostExecute. Whether it is empty decides, after a player error, between
     * fetching the file again and replaying it.
     */
    private String realUrl; // 真实播放地址
    /**
     * Assigned only through setAlbum, which also pushes album details into iVideo and the full
     * controller.
     */
    private AlbumNew album; // 专辑信息
    /**
     * Assigned through setVideo. RequestVideoFile reads its mid in the constructor, so a video
     * must be set before such a task is built.
     */
    private Video video;    // 视频信息

    /**
     * hasHd, hasStandard, isHd and isDolby are overwritten with what the chosen address set really
     * offers, in RequestRealPlayUrl.onPreExecute.
     */
    public boolean hasHd; // 是否有高清
    public boolean hasStandard; // 是否标清
    public boolean isHd;  // 是否高清播放
    public boolean isDolby; // 是否杜比
    /**
     * A non-empty value marks local playback: readArguments plays it at once, the prepared state
     * hides the loading view, and completion closes the activity instead of moving to the next
     * episode.
     */
    public String LocalPlayUrl = "";

    /**
     * Set by onFinish when the ad ends before an address is known, so that startPlayNet sends the
     * deferred "play" report.
     */
    public boolean ispostplay = false; //上报播放
    /**
     * Page numbers are 1-based. getVideoList and playNext move it ahead of a response, and
     * RequestVideoList.onPostExecute sets the final value.
     */
    public int curPage = 1; // 当前加载的页数
    /**
     * Sent as the page size of every list request and used by playNext to turn a page and position
     * into a global episode index.
     */
    public int pageSize = 60; // 当请求不到分页的数据时，需要手动分页
    /**
     * Derived from the album style. Zero takes the episode total from getNowEpisodes, anything
     * else from getPlatformVideoNum.
     */
    public int merge = 0; // 记录当前专辑是否分季
    /**
     * Derived from the album's category and passed through to every list request.
     */
    public String order = "-1"; // 排序
    /**
     * Episode total from the album response. playNext moves past the end of a page only while the
     * next global index is below it.
     */
    public int totle = 0; // 共几集
    /**
     * Keyed by page number as finally assigned to curPage; playNext searches these pages to find
     * the next episode.
     */
    public final HashMap<Integer, VideoList> videos = new HashMap<Integer, VideoList>(); // 存放其中某页的视频数据
    /**
     * Derived from the album style along with merge.
     */
    public boolean isList;

    /**
     * Reset to false by clearValue.
     */
    public boolean isDownloadState; // 当前session是否来自于下载列表

    /**
     * bTime and eTime are in seconds and are copied from the current video by setVideo.
     */
    public long bTime; // 略过片头
    /**
     * Player duration in milliseconds, read when the playing state arrives. The tick handler
     * derives buffered seconds from it, and the feature-end report sends it divided by 1000.
     */
    private long totleTime; // 视频时长
    /**
     * Holds milliseconds while the tick handler runs, seconds inside startPlayNet, and -1 once the
     * end has been reached.
     */
    private long curTime; // 当前时间
    /**
     * Zero or less turns off end-skip detection in the tick handler.
     */
    public long eTime; // 略过片尾
    /**
     * Set true once RequestVideoFile.onPreExecute passes every check, and then passed to the full
     * controller's initDownload.
     */
    private boolean canplay; // 是否播放
    private boolean alreadyPrompt = false; // 播放3G网络，是否已经提示
    private boolean currVideoHasVideo = false; // 当前视频是否有广告
    public boolean isShowToast = true;
    /**
     * The tick handler clears this 15 seconds before eTime, and startPlayNet sets it again for
     * each new playback.
     */
    public boolean isShowSkipEnd = true; // 是否显示切换是否跳过片头片尾的Toast

    // 任务列表
    public List<LetvBaseTaskImpl> tasks = new ArrayList<LetvBaseTaskImpl>();

    /**
     * Passes the activity to the base controller, which the getActivity calls below rely on.
     */
    public PlayAlbumController(BasePlayActivity activity) {
        super(activity);
    }

    @Override
    public void create() {
        // Preferences are read before super.create() so that they are set before anything it calls
        // runs.
        isHd = PreferencesManager.getInstance().isPlayHd(getActivity());
        isSkip = PreferencesManager.getInstance().isSkip(getActivity());
        /** 调用父类 create */
        super.create();
        // Clears requests left from an earlier session before the new load chain starts.
        destroyTasks();
        // Starts the request chain: video or album info, then the list or file, then the real
        // address, which ends in startPlayNet.
        startLoadingData();
        // Ticking starts before playback exists; until then each tick reads whatever position the
        // play fragment reports.
        startHandlerTime();
        // Lifts a forced wait left from before, so the player is not held until an ad reports
        // back.
        getActivity().getPlayFragment().setEnforcementWait(false);
    }

    /**
     * Puts the loading overlay, the full controller layout and the ad fragment on the activity's
     * upper container, in that order, then builds the full controller.
     */
    @Override
    protected void initLayout() {
        // One callback object serves both the ad fragment and the activity's ad layout, so both
        // see the same position and the same resume action.
        ADPlayFragment.VipViewCallBack mVipViewCallBack = new ADPlayFragment.VipViewCallBack() {

            @Override
            public void onClick() {
            }

            // Returns the player position in milliseconds, or 0 when the play fragment is missing
            // or the call throws.
            @Override
            public int getVideoCurrentTime() {
                try {
                    return (getActivity().getPlayFragment() == null) ? 0 : getActivity().getPlayFragment().getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }

            // Tapping through the mobile-network ad notice resumes playback through start(), which
            // also lifts a forced pause.
            @Override
            public void ads3G2GClick() {
                start();
            }
        };


        // This controller receives the overlay's callbacks, and the overlay shows the loading
        // state until playback starts or an error replaces it.
        loadLayout = new PlayLoadLayout(getActivity());
        loadLayout.setCallBack(this);
        loadLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getActivity().getPlayUpper().addView(loadLayout);
        loadLayout.loading();

        // The full-screen controller layout is attached to the same upper container before
        // initFullController builds its controller on the window's root view.
        UIs.inflate(getActivity(), R.layout.detailplay_full_controller, getActivity().getPlayUpper(), true);
        playAdFragment = new ADPlayFragment();
        playAdFragment.setViewCallBack(mVipViewCallBack);
        playAdFragment.setAdListener(this);
        getActivity().getAdLayout().setViewCallBack(mVipViewCallBack);
        // The ad fragment is added into the play_upper container, so the ads draw in the same
        // layer as the overlay.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.play_upper, playAdFragment).commit();
        initFullController();
    }


    /**
     * Copies the SDK video and callback into the controller and starts local playback right away
     * when a local address is given.
     */
    @Override
    protected void readArguments() {
        if (getActivity() == null)
            return;
        // Playback cannot start without an intent, a video or cb, so the activity closes.
        if (getActivity().getIntent() == null) {
            getActivity().finish();
            return;
        }
        if (LetvSdk.getInstance().getVideo() == null) {
            getActivity().finish();
            return;
        }
        if (LetvSdk.getInstance().getCb() == null) {
            getActivity().finish();
            return;
        }
        // From here on the intent, the SDK video and cb are known to be non-null.
        Intent mIntent = getActivity().getIntent();
        iVideo = LetvSdk.getInstance().getVideo();
        cb = LetvSdk.getInstance().getCb();
        Log.i("oyys", "aid and vid =" + iVideo.aid + " and " + iVideo.vID);
        vid = iVideo.vID;
        aid = iVideo.aid;
        // A negative vid is clamped to 0 so that startLoadingData falls back to the aid.
        if (vid < 0) {
            vid = 0;
        }
        // The Dolby flag comes only from the intent extra and defaults to false.
        isDolby = mIntent.getBooleanExtra("isDolby", false);
        LocalPlayUrl = iVideo.LocalPlayUrl;
        mTitle = iVideo.mTitle;
        DownloadShow = iVideo.isShowDownload;
        // A new session starts with no ad played yet.
        isPlayedAd = false;


        isLocalFile = false;
        if (LocalPlayUrl != null && !LocalPlayUrl.equals("")) {
            isLocalFile = true;
            // The saved position is in seconds and the player takes milliseconds, so 90 s becomes
            // 90000.
            long curTime = iVideo.mCurrentTime; // 单位:秒
            // The cast applies to curTime before the multiply, so the product is int arithmetic in
            // milliseconds.
            getActivity().getPlayFragment().playNet(LocalPlayUrl, false, false, (int) curTime * 1000);
        }

        // The "init" report passes -1 as play time, which updatePlayDataStatistics sends as 0.
        updatePlayDataStatistics("init", -1);
        try {
            IP ip = LetvApplication.getInstance().getIp();
            // The client IP is sent as an empty string when the application has none; any
            // exception is only logged.
            DataStatistics.getInstance().sendEnvInfo(getActivity(), "0", "h", ip == null ? "" : ip.getClient_ip(), LetvUtil.getSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the controller for a new session: tasks are cancelled, counters cleared, the overlay
     * emptied and dropped, and the full controller formatted before the fields are cleared.
     */
    @Override
    public void format() {
        destroyTasks();
        resetTimeCount();
        if (loadLayout != null) {
            loadLayout.removeAllViews();
        }
        // Dropping the task references makes later retries build new tasks instead of restarting
        // old ones.
        mRequestVideoList = null;
        mRequestVideoFile = null;
        loadLayout = null;
        if (mFullController != null) {
            mFullController.format();
        }
        clearValue();
    }

    /**
     * Shared by format and onDestroy. It restores the field defaults and also cancels tasks and
     * stops both handler messages.
     */
    private void clearValue() {
        aid = 0;
        vid = 0;
        // setAlbum(null) only stores null, while setVideo(null) also zeroes bTime and eTime and
        // tells the full controller.
        setAlbum(null);
        setVideo(null);
        hasHd = false;
        hasStandard = false;
        isHd = false;
        isDolby = false;
        isLocalFile = false;
        curPage = 1;
        pageSize = 50;
        merge = 0;
        order = "-1";
        totle = 0;
        videos.clear();
        isList = false;

        realUrl = null;
        isSkip = false;
        isDownloadState = false;
        isShowToast = true;
        isShowSkipEnd = true;
        resetTimeCount();
        destroyTasks();
        stopHandlerTime();
    }

    /**
     * The full controller reports user actions back through this controller as its callback.
     */
    private void initFullController() {
        mFullController = new PlayAlbumFullController(this, getActivity().getWindow().getDecorView().getRootView());
        mFullController.setCallBack(this);
    }

    private void startHandlerTime() {
        // Pending messages are removed first so that only one tick and one statistics message of
        // each kind are queued. The first statistics check comes after 15 s.
        handler.removeMessages(HANDLER_TIME);
        handler.sendEmptyMessage(HANDLER_TIME);
        handler.removeMessages(UPDATE_STATICICS_TIME);
        handler.sendEmptyMessageDelayed(UPDATE_STATICICS_TIME, 15000);

    }

    /**
     * Both message kinds stop together. Ticks and statistics come back only through
     * startHandlerTime.
     */
    private void stopHandlerTime() {
        handler.removeMessages(HANDLER_TIME);
        handler.removeMessages(UPDATE_STATICICS_TIME);
    }

    /**
     * Maps each player state to overlay, controller, ticking, statistics and callback updates.
     * State 7 is compared as a literal.
     */
    @Override
    public void onChange(int state) {
        Log.d("lhz", "state:" + state);
        // Prepared only hides the loading view for local files; network playback waits for the
        // playing state.
        if (state == VideoView.STATE_PREPARED) {
            if (LocalPlayUrl != null && !LocalPlayUrl.equals("")) {
                if (loadLayout != null) {
                    loadLayout.finish();
                }
            }
            if (mFullController != null) {
                mFullController.continueShow(false);
            }
            if (cb != null) {
                // cb gets the resume event together with the shared iVideo.
                cb.onEvent(BDVideoPartner.EVENT_PLAY_RESUME, "EVENT_PLAY_RESUME", iVideo);

            }
        } else if (state == VideoView.STATE_PLAYING) {// 正在播放
            // startTime is the base for the played time added on pause and at the end of the
            // feature.
            startTime = System.currentTimeMillis();
            // Both values are in milliseconds here.
            curTime = getActivity().getPlayFragment().getCurrentPosition();
            totleTime = getActivity().getPlayFragment().getDuration();

            if (mFullController != null) {
                // Seconds are passed to the controller's progress; the last argument is 0.
                mFullController.initProgress((int) totleTime / 1000, (int) curTime / 1000, 0);
            }
            // Restarts ticking that a pause, loading or error state stopped.
            startHandlerTime();
            if (loadLayout != null) {
                loadLayout.finish();
            }
            if (mFullController != null) {
                mFullController.start();
            }
            if (mFullController != null) {
                mFullController.continueShow(true);
            }
            // The tracker's session starts with the album, video and resolved address.
            LetvUtil.ireTrackerEventStart(getActivity(), album, video, realUrl, "");
        } else if (state == VideoView.STATE_PAUSED) {// 正在暂停
            // Playing time since the playing state is added in milliseconds to what was played
            // before.
            long ct = System.currentTimeMillis();
            if (startTime != 0)
                statisticsVideoInfo.setPlayedTime(statisticsVideoInfo.getPlayedTime() + (ct - startTime));
            loadLayout.finish();
            stopHandlerTime();
            if (mFullController != null) {
                mFullController.pause();
            }
            if (cb != null) {
                // The position goes into iVideo in seconds before the pause event, so cb sees
                // where playback stopped.
                iVideo.mCurrentTime = getActivity().getPlayFragment().getCurrentPosition() / 1000;
                cb.onEvent(BDVideoPartner.EVENT_PLAY_PAUSE, "EVENT_PLAY_PAUSE", iVideo);

            }
            LetvUtil.ireTrackerEventEnd(getActivity(), realUrl, "");

            return;
        } else if (state == VideoView.STATE_ERROR) {// 发生错误
            // The retry view appears only when an address had been resolved. State 7 makes
            // onRequestErr replay rather than refetch.
            statisticsVideoInfo.setStatus("4");
            if (loadLayout != null) {
                if (LocalPlayUrl != null && !LocalPlayUrl.equals("")) {
                    loadLayout.finish();
                } else {
                    if (!TextUtils.isEmpty(realUrl)) {
                        loadLayout.requestError();
                    }
                }
            }

            if (playAdFragment != null) {
                playAdFragment.closePauseAd();
            }
            playCallBackState = 7;
            statisticsVideoInfo.setErr("3");
            stopHandlerTime();
            if (getActivity() != null && getActivity().getPlayFragment() != null) {
                // Stopping the player leaves a clean state for a retry through onRequestErr.
                getActivity().getPlayFragment().pause();
                getActivity().getPlayFragment().stopPlayback();
            }
        } else if (state == VideoView.STATE_LOADING) {// 正在加载缓冲界面
            if (loadLayout != null) {
                loadLayout.loading();
            }
            stopHandlerTime();
            if (playAdFragment != null) {
                playAdFragment.closePauseAd();
            }
            if (mFullController != null) {
                mFullController.inoperable();
            }
        } else if (state == VideoView.STATE_COMPLETED) {// 播放结束
            // Local files close the player when they end; online videos move on to the next
            // episode.
            if (!LocalPlayUrl.equals("")) {
                if (cb != null && iVideo != null) {
                    // Only the duration in seconds is written for a local file before the activity
                    // closes.
                    iVideo.mTotalTime = getActivity().getPlayFragment().getDuration() / 1000;
                }
                getActivity().finish();
                return;
            }
            stopHandlerTime();
            // The -1 end marker is what onDestroy later reports to cb as the position.
            curTime = -1;
            playNext();
        } else if (state == VideoView.STATE_FEATURE_END) {//正片播放完成
            // A status already set by an error or a switch is kept; only an empty status becomes
            // "3".
            if (TextUtils.isEmpty(statisticsVideoInfo.getStatus())) {
                statisticsVideoInfo.setStatus("3");
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                IRVideo.getInstance(getActivity()).videoEnd();
                Log.e("ywy", "艾瑞统计--videoEnd6");

            }
            long ct = System.currentTimeMillis();
            // Only here is the played total turned into seconds. For example, 30,000 ms before a
            // pause plus 15,000 ms after it is reported as 45.
            if (startTime != 0)
                statisticsVideoInfo.setPlayedTime((statisticsVideoInfo.getPlayedTime() + (ct - startTime)) / 1000);

            // The feature-end record uses aid as pid, replacing the UUID that startPlayNet put
            // there.
            statisticsVideoInfo.setPid(new StringBuilder().append(aid).toString());
            statisticsVideoInfo.setVid(new StringBuilder().append(vid).toString());
            statisticsVideoInfo.setFrom("1");
            statisticsVideoInfo.setPtype("1");
            statisticsVideoInfo.setTerminaltype("phone");
            statisticsVideoInfo.setUid(LetvUtil.getUID());
            statisticsVideoInfo.setPcode(LetvUtil.getPcode());
            statisticsVideoInfo.setPtid(LetvUtil.getUUID(getActivity()));
            if (video != null) {
                statisticsVideoInfo.setCid(new StringBuilder().append(video.getCid()).toString());
                statisticsVideoInfo.setMmsid(video.getMid());
                statisticsVideoInfo.setVlen(new StringBuilder().append(totleTime / 1000).toString());
            }
            LogInfo.log("onChange", statisticsVideoInfo.toString());
            // Sends the seconds since the last periodic report, then "end", and resets the
            // counters so the next video starts from zero.
            updatePlayDataStatistics("time", timeElapsed - lastTimeElapsed);
            updatePlayDataStatistics("end", -1);
            resetTimeCount();
        } else if (state == 7) {
            // Acts only while the player is held for a front ad, and then behaves like a pause.
            if (getActivity().getPlayFragment().isEnforcementWait()) {


                long ct = System.currentTimeMillis();
                if (startTime != 0)
                    statisticsVideoInfo.setPlayedTime(statisticsVideoInfo.getPlayedTime() + (ct - startTime));


                loadLayout.finish();

                stopHandlerTime();

                if (mFullController != null) {
                    mFullController.pause();
                }
            }
        }


    }

    /**
     * 数据加载
     */
    private void startLoadingData() {
        // requestStartTime marks the start of loading; startPlayNet reports the seconds since then
        // as utime.
        requestStartTime = System.currentTimeMillis();
        // A vid takes precedence over an aid. With neither, state 4 is set and the VIP/login error
        // is shown.
        if (vid > 0) {
            if (mRequestAlbumOrVideo == null) {
                mRequestAlbumOrVideo = new RequestAlbumOrVideo(getActivity());
            }
            mRequestAlbumOrVideo.start();
        } else if (aid > 0) {
            new RequestAlbum(getActivity()).start();
        } else {
            playCallBackState = 4;
            onRequestErr();
        }

    }

    /**
     * 获取视频列表
     *
     * @param page     页码
     * @return true 加载完成<br>
     * false 未加载完成
     */
    public boolean getVideoList(int page) {

        // Returns false only when a request for the page was started. curPage moves at once and is
        // corrected by the response.
        if (page != curPage) {
            // For example, with curPage 1, asking for an uncached page 2 starts a background
            // request and returns false, while a cached page 2 only moves curPage and returns
            // true.
            if (videos.get(page) == null) {
                new RequestVideoList(getActivity(), false, page, aid, 0).start();
                curPage = page;
                return false;
            } else {
                curPage = page;
            }
        }
        return true;
    }

    /**
     * 开始播放
     */
    private void startPlayNet() {
        // Fills the playback record, computes the start position in seconds and hands realUrl to
        // the player, which takes milliseconds.
        statisticsVideoInfo.setPid(LetvUtil.getUUID(getActivity()));
        // The code field follows the current HD flag.
        statisticsVideoInfo.setCode(isHd ? "800" : "350");
        long ct = System.currentTimeMillis();
        // The long is cast to int before dividing, so 4,200 ms since the request started gives 4.
        statisticsVideoInfo.setUtime((int) (ct - requestStartTime) / 1000);

        curTime = 0;
        Log.i("vv", "curTime 0=" + curTime);
        // curTime is in seconds here. A saved position is used only if it is more than 180 s
        // before the end, and it is then cleared so it applies once. For example, with duration
        // 2700, a saved 2600 is not below 2520 and is ignored, while a saved 1200 starts playback
        // at 1,200,000 ms.
        if (iVideo != null && iVideo.mCurrentTime > 0 && iVideo.mCurrentTime < video.getDuration() - 180) {
            curTime = iVideo.mCurrentTime;
            iVideo.mCurrentTime = 0;
        }

        // Videos shorter than 180 s always start from the beginning.
        if (video != null && video.getDuration() < 180) {
            curTime = 0;
        }

        // Skipping the intro applies only when no resume position was taken and bTime is positive.
        // play(Video) sets bTime to -1, so an episode switch starts at 0.
        if (isSkip && bTime > 0 && curTime <= 0) {
            curTime = bTime;
        }
        Log.i("vv", "curTime 1=" + curTime);
        isShowSkipEnd = true;
        // Report counters start at zero for each playback.
        resetTimeCount();

        // The start position goes from seconds to milliseconds, so a curTime of 1,200 starts at
        // 1,200,000.
        getActivity().getPlayFragment().playNet(realUrl, false,
                isDolby, (int) curTime * 1000);

        // A "play" report that was put off in onFinish because no address was known yet is sent
        // now.
        if (ispostplay) {
            updatePlayDataStatistics("play", -1);
        }
        if (video != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // The tracker is told about the new video with its id and duration.
                IRVideo.getInstance(getActivity()).newVideoPlay("" + video.getId(), video.getDuration(), true);
                Log.e("ywy", "艾瑞统计--newVideoPlay7");
            }
        }
    }

    /*************************************************************
     *                     //正常播放                                *
     *************************************************************/

    /**
     * 播放，从新查询视频地址
     */
    public void play(Video video) {
        // Switches to another episode by resolving its file again; the status "2" is written even
        // when the same episode is chosen.
        statisticsVideoInfo.setStatus("2");
        // Selecting the episode that is already current does nothing.
        if (video.getId() != vid) {
            // Requests still running for the old episode are cancelled before the current video
            // changes.
            destroyTasks();
            // Lets RequestRealPlayUrl request a front ad again once the new episode has an
            // address.
            playad = true;
            vid = video.getId();

            // iVideo follows the new vid so the episode-change event carries it.
            iVideo.vID = vid;
            // Setting btime to -1 before setVideo leaves bTime at -1, so the skip-intro check in
            // startPlayNet does not apply to this episode.
            video.setBtime(-1);
            setVideo(video);
            if (mFullController != null) {
                mFullController.initVideos();
            }
            if (cb != null) {
                cb.onEvent(BDVideoPartner.EVENT_EPISOLDE_CHANGE, "EVENT_EPISOLDE_CHANGE", iVideo);
            }
            // 重置当前播放时间
            this.curTime = 0;

            requestStartTime = System.currentTimeMillis();
            // A new task is always created so that it captures the new video's mid.
            mRequestVideoFile = new RequestVideoFile(getActivity());
            mRequestVideoFile.start();
        }
    }

    /**
     * 播放，从新查询视频地址
     */
    public void play() {
        // Restarts the current video from a fresh file lookup: the overlay shows loading, counters
        // and tasks are cleared, and both the main player and the ad player stop.
        loadLayout.loading();
        resetTimeCount();
        statisticsVideoInfo.setStatus("2");
        destroyTasks();
        getActivity().getPlayFragment().pause();
        getActivity().getPlayFragment().stopPlayback();
        if (playAdFragment != null) {
            playAdFragment.setPauseAd(false);
            playAdFragment.pause();
            playAdFragment.stopPlayback();
        }

        // Turns the tick's millisecond position into seconds.
        curTime = curTime / 1000;
        requestStartTime = System.currentTimeMillis();
        // A task object that already exists is started again; one is built only when none is held.
        if (mRequestVideoFile == null)
            mRequestVideoFile = new RequestVideoFile(getActivity());
        mRequestVideoFile.start();

    }

    /**
     * 切换下一集
     */
    public void playNext() {
        // Kept as a snapshot so the search compares against the video that just finished.
        Video v = video;
        Log.i("oyys", "playNext)(");
        // 判断当前视频类型是否支持下一集
        int cid = video.getCid();
        // Only the three category ids listed continue to a next episode; any other category
        // finishes the activity when a video ends.
        boolean canPlayNext = cid == 5
                || cid == 2
                || cid == 11;
        // Nothing cached, or a category that does not continue, ends playback by closing the
        // activity.
        if (videos == null || videos.size() <= 0 || !canPlayNext) {
            getActivity().finish();
            return;
        }
        // 取出视频和页数
        Iterator<Integer> ir = videos.keySet().iterator();
        int pos = -1;
        int page = -1;
        while (ir.hasNext()) {
            page = ir.next();
            VideoList list = videos.get(page);

            if (list == null || list.size() <= 0) {
                continue;
            }
            for (int i = 0; i < list.size(); i++) {
                if (v.getId() == list.get(i).getId()) {
                    pos = i;
                    break;
                }

            }
            if (pos != -1 && page != -1)
                break;
        }
        // A current video not found in any cached page also closes the activity.
        if (pos == -1 || page == -1) {
            getActivity().finish();
            return;
        }
        // 取下一级
        VideoList videoList = videos.get(page);
        // Inside a page the next item is played directly; for example pos 10 on a 60-item page
        // plays item 11.
        if (pos < videoList.size() - 1) {
            play(videoList.get(pos + 1));
            return;
        }
        // This is the global index of the next episode: pageSize * (page - 1) + pos + 1. With
        // pageSize 60, page 2 and pos 59 it is 120, so a later page is tried only when totle is
        // above 120.
        if (pageSize * (page - 1) + pos + 1 < totle) {
            if (pos < videoList.size()) {
                if (pos + 1 == videoList.size()) { // 到达边界点(下一页)
                    // A cached non-empty next page plays its first item. A next page that is empty
                    // or not fetched yet is requested with isPlay set, so the response starts
                    // playback.
                    VideoList list = videos.get(page + 1);
                    if (list != null && list.size() > 0) {
                        play(list.get(0));
                        return;
                    }

                    curPage = page + 1;
                    destroyTasks();
                    getActivity().getPlayFragment().pause();
                    getActivity().getPlayFragment().stopPlayback();
                    // vid 0 lets the list response choose the video to play.
                    vid = 0;
                    requestStartTime = System.currentTimeMillis();
                    // isPlay is true, so the response sets the video and starts its file request.
                    mRequestVideoList = new RequestVideoList(
                            getActivity(), true, curPage, aid, 0);
                    mRequestVideoList.start();

                    return;
                }
                play(videoList.get(pos + 1));
                return;
            }
            getActivity().finish();
            return;
        }
        getActivity().finish();
    }

    /**
     * (播放前)获取前贴广告
     */
    private void getFrontAd() {
        if (video != null && playAdFragment != null) {
            playAdFragment.getDemandFrontAd(video.getCid(), aid, vid, video.getMid(), uuidTimp, PreferencesManager
                            .getInstance().getUserId(), video.getDuration() + "", "",
                    "0", isSupportM3U8(), video.needPay(), true);
            // Makes the player wait until the ad fragment reports back through onFinish.
            getActivity().getPlayFragment().setEnforcementWait(true);

        }
    }

    /**
     * Requests the on-demand front ad with the category, ids, mid, session uuid, user id and
     * duration, and holds the player until the ad fragment finishes.
     */
    private void getFrontAdNormal() {
        // Paid videos, or a disabled ad flag, never request a front ad.
        if (video != null && video.needPay())
            return;
        if (!needPlayAd)
            return;
        if (video != null && playAdFragment != null) {
            // Holds the request start time; onFinish turns it into the ad's duration.
            adConsumeTime = System.currentTimeMillis();
            playAdFragment.getDemandFrontAd(video.getCid(), aid, vid,
                    video.getMid(), uuidTimp, PreferencesManager
                            .getInstance().getUserId(), video.getDuration()
                            + "", "", "0", isSupportM3U8(), video.needPay(), false);
            getActivity().getPlayFragment().setEnforcementWait(true);
        }
    }

    /**
     * (播放中)获取暂停广告
     */
    private void getPauseAd() {
        com.letv.ads.util.LogInfo.log("ads", "getDemandPauseAd");
        if (video != null && playAdFragment != null) {
            playAdFragment.getDemandPauseAd(video.getCid(), aid, vid, video
                    .getMid(), uuidTimp, "", video.getDuration() + "", "", "0");
        }
    }

    /**
     * Both front-ad requests pass this value.
     */
    private boolean isSupportM3U8() {
        return false;
    }


    /**
     * True until the first address for the current video is found; play(Video) sets it again.
     */
    public boolean playad = true;


    /**
     * 滑动结束
     *
     * @param progress
     */
    public void seekFinish(int progress) {
        // progress is in seconds; the player seeks in milliseconds.
        getActivity().getPlayFragment().seekTo(progress * 1000);
    }


    /**
     * Resumes the player, then clears whichever ad or forced-pause state kept it stopped.
     */
    public void start() {
        getActivity().getPlayFragment().start();
        // A tap clears an ad pause. A forced pause on a non-WiFi network is lifted with a warning
        // toast. Otherwise only the pause-ad flag is cleared.
        if (playAdFragment != null && playAdFragment.isPauseAd()) {
            playAdFragment.setADPause(false);
            playAdFragment.setPauseAd(false);
        } else if (getActivity().getPlayFragment().isEnforcementPause() &&
                playAdFragment != null && !playAdFragment.isPlaying()) {
            // The loading view shows while playback resumes after the forced pause.
            loadLayout.loading();
            getActivity().getPlayFragment().setEnforcementPause(false);
            UIs.showToast("当前为非WIFI网络，继续播放将消耗流量");
            if (playAdFragment != null) {
                playAdFragment.setPauseAd(false);
            }
        } else {
            if (playAdFragment != null) {
                playAdFragment.setPauseAd(false);
            }

        }
    }

    /**
     * Pauses the player; the pause-ad request follows for network playback.
     */
    public void pause() {
        getActivity().getPlayFragment().pause();
        Log.i("oys", "!isLocalFile==" + !isLocalFile);
        // The pause ad is requested only for network playback.
        if (!isLocalFile) {
            getPauseAd();
        }
    }

    /**
     * Switches the activity to landscape.
     */
    public void full() {
        UIs.screenLandscape(getActivity());
    }

    /**
     * Without cb nothing happens; otherwise cb gets the favorite event and the controller shows
     * state 1.
     */
    public void favorite() {
        if (cb != null) {
            cb.onEvent(BDVideoPartner.EVENT_FAVORITE, "EVENT_FAVORITE", iVideo);
            if (mFullController != null) {
                mFullController.favorite(1);
            }
        }
    }

    /**
     * Mirrors favorite with the cancel event and state 0.
     */
    public void cancelFavorite() {
        if (cb != null) {
            cb.onEvent(BDVideoPartner.EVENT_FAVORITE_CANCEL, "EVENT_FAVORITE_CANCEL", iVideo);
            if (mFullController != null) {
                mFullController.favorite(0);
            }
        }
    }

    public void download() {
        // Off WiFi the user is asked first. The download request runs only when cb is set and the
        // region check passes.
        if (!NetWorkTypeUtils.isWifi(getActivity())) {

            showDialog();
        } else {
            // The region check uses the video's control areas and disable type, as
            // RequestVideoFile.onPreExecute does.
            if (LetvTools.checkIp(video.getControlAreas(),
                    video.getDisableType())) {
                if (cb != null) {
                    new RequestVideoFileForDownload(getActivity()).start();
                }
            } else {
                UIs.showToast("海外版权，无法下载");
            }
        }
    }


    /**
     * Shows download state 1 in the full controller.
     */
    public void changeDownload() {
        if (mFullController != null) {
            mFullController.download(1);
        }
    }

    /**
     * Marks the record as status "2", cancels tasks and closes the activity.
     */
    public void back() {
        statisticsVideoInfo.setStatus("2");


        destroyTasks();
        getActivity().finish();

    }

    public void share() {
    }

    /**
     * forward and rewind are passed straight to the play fragment.
     */
    public void forward() {
        getActivity().getPlayFragment().forward();
    }

    public void rewind() {
        getActivity().getPlayFragment().rewind();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base handler always runs first; its return value is not used.
        super.onKeyDown(keyCode, event);
        // Back is always consumed here and goes through back() so that tasks are cancelled before
        // the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }


    /*************************************
     *                     线程管理                                  *
     *************************************/

    RequestVideoList mRequestVideoList;

    /**
     * 获取视频列表
     */
    private class RequestVideoList extends LetvHttpAsyncTask<VideoList> {

        /**
         * When true the response picks the video, starts its file request and shows errors; when
         * false it only caches the page and fails silently.
         */
        private boolean isPlay; // 是否
        private int page;
        private String markId;

        private int localDataPos;
        private long videoId;
        private long albumId;

        /**
         * vid is 0 when paging from getVideoList or playNext, and the current vid when starting
         * playback.
         */
        public RequestVideoList(Context context, boolean isPlay, int page, long aid, long vid) {
            super(context);
            tasks.add(this);
            this.isPlay = isPlay;
            this.page = page;
            videoId = vid;
            albumId = aid;
        }

        @Override
        public LetvDataHull<VideoList> doInBackground() {
            VideoListParser parser = new VideoListParser();
            LetvDataHull<VideoList> dataHull = LetvHttpApi.requestAlbumVideoList(0, String.valueOf(albumId), String.valueOf(videoId),
                    String.valueOf(page), String.valueOf(pageSize), order, String.valueOf(merge), markId, parser);
            if (dataHull.getDataType() == LetvDataHull.DATA_IS_INTEGRITY) {
                if (dataHull.getDataEntity() == null) {
                    return null;
                }
                // A page number of 0 or less in the response falls back to the requested page.
                int pageNum = dataHull.getDataEntity().getPagenum();
                if (pageNum <= 0) {
                    pageNum = page;
                }

                // The raw response is parsed again and a missing pagenum is added to its body;
                // parse failures are only logged.
                try {
                    String dataString = dataHull.getSourceData();
                    JSONObject jsonObject = new JSONObject(dataString);
                    JSONObject bodyObject = jsonObject.optJSONObject("body");
                    if (bodyObject != null && !bodyObject.has("pagenum")) {
                        bodyObject.put("pagenum", pageNum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The hull is returned whatever its data type; only integral data goes through the
            // page-number step.
            return dataHull;
        }

        @Override
        public void onPostExecute(int updateId, VideoList result) {
            tasks.remove(RequestVideoList.this);
            // When the response has no page number, the requested page is used and the first item
            // is played. Otherwise getVideoPosition is 1-based, hence the -1.
            int pageNum = result.getPagenum();
            // Whether the response drives playback depends on isPlay and on the base class's
            // isLocalSucceed flag. For example, pagenum 3 with videoPosition 5 sets curPage 3 and
            // plays item index 4.
            if (isPlay && !isLocalSucceed()) {
                if (pageNum <= 0) {
                    curPage = page;
                    setVideo(result.get(0));
                    vid = video.getId();
                } else {
                    curPage = pageNum;
                    setVideo(result.get(result.getVideoPosition() - 1));
                    vid = video.getId();
                }
                // A new task, so that it captures the new video's mid.
                mRequestVideoFile = new RequestVideoFile(context);
                mRequestVideoFile.start();
            } else {
                if (pageNum <= 0) {
                    curPage = page;
                } else {
                    curPage = pageNum;
                }
            }
            // 加载缓冲，并存储进Map中
            videos.put(curPage, result);
            if (mFullController != null) {
                mFullController.initVideos();
            }
        }

        @Override
        public void netNull() {
            tasks.remove(RequestVideoList.this);
            // Only requests that were meant to start playback show an error; background page loads
            // fail silently.
            if (isPlay) {
                loadLayout.requestError();
                playCallBackState = 3;
                statisticsVideoInfo.setErr("2");
            }
        }

        @Override
        public void netErr(int updateId, String errMsg) {
            tasks.remove(RequestVideoList.this);
            if (isPlay) {
                loadLayout.requestError();
                playCallBackState = 3;
                statisticsVideoInfo.setErr("2");
            }
        }

        @Override
        public void dataNull(int updateId, String errMsg) {
            tasks.remove(RequestVideoList.this);
            if (isPlay) {
                loadLayout.requestError();
                playCallBackState = 3;
                statisticsVideoInfo.setErr("2");
            }
        }

        @Override
        public void noUpdate() {
            tasks.remove(RequestVideoList.this);
            super.noUpdate();
        }
    }

    /**
     * Retry paths and play() start this object again when it is set; play(Video), the list
     * response and onFinish build new ones.
     */
    RequestVideoFile mRequestVideoFile;

    /**
     * 获取视频地址
     */
    private class RequestVideoFile extends LetvHttpAsyncTask<VideoFile> {
        String mid;
        /**
         * False skips the pay check in onPreExecute.
         */
        boolean needCheckCanPlay = true;

        public RequestVideoFile(Context context) {
            super(context);
            tasks.add(this);
            // The video's mid is captured when the task is built. Every callback compares it with
            // the current video's mid so that a result for an episode the user has since left is
            // dropped. A fresh task is therefore needed after the video changes.
            mid = PlayAlbumController.this.video.getMid();
            needCheckCanPlay = true;
        }

        /**
         * Unlike the one-argument constructor, this one does not add the task to tasks, so
         * destroyTasks cannot cancel it.
         */
        public RequestVideoFile(Context context, boolean needCheckCanPlay) {
            super(context);
            mid = PlayAlbumController.this.video.getMid();
            this.needCheckCanPlay = needCheckCanPlay;
        }

        @Override
        public boolean onPreExecute() {


            if (LetvTools.checkIp(video.getControlAreas(), //片源版权等验证
                    video.getDisableType())) {
                if (video.canPlay()) {
                    if (video.needJump()) {
                        loadLayout.jumpError();
                        tasks.remove(RequestVideoFile.this);
                        return false;
                    } else if (needCheckCanPlay && video.needPay()
                            && album != null) {
                        loadLayout.vipNotLoginError();
                        tasks.remove(RequestVideoFile.this);
                        return false;
                    } else {
                        // Reaching here marks the video playable and lets the full controller
                        // enable download for it.
                        canplay = true;

                        if (mFullController != null) {
                            mFullController.initDownload(album, video, canplay);
                        }
                    }
                } else {
                    loadLayout.notPlay();
                    tasks.remove(RequestVideoFile.this);
                    return false;
                }
            } else {
                loadLayout.ipError();
                tasks.remove(RequestVideoFile.this);
                return false;
            }

            return true;
        }

        @Override
        public LetvDataHull<VideoFile> doInBackground() {
            LetvDataHull<VideoFile> dataHull = null;

            if (isLocalSucceed()) {
                return null;
            }
            if (mid.equals(video.getMid())) {
                // 视频播放
                LetvParseRef.BdAction bdAction = LetvParseRef.BdAction.PLAY;     // 获取参数的时候需要这个参数
                // splatid and playid come from the play action and go into the key and the
                // request.
                String splatid = LetvTools.getSplatid(bdAction);
                long playid = LetvTools.getPlayid(bdAction);
                // The server-aligned time is sent as a string.
                String tm = "" + TimestampBean.getTm().getCurServerTime();

                // The key depends on mid, server time and splatid, so any of them changing means
                // the key has to be regenerated.
                String key = LetvTools.generateVideoFileKey(mid, tm, splatid);

                // Dolby requests pass "no" as the format; otherwise the application's configured
                // video format is sent.
                if (isDolby) {
                    dataHull = LetvHttpApi.requestVideoFile(0,
                            mid, new StringBuilder().append(playid)
                                    .toString(), "no", tm, key, splatid,
                            new VideoFileParser(video.getPay() == 2,

                                    bdAction));
                } else {
                    dataHull = LetvHttpApi.requestVideoFile(0,
                            mid, new StringBuilder().append(playid)
                                    .toString(),
                            LetvApplication.getInstance().getVideoFormat(), tm, key, splatid, new VideoFileParser(
                                    video.getPay() == 2,

                                    bdAction));
                }
                // 校准服务器时间后重新请求
                if (dataHull != null && dataHull.getErrMsg() == 5) {
                    LetvDataHull<TimestampBean> dh = LetvHttpApi
                            .getTimestamp(0, new TimestampParser());
                    if (dh != null
                            && dh.getDataType() == LetvDataHull.DATA_IS_INTEGRITY) {
                        // The mid is checked again after the timestamp fetch, since the episode
                        // may have changed meanwhile.
                        if (mid.equals(video.getMid())) {
                            tm = "" + TimestampBean.getTm().getCurServerTime();
                            key = LetvTools.generateVideoFileKey(mid, tm, splatid);

                            if (isDolby) {
                                dataHull = LetvHttpApi.requestVideoFile(0,
                                        mid, new StringBuilder().append(playid)
                                                .toString(), "no", tm, key,
                                        splatid, new VideoFileParser(
                                                video.getPay() == 2,

                                                bdAction));
                            } else {
                                dataHull = LetvHttpApi.requestVideoFile(0,
                                        mid, new StringBuilder().append(playid)
                                                .toString(),
                                        LetvApplication.getInstance().getVideoFormat(), tm, key,
                                        splatid, new VideoFileParser(
                                                video.getPay() == 2,

                                                bdAction));
                            }
                        }
                    } else {
                        // A failed timestamp fetch is reported as error 1005 and the first
                        // response is returned.
                        staticticsErrorInfo(getActivity(), "1005", "playerError", 0, -1);
                    }
                }
            }
            return dataHull;
        }

        @Override
        public void onPostExecute(int updateId, VideoFile result) {

            tasks.remove(RequestVideoFile.this);
            if (mid.equals(video.getMid())) {
                new RequestRealPlayUrl(context, result, mid, LetvParseRef.BdAction.PLAY).start();


            }
        }

        @Override
        public void netNull() {
            tasks.remove(RequestVideoFile.this);
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 5;
                statisticsVideoInfo.setErr("1");
            }
        }

        @Override
        public void netErr(int updateId, String errMsg) {
            tasks.remove(RequestVideoFile.this);
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 5;
                statisticsVideoInfo.setErr("1");
            }
            // Error 1008 is reported even when the mid has changed.
            staticticsErrorInfo(getActivity(), "1008", "playerError", 0, -1);
        }

        @Override
        public void dataNull(int updateId, String errMsg) {
            tasks.remove(RequestVideoFile.this);
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 5;
                statisticsVideoInfo.setErr("1");
            }

        }

        @Override
        public void noUpdate() {
            tasks.remove(RequestVideoFile.this);
            super.noUpdate();
        }
    }

    /**
     * 获取下载用的视频地址
     */
    private class RequestVideoFileForDownload extends LetvHttpAsyncTask<VideoFile> {
        /**
         * Captured when the task is built and compared with the current mid in each callback.
         */
        String mid;

        /**
         * Starts the download address chain; download() and the dialog run it only when cb is set.
         */
        public RequestVideoFileForDownload(Context context) {
            super(context);
            tasks.add(this);
            mid = PlayAlbumController.this.video.getMid();
        }

        /**
         * Takes a flag it does not store and, unlike the first constructor, does not add itself to
         * tasks.
         */
        public RequestVideoFileForDownload(Context context, boolean needCheckCanPlay) {
            super(context);
            mid = PlayAlbumController.this.video.getMid();
        }

        /**
         * Always asks for format "no" and uses the download action for splatid, playid and the
         * key; there is no onPreExecute gate in this task.
         */
        @Override
        public LetvDataHull<VideoFile> doInBackground() {
            LetvDataHull<VideoFile> dataHull = null;


            if (isLocalSucceed()) {
                return null;
            }
            if (mid.equals(video.getMid())) {
                LetvParseRef.BdAction bdAction = LetvParseRef.BdAction.DOWNLOAD;
                String splatid = LetvTools.getSplatid(bdAction);
                long playid = LetvTools.getPlayid(bdAction);
                String tm = "" + TimestampBean.getTm().getCurServerTime();
                String key = LetvTools.generateVideoFileKey(mid, tm, splatid);

                dataHull = LetvHttpApi.requestVideoFile(0,
                        mid, new StringBuilder().append(playid)
                                .toString(), "no", tm, key,
                        splatid, new VideoFileParser(video.getPay() == 2,

                                bdAction));
                // 校准服务器时间后重新请求
                if (dataHull != null && dataHull.getErrMsg() == 5) {
                    // The same single retry as for playback: a fresh server time and key, sent
                    // only while the mid still matches.
                    LetvDataHull<TimestampBean> dh = LetvHttpApi
                            .getTimestamp(0, new TimestampParser());
                    if (dh != null && dh.getDataType() == LetvDataHull.DATA_IS_INTEGRITY) {
                        if (mid.equals(video.getMid())) {
                            tm = "" + TimestampBean.getTm().getCurServerTime();
                            key = LetvTools.generateVideoFileKey(mid, tm, splatid);

                            dataHull = LetvHttpApi.requestVideoFile(0,
                                    mid, new StringBuilder().append(playid)
                                            .toString(), "no", tm, key,
                                    splatid, new VideoFileParser(
                                            video.getPay() == 2,

                                            bdAction));
                        }
                    }
                }
            }

            return dataHull;
        }

        @Override
        public void onPostExecute(int updateId, VideoFile result) {
            // The task leaves tasks only when a result arrived.
            if (result != null) {
                tasks.remove(RequestVideoFileForDownload.this);
                if (mid.equals(video.getMid())) {
                    new RequestRealPlayUrl(context, result, mid, LetvParseRef.BdAction.DOWNLOAD).start();
                }
            }
        }

        @Override
        public void netNull() {
            tasks.remove(RequestVideoFileForDownload.this);
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 5;
                statisticsVideoInfo.setErr("1");
            }
        }

        @Override
        public void netErr(int updateId, String errMsg) {
            tasks.remove(RequestVideoFileForDownload.this);
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 5;
                statisticsVideoInfo.setErr("1");
            }
            staticticsErrorInfo(getActivity(), "1008", "playerError", 0, -1);
        }

        @Override
        public void dataNull(int updateId, String errMsg) {
            tasks.remove(RequestVideoFileForDownload.this);
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 5;
                statisticsVideoInfo.setErr("1");
            }
        }

        @Override
        public void noUpdate() {
            tasks.remove(RequestVideoFileForDownload.this);
            super.noUpdate();
        }

    }


    /**
     * 获取专辑信息
     */
    private class RequestAlbum extends LetvHttpAsyncTask<AlbumNew> {
        /**
         * Passed with the album request; doInBackground sets it to null unless the base class
         * reports local success.
         */
        private String markId = null;

        public RequestAlbum(Context context) {
            super(context);
            tasks.add(this);
        }

        /**
         * Requests album info for aid.
         */
        @Override
        public LetvDataHull<AlbumNew> doInBackground() {
            // 重试时，还原检测值，确保网络请求不被缓存
            if (!isLocalSucceed()) {
                markId = null;
            }
            AlbumNewParse parser = new AlbumNewParse();
            LetvDataHull<AlbumNew> dataHull =
                    LetvHttpApi.requestAlbumVideoInfo(0, String.valueOf(aid),
                            "album", markId, parser);

            return dataHull;
        }

        @Override
        public void onPostExecute(int updateId, AlbumNew result) {
            tasks.remove(RequestAlbum.this);
            setAlbum(result);
            merge = LetvFunction.getMerge(album.getStyle());
            order = LetvFunction.getOrder(album.getCid());
            // Non-merged albums count episodes by getNowEpisodes and merged ones by
            // getPlatformVideoNum; playNext relies on this total.
            totle = merge == 0 ? album.getNowEpisodes() : album.getPlatformVideoNum();
            isList = LetvFunction.getIsList(album.getStyle());
            // The list request uses the current page and vid so it can start playback on its
            // result.
            if (!isLocalSucceed()) {
                if (mRequestVideoList == null)
                    mRequestVideoList = new RequestVideoList(context, true, curPage, aid, vid);
                mRequestVideoList.start();
            }
        }

        @Override
        public void netNull() {
            tasks.remove(RequestAlbum.this);
            loadLayout.requestError();
            playCallBackState = 1;
            statisticsVideoInfo.setErr("2");
        }

        @Override
        public void netErr(int updateId, String errMsg) {
            tasks.remove(RequestAlbum.this);
            loadLayout.requestError();
            playCallBackState = 1;
            statisticsVideoInfo.setErr("2");
            staticticsErrorInfo(getActivity(), "1008", "playerError", 0, -1);

        }

        @Override
        public void dataNull(int updateId, String errMsg) {
            tasks.remove(RequestAlbum.this);
            loadLayout.requestError();
            playCallBackState = 1;
            statisticsVideoInfo.setErr("2");
        }

        @Override
        public void noUpdate() {
            tasks.remove(RequestAlbum.this);
            super.noUpdate();
        }
    }


    /**
     * Looks up a vid and learns from the response type whether it describes an album or a single
     * video.
     */
    private class RequestAlbumOrVideo extends LetvHttpAsyncTask<AlbumVideo> {
        private String markId = null;

        public RequestAlbumOrVideo(Context context) {
            super(context);
            tasks.add(this);
        }

        @Override
        public LetvDataHull<AlbumVideo> doInBackground() {
            // 重试时，还原检测值，确保网络请求不被缓存
            if (!isLocalSucceed()) {
                markId = null;
            }
            AvParser parser = new AvParser();
            LetvDataHull<AlbumVideo> dataHull =
                    LetvHttpApi.requestAVInfo(0, String.valueOf(vid), markId, parser);
            return dataHull;
        }

        @Override
        public void onPostExecute(int updateId, AlbumVideo result) {
            tasks.remove(RequestAlbumOrVideo.this);
            Log.i("oyys", "11");
            int type = result.getType();
            Log.i("oyys", "12 type ==" + type);
            // Type 1 is handled as an album and goes on to the video list. Type 3 is handled as a
            // single video and goes straight to the file request. Other types stop here with no
            // error shown.
            if (type == AlbumVideo.TYPE_ALBUM) {
                AlbumNew mAlbum = (AlbumNew) result;
                setAlbum(mAlbum);
                merge = LetvFunction.getMerge(album.getStyle());
                order = LetvFunction.getOrder(album.getCid());
                totle = merge == 0 ? album.getNowEpisodes() : album.getPlatformVideoNum();
                isList = LetvFunction.getIsList(album.getStyle());
                // The list task built here is not kept in mRequestVideoList.
                new RequestVideoList(context, true, curPage, aid, vid).start();
            } else if (type == AlbumVideo.TYPE_VIDEO) {
                // The single-video path has no album, so the pay check in
                // RequestVideoFile.onPreExecute does not run.
                Video mVideo = (Video) result;
                setVideo(mVideo);
                vid = video.getId();
                Log.i("oyys", "13 !isLocalSucceed() ==" + (!isLocalSucceed()));
                if (!isLocalSucceed()) {
                    if (mRequestVideoFile == null) {
                        // A file task already held is started again instead of a new one being
                        // built.
                        mRequestVideoFile = new RequestVideoFile(context);
                    }
                    mRequestVideoFile.start();
                }
            }

        }

        @Override
        public void netNull() {
            tasks.remove(RequestAlbumOrVideo.this);
            loadLayout.requestError();
            playCallBackState = 1;
            statisticsVideoInfo.setErr("2");
        }

        @Override
        public void netErr(int updateId, String errMsg) {
            tasks.remove(RequestAlbumOrVideo.this);
            loadLayout.requestError();
            playCallBackState = 1;
            statisticsVideoInfo.setErr("2");
            staticticsErrorInfo(getActivity(), "1008", "playerError", 0, -1);

        }

        @Override
        public void dataNull(int updateId, String errMsg) {
            tasks.remove(RequestAlbumOrVideo.this);
            loadLayout.requestError();
            playCallBackState = 1;
            statisticsVideoInfo.setErr("2");
        }

        @Override
        public void noUpdate() {
            tasks.remove(RequestAlbumOrVideo.this);
            super.noUpdate();
        }
    }


    /**
     * 获取真实播放地址
     */
    private class RequestRealPlayUrl extends LetvHttpAsyncTask<RealPlayUrlInfo> {
        /**
         * The file result from which the bitrate addresses are chosen.
         */
        private final VideoFile videoFile;
        private String mid;
        /**
         * Filled in onPreExecute and read in doInBackground, which only runs after onPreExecute
         * returned true.
         */
        private DDUrlsResult ddUrlsResult;
        // Each address request keeps the action of the file request that started it.
        private final LetvParseRef.BdAction bdAction;

        /**
         * Takes the file result, the mid it was fetched for and the action that decides between
         * playback and download.
         */
        public RequestRealPlayUrl(Context context, VideoFile videoFile, String mid, LetvParseRef.BdAction bdAction) {
            super(context);
            tasks.add(this);
            this.videoFile = videoFile;
            this.mid = mid;
            this.bdAction = bdAction;
            // The network type is sampled once, here, so a network change after construction does
            // not switch this request between P2P and direct playback.
            setP2pMode();
        }

        @Override
        public boolean onPreExecute() {

            if (mid.equals(video.getMid())) {
                // The stored HD preference is only a wish. If the bitrate list lacks that quality,
                // the other one is tried, and the controller fields are then taken from what
                // getDDUrls actually returned.
                boolean isHd = PreferencesManager.getInstance().isPlayHd(getActivity());
                if (isHd) {
                    if (!PlayUtils.isSupportHd(video.getBrList())) {
                        isHd = false;
                    }
                } else {
                    if (!PlayUtils.isSupportStandard(video.getBrList())) {
                        isHd = true;
                    }
                }
                // Picks the address set for the chosen quality and the Dolby flag; an empty set
                // shows the not-playable view.
                DDUrlsResult ddUrlsResult = PlayUtils.getDDUrls(videoFile, isHd, isDolby);
                if (ddUrlsResult != null && ddUrlsResult.getDdurls() != null && ddUrlsResult.getDdurls().length > 0) {
                    PlayAlbumController.this.isHd = ddUrlsResult.isHd();
                    PlayAlbumController.this.isDolby = ddUrlsResult.isDolby();
                    PlayAlbumController.this.hasHd = ddUrlsResult.isHasHigh();
                    PlayAlbumController.this.hasStandard = ddUrlsResult.isHasLow();
                    this.ddUrlsResult = ddUrlsResult;
                    // One address is chosen from the set; P2P playback wraps it in a local service
                    // URL.
                    ddUrl = PlayUtils.getDdUrl(ddUrlsResult.getDdurls());
                    // streamLevel goes into every later play report.
                    streamLevel = ddUrlsResult.getStreamLevel();
                    // The front ad is requested only once per video, after an address exists.
                    // play(Video) sets playad back to true for the next episode.
                    if (playad) {   //取得了播放地址后请求广告
                        getFrontAdNormal();
                        playad = false;
                    }
                    isPlayedAd = true;
                    if (bdAction == LetvParseRef.BdAction.DOWNLOAD) {
                        isHd = false;
                    } else {
                        // ZTEU793和HTCT328t不走p2p播放
                        String deviceModel = android.os.Build.MODEL;
                        // Spaces are stripped before comparing, so a model string "ZTE U793"
                        // matches "ZTEU793".
                        deviceModel = deviceModel.replaceAll(" ", "");
                        if ((!deviceModel.equalsIgnoreCase("ZTEU793"))
                                && (!deviceModel.equalsIgnoreCase("HTCT328t"))) {
                            // The P2P path is tried only when the configured format is "ios".
                            String vformat = LetvApplication.getInstance().getVideoFormat();
                            if (vformat.equals("ios")) {
                                LeService mLetvService = LetvApplication.getInstance().getP2pService();
                                // In P2P mode playback starts on the local service's URL right
                                // here. Returning false skips the HTTP lookup of the real address.
                                if (isP2PMode && mLetvService != null) {
                                    p2pPlayUrl = new PlayUrl(mLetvService.getServicePort(), ddUrl, "", "");
                                    realUrl = p2pPlayUrl.getPlay();
                                    startPlayNet();
                                    return false;
                                }
                            }
                        }
                    }
                    // True lets doInBackground look up the real address over HTTP.
                    return true;
                } else {
                    if (mid.equals(video.getMid())) {
                        loadLayout.notPlay();
                    }
                }
            }
            // False is returned when the mid changed or no addresses were found.
            return false;
        }

        /**
         * Resolves the real address from the chosen addresses and records the address and play URL
         * in the playback record; anything but integral data gives null.
         */
        @Override
        public LetvDataHull<RealPlayUrlInfo> doInBackground() {

            if (mid.equals(video.getMid())) {
                LetvDataHull<RealPlayUrlInfo> dataHull = PlayUtils.getRealUrl(ddUrlsResult.getDdurls());
                if (dataHull.getDataType() == LetvDataHull.DATA_IS_INTEGRITY) {
                    statisticsVideoInfo.setDdurl(dataHull.getDataEntity().getDdUrl());
                    statisticsVideoInfo.setPlayurl(dataHull.getDataEntity().getRealUrl());
                    return dataHull;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(int updateId, RealPlayUrlInfo result) {
            tasks.remove(RequestRealPlayUrl.this);
            // Only a code of 200 for the still-current mid is accepted; anything else sets retry
            // state 6 and shows the error view.
            if (HttpURLConnection.HTTP_OK == result.getCode() && mid.equals(video.getMid())) {
                realUrl = result.getRealUrl();
                // For downloads the address is handed to cb with EVENT_START_DOWNLOAD instead of
                // being played.
                if (bdAction == LetvParseRef.BdAction.DOWNLOAD) {
                    if (cb != null && iVideo != null) {
                        // iVideo carries the address, the done status and the vid in the download
                        // event.
                        iVideo.mDownloadUrl = realUrl;
                        iVideo.mDownloadStatus = IVideo.DOWNLOAD_DONE;
                        iVideo.vID = vid;
                        cb.onEvent(BDVideoPartner.EVENT_START_DOWNLOAD, "EVENT_START_DOWNLOAD", iVideo);
                        System.out.println("cb.onEvent(BDVideoPartner");
                        if (iVideo.mDownloadStatus == IVideo.DOWNLOAD_DONE) {

                        }
                    }
                } else {
                    if (iVideo != null) {
                        // iVideo keeps the play address before startPlayNet runs.
                        iVideo.mPlayUrl = realUrl;
                    }
                    startPlayNet();
                }
            } else {
                loadLayout.requestError();
                playCallBackState = 6;
                statisticsVideoInfo.setErr("1");
            }
        }

        @Override
        public void netNull() {
            tasks.remove(RequestRealPlayUrl.this);
            // Address failures set retry state 6, so onRequestErr fetches the file again.
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 6;
                statisticsVideoInfo.setErr("1");
            }
        }

        @Override
        public void netErr(int updateId, String errMsg) {
            tasks.remove(RequestRealPlayUrl.this);
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 6;
                statisticsVideoInfo.setErr("1");
            }
            staticticsErrorInfo(getActivity(), "1008", "playerError", 0, -1);

        }

        @Override
        public void dataNull(int updateId, String errMsg) {
            tasks.remove(RequestRealPlayUrl.this);
            if (mid.equals(video.getMid())) {
                loadLayout.requestError();
                playCallBackState = 6;
                statisticsVideoInfo.setErr("1");
            }
        }

        @Override
        public void noUpdate() {
            tasks.remove(RequestRealPlayUrl.this);
            super.noUpdate();
        }
    }

    public Video getVideo() {
        return video;
    }

    /**
     * Copies the video's title, duration and episode into iVideo, and its intro and end marks into
     * bTime and eTime.
     */
    public void setVideo(Video video) {
        this.video = video;
        if (this.video != null) {
            if (iVideo != null) {
                iVideo.mTitle = video.getNameCn();
                iVideo.mTotalTime = video.getDuration();
                iVideo.mCurrentEpisold = video.getEpisode();
            }
            eTime = video.getEtime();
            bTime = video.getBtime();
            // A new uuidTimp per video ties its ad requests and play reports together.
            uuidTimp = LetvUtil.getUUID(getActivity());
        } else {
            eTime = 0;
            bTime = 0;
        }
        // The full controller is told even when the video is null.
        if (mFullController != null) {
            mFullController.videoChange(album, video);
        }
    }

    /**
     * Set by setP2pMode when each RequestRealPlayUrl is built and read in its onPreExecute.
     */
    private boolean isP2PMode = false;
    /**
     * Wraps the service port and ddUrl; its play address becomes realUrl in P2P mode.
     */
    private PlayUrl p2pPlayUrl;
    private String ddUrl;

    private void setP2pMode() {
        // Network types 2 and 3 always use P2P; every other type follows the stored utp
        // preference.
        switch (NetWorkTypeUtils.getNetType()) {
            case 3:
            case 2:
                isP2PMode = true;
                break;
            // Types 4, 0 and 1 fall through to the default case.
            case 4:
            case 0:
            case 1:

            default:
                if (PreferencesManager.getInstance().getUtp()) {
                    isP2PMode = true;
                } else {
                    isP2PMode = false;
                }
                break;
        }
    }

    public AlbumNew getAlbum() {
        return album;
    }

    /**
     * A null album is stored and the method returns without touching aid, iVideo or the full
     * controller.
     */
    public void setAlbum(AlbumNew album) {
        this.album = album;
        if (album == null)
            return;
        if (iVideo != null) {
            iVideo.mDescription = album.getDescription();
            // The score is sent to iVideo as a string.
            iVideo.mRating = album.getScore() + "";
            iVideo.mTotalEpisold = album.getEpisode();
            iVideo.mTypes = album.getSubCategory();
            iVideo.mLabels = album.getTag();
            iVideo.mLocales = album.getArea();

        }
        // aid always follows the loaded album, which overrides the value read from the arguments.
        aid = album.getId();
        if (mFullController != null) {
            mFullController.albumChange(album);
        }
    }

    /**
     * The value's unit depends on the phase, as the field comment states.
     */
    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    /**
     * A long press hides the full controller after the base handling.
     */
    @Override
    public void onLongPress() {
        super.onLongPress();
        if (mFullController != null) {
            mFullController.clickShowAndHide(false);
        }
    }

    /**
     * A single tap shows or hides the controls unless the screen is locked.
     */
    @Override
    public void onSingleTapUp() {
        if (!isLock) {
            if (mFullController != null) {
                mFullController.clickShowAndHide();
            }
        }
    }

    @Override
    public void onLandscapeScroll(float incremental) {
        super.onLandscapeScroll(incremental);
        if (!isLock && getActivity().getPlayFragment().isInPlaybackState()) {
            int duration = getActivity().getPlayFragment()
                    .getDuration();
            int cur = getActivity().getPlayFragment().getCurrentPosition();

            // incremental is a fraction of the duration. For example, 0.05 of 3,600,000 ms moves
            // 180,000 ms. The result is clamped to between 1 and the duration.
            int newcur = cur + (int) ((duration * incremental));
            if (newcur < 0)
                newcur = 1;
            if (newcur > duration)
                newcur = duration;
            // While the finger moves only the progress display changes; the seek happens in
            // onLandscapeScrollFinish.
            progressRegulate(newcur, duration);
        }
    }

    /**
     * Applies the same offset as onLandscapeScroll and seeks to it, clamped between 1 and the
     * duration. For example, -0.1 at position 60,000 of 3,600,000 gives 1.
     */
    @Override
    public void onLandscapeScrollFinish(float incremental) {
        super.onLandscapeScrollFinish(incremental);
        if (!isLock) {
            int duration = getActivity().getPlayFragment().getDuration();
            int pos = getActivity().getPlayFragment().getCurrentPosition() + (int) ((duration * incremental));

            if (pos < 0)
                pos = 1;
            if (pos > duration)
                pos = duration;
            getActivity().getPlayFragment().seekTo(pos);
        }
    }

    /**
     * Both two-finger gestures do nothing beyond the base handling.
     */
    @Override
    public void onDoubleFingersUp() {
        super.onDoubleFingersUp();
        if (album == null)
            return;
    }

    @Override
    public void onDoubleFingersDown() {
        super.onDoubleFingersDown();
        if (album == null)
            return;
    }

    @Override
    public void onDestroy() {
        try {
            // Tasks are cancelled first so that no callback touches views after teardown. The stop
            // event goes out before clearValue resets vid and aid.
            destroyTasks();
            if (cb != null) {
                // curTime is in milliseconds during playback, so it is sent as seconds. The end
                // marker -1 or 0 is passed through unchanged.
                if (curTime > 0) {
                    iVideo.mCurrentTime = curTime / 1000;
                } else {
                    iVideo.mCurrentTime = curTime;
                }
                cb.onEvent(BDVideoPartner.EVENT_PLAY_STOP, "EVENT_PLAY_STOP", iVideo);
            }
            mRequestVideoList = null;
            mRequestVideoFile = null;
            if (loadLayout != null) {
                loadLayout.removeAllViews();
            }
            if (mFullController != null) {
                mFullController.format();
            }
            // Clears every view on the upper container, including the ad fragment's container and
            // the controller layout.
            getActivity().getPlayUpper().removeAllViews();
            clearValue();
            loadLayout = null;
            // The base teardown runs last; any exception in teardown is only logged.
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyTasks() {
        // Cancels every task still running and empties the list. Each task also removes itself in
        // its own callbacks, so the list only holds requests in flight.
        Iterator<LetvBaseTaskImpl> it = tasks.iterator();
        while (it.hasNext()) {
            LetvBaseTaskImpl task = it.next();
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
        tasks.clear();
    }

    /**
     * Time, network, battery and volume changes are passed on to the full controller when it
     * exists.
     */
    @Override
    public void onTimeChange() {
        if (mFullController != null) {
            mFullController.onTimeChange();
        }
    }

    @Override
    public void onNetChange() {
        if (mFullController != null) {
            // The local address goes along so the controller can tell local playback from network
            // playback.
            mFullController.onNetChange(LocalPlayUrl);
        }
    }

    @Override
    public void onBatteryChange(int curStatus, int curPower) {
        if (mFullController != null) {
            mFullController.onBatteryChange(curStatus, curPower);
        }
    }

    @Override
    public void curVolume(int max, int progress) {
        if (mFullController != null) {
            mFullController.onVolumeChange(max, progress);
        }
    }

    private int error = 0;

    @Override
    public void onRequestErr() {
        // retryNum goes into every play report and is cleared by resetTimeCount.
        retryNum++;

        // playCallBackState records which step failed, and the retry resumes from that step: 1 and
        // 2 reload from the start, 3 the video list, 4 shows the VIP/login error, 5 and 6 the
        // video file, 7 a player error.
        switch (playCallBackState) {
            case 1:
                // States 1 and 2 both restart loading and differ only in the error code reported.
                startLoadingData();
                staticticsErrorInfo(getActivity(), "1001", "playerError", 0, -1);
                break;
            case 2:
                startLoadingData();
                staticticsErrorInfo(getActivity(), "1002", "playerError", 0, -1);
                break;
            case 3:
                // A list task already held is started again; one is built only when none exists.
                if (mRequestVideoList == null) {
                    mRequestVideoList = new RequestVideoList(getActivity(), true, curPage, aid, vid);
                }
                mRequestVideoList.start();
                staticticsErrorInfo(getActivity(), "1003", "playerError", 0, -1);
                break;
            case 4:
                // State 4 comes from startLoadingData having neither vid nor aid.
                loadLayout.vipNotLoginError();
                staticticsErrorInfo(getActivity(), "1009", "playerError", 0, -1);
                break;

            case 5:
                if (mRequestVideoFile == null)
                    mRequestVideoFile = new RequestVideoFile(getActivity());
                // States 5 and 6 both start the file request, which leads to a new address lookup.
                mRequestVideoFile.start();
                staticticsErrorInfo(getActivity(), "1004", "playerError", 0, -1);
                break;

            case 6:
                if (mRequestVideoFile == null) {
                    mRequestVideoFile = new RequestVideoFile(getActivity());
                }
                mRequestVideoFile.start();
                staticticsErrorInfo(getActivity(), "1006", "playerError", 0, -1);
                break;

            case 7:

                staticticsErrorInfo(getActivity(), "1007", "playerError", 0, -1);
                // After a player error with no address, the file is fetched again. With an
                // address, it is replayed directly, or played as a local file when there is
                // neither aid nor vid.
                if (TextUtils.isEmpty(realUrl)) {
                    if (mRequestVideoFile == null) {
                        mRequestVideoFile = new RequestVideoFile(getActivity());
                    }
                    mRequestVideoFile.start();
                } else {
                    if (aid <= 0 && vid <= 0) {
                        // Without ids the address is played as a local file from position 0.
                        getActivity().getPlayFragment().playLocal(realUrl, 0);
                    } else {
                        startPlayNet();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens the web page in the in-app web view whatever isLogin says.
     */
    @Override
    public void onVipErr(boolean isLogin) {
        LetvWebViewActivity.launch(getActivity(), "http://m.video.example/", getActivity().getResources().getString(R.string.moreaboutusactivity_webtitle));
    }


    /**
     * A video marked to jump opens web playback for the current vid.
     */
    @Override
    public void onJumpErr() {
        playWebVideo(vid);
    }

    /**
     * Builds the web play address from the system name, the SDK version and the video id.
     */
    public void playWebVideo(long vid) {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("http://m.video.example/play.php?from=mapp&version=");
        sbUrl.append(LetvTools.getSystemName());
        sbUrl.append("_");
        sbUrl.append(LetvConstant.Global.VERSION);
        sbUrl.append("&type=0&id=");
        sbUrl.append(vid);
        String webUrl = sbUrl.toString();
        UIControllerUtils.gotoWeb(getActivity(), webUrl);
    }

    /**
     * Milliseconds when the playing state last arrived; pause, state 7 and feature end add the
     * time since then.
     */
    private long startTime;
    private long requestStartTime;

    /**
     * Called at each playback start, on play(), on format and at feature end, so reports count
     * only the current playback.
     */
    private void resetTimeCount() {
        lastTimeElapsed = 0;
        timeElapsed = 0;
        updateCount = 0;
        retryNum = 0;
    }

    /*******************************************************
     *           播放统计信息                                     *
     ******************************************************/
    private final int UPDATE_STATICICS_TIME = 0x101;

    private long timeElapsed = 0; // 播放累计时长 ,作为time值
    private long lastTimeElapsed = 0; // 上次上报时的累计时长
    private long blockTime = 0; // 缓冲累计时长
    private int retryNum = 0; // 播放失败重读个数
    private int updateCount = 0; // 更新
    /**
     * Starts from the stored HD preference and is replaced by the stream level of each chosen
     * address set.
     */
    private String streamLevel = PreferencesManager.getInstance().isPlayHd(getActivity()) ? "13" : "21"; // 码流级别

    /**
     * Taken from the SDK in readArguments and sent with every cb event. Many methods write
     * positions, titles and addresses into it.
     */
    public IVideo iVideo;
    /**
     * Receives play, pause, stop, favorite, episode and download events; most actions do nothing
     * without it.
     */
    public BDVideoPartner.Callback cb;
    String model = "";
    /**
     * Built once and started again by each later startLoadingData.
     */
    RequestAlbumOrVideo mRequestAlbumOrVideo;

    /**
     * A Handler built this way uses the looper of the thread that builds the controller, so all
     * ticks run there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TIME:
                    // 每秒刷新播放进度
                    if (getActivity() != null && getActivity().getPlayFragment() != null) {
                        long oldTime = curTime;
                        timeElapsed = timeElapsed + 1;
                        curTime = getActivity().getPlayFragment().getCurrentPosition();
                        // Each tick counts one second of timeElapsed and reads the position in
                        // milliseconds. If the activity or play fragment is gone, the case returns
                        // without rescheduling, so the ticking stops for good.
                        int bufferSec = (int) (totleTime
                                * getActivity().getPlayFragment().getBufferPercentage() / 100000L);
                        // An unchanged position between two ticks is treated as a stall: the
                        // loading view is shown and the buffer count grows. Any movement hides the
                        // loading view again.
                        if (oldTime == curTime) {
                            loadLayout.loading();
                            statisticsVideoInfo.setBufcount(statisticsVideoInfo.getBufcount() + 1);
                        } else {
                            loadLayout.finish();
                        }
                        if (mFullController != null) {
                            mFullController.updateProgress((int) curTime / 1000, bufferSec);
                        }
                        // bTime and eTime are in seconds and are compared against curTime / 1000.
                        // With eTime 1500, the skip-end flag clears at 1485 s, and at 1500 s
                        // curTime becomes -1 and both handler messages stop.
                        if (isSkip && eTime > 0) {
                            if (curTime / 1000 + 15 >= eTime && isShowSkipEnd) {
                                isShowSkipEnd = false;
                            }
                            if (curTime / 1000 >= eTime) {
                                curTime = -1;
                                stopHandlerTime();
                            }
                        }
                        // The next tick is scheduled one second later.
                        handler.sendEmptyMessageDelayed(HANDLER_TIME, HANDLER_TIME_DELAYED);
                        break;
                    }
                    return false;
                case UPDATE_STATICICS_TIME:
                    // 分段上报播放时长：15秒、60秒，之后每180秒
                    if (updateCount == 0) {
                        if (timeElapsed - lastTimeElapsed < 15) {
                            updateCount = 0;
                            handler.sendEmptyMessageDelayed(UPDATE_STATICICS_TIME,
                                    (15 - (timeElapsed - lastTimeElapsed)) * 1000);
                            break;
                        }
                        // lastTimeElapsed must advance together with each report. Otherwise the
                        // next stage would report the same seconds again.
                        updatePlayDataStatistics("time", timeElapsed);
                        lastTimeElapsed = timeElapsed;
                        updateCount = 1;
                        handler.sendEmptyMessageDelayed(UPDATE_STATICICS_TIME, 60000);
                        break;
                    }
                    if (updateCount == 1) {
                        if (timeElapsed - lastTimeElapsed < 60) {
                            updateCount = 1;
                            handler.sendEmptyMessageDelayed(UPDATE_STATICICS_TIME,
                                    (60 - (timeElapsed - lastTimeElapsed)) * 1000);
                            break;
                        }
                        updatePlayDataStatistics("time", timeElapsed - lastTimeElapsed);
                        lastTimeElapsed = timeElapsed;
                        updateCount = 2;
                        handler.sendEmptyMessageDelayed(UPDATE_STATICICS_TIME, 180000);
                        break;
                    }
                    if (updateCount == 2) {
                        if (timeElapsed - lastTimeElapsed < 180) {
                            updateCount = 2;
                            handler.sendEmptyMessageDelayed(UPDATE_STATICICS_TIME,
                                    (180 - (timeElapsed - lastTimeElapsed)) * 1000);
                            break;
                        }
                        updatePlayDataStatistics("time", timeElapsed - lastTimeElapsed);
                        lastTimeElapsed = timeElapsed;
                        updateCount = 2;
                        handler.sendEmptyMessageDelayed(UPDATE_STATICICS_TIME, 180000);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Sends one play report built from the current video, aid, session uuid, retry count, stream
     * level and address. A missing video sends 0 ids; exceptions are only logged.
     */
    private void updatePlayDataStatistics(String actionCode, long playTime) {
        try {
            long sVid = 0;
            long sCid = 0;
            String sTit = null;
            if (video != null) {
                sVid = video.getId();
                sCid = video.getCid();
            }

            // A zero or negative play time is reported as 0; without a video the duration is sent
            // as null.
            DataStatistics.getInstance().sendPlayInfo(getActivity(), "0", "h", actionCode, "0",
                    (playTime > 0 ? playTime : 0) + "",
                    "-", LetvUtil.getUID(), this.uuidTimp, sCid + "", aid + "", sVid + "", video == null ? null : video.getDuration() + "",
                    retryNum + "", "0", streamLevel, realUrl, null, sTit, null, null, LetvUtil.getPcode(), 1, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaced for each video in setVideo and sent with ad requests and play reports.
     */
    private String uuidTimp; // 唯一标识

    /**
     * Sends one action report whose query carries the error code, position and name along with the
     * current ids; exceptions are only logged.
     */
    private void staticticsErrorInfo(Context mContext, String fl, String name, int wz, int id) {
        try {
            StringBuilder sb = new StringBuilder();
            long sVid = 0;
            long sCid = 0;
            if (video != null) {
                sVid = video.getId();
                sCid = video.getCid();
            }
            if (!TextUtils.isEmpty(fl)) {
                sb.append("fl=" + fl);
            }
            // wz is sent 1-based and cid only when id is positive. For example, "1008" with wz 0,
            // "playerError" and id -1 gives "fl=1008&wz=1&name=playerError".
            if (wz >= 0) {
                sb.append("&wz=" + (wz + 1));
            }
            if (!TextUtils.isEmpty(name)) {
                sb.append("&name=" + name);
            }
            if (id > 0) {
                sb.append("&cid=" + id);
            }
            DataStatistics.getInstance().sendActionInfo(mContext, "0", "h", (LetvUtil.getPcode()), "20", sb.toString(),
                    "0", sCid + "", aid + "", vid + "", LetvUtil.getUID(), null, null, null, null, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects status, error, buffer and time fields across state changes; it is logged at feature
     * end.
     */
    private StatisticsVideoInfo statisticsVideoInfo = new StatisticsVideoInfo();
    /**
     * Set in readArguments; pause() requests a pause ad only when it is false.
     */
    private boolean isLocalFile;

    /**
     * Asks before downloading off WiFi; with no network at all only a toast is shown.
     */
    public void showDialog() {
        if (!LetvUtil.hasNet(getActivity())) {
            UIs.showToast("没有网络，不能下载。");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("2G/3G网络下还继续下载吗？");
            builder.setTitle("提示");
            // The confirm button starts the download chain when cb is set.
            builder.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cb != null) {
                        new RequestVideoFileForDownload(getActivity()).start();
                    }
                    return;
                }
            });
            builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }


    /**
     * Runs when the front ad is done: it reports or defers the "play" event, lifts the ad's holds
     * on the player, reports load times and resumes or rebuilds playback.
     */
    @Override
    public void onFinish(boolean isFinishByHand) {
        // With no network the activity closes before any of the steps below.
        if (!LetvUtil.hasNet(getActivity())) {
            Toast.makeText(getActivity(), "没有网络", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        // Without an address yet, the "play" report is put off until startPlayNet via ispostplay.
        if (!TextUtils.isEmpty(realUrl)) {
            updatePlayDataStatistics("play", -1);
        } else {
            ispostplay = true;
        }

        if (video != null && playAdFragment != null) {
            playAdFragment.setPauseAd(false);
            // The ad fragment's status informer is kept only when a video and ad fragment exist.
            mIVideoStatusInformer = playAdFragment.getIVideoStatusInformer();
        }
        // The forced pause is lifted only when front ads existed; the forced wait is always
        // lifted.
        if (getActivity().getPlayFragment().isEnforcementPause() &&
                playAdFragment != null && playAdFragment.isHaveFrontAds()) {
            getActivity().getPlayFragment().setEnforcementPause(false);
        }
        getActivity().getPlayFragment().setEnforcementWait(false);
        // adConsumeTime held the moment the ad request began and becomes the ad duration here.
        // Load-time statistics are kept only when URL lookup took under 30 s and the ad under 120
        // s.
        adConsumeTime = System.currentTimeMillis() - adConsumeTime;
        if ((getRealUrlConsumeTime < (1000 * 30)) && adConsumeTime < (1000 * 120)) {
            staticticsLoadTimeInfo(getActivity());
        }
        // If the ad ended without user action and the last failure was a player error, playback is
        // rebuilt. Otherwise the paused player simply resumes.
        if (!isFinishByHand) {
            if (playCallBackState == 7) {
                if (TextUtils.isEmpty(realUrl)) {
                    new RequestVideoFile(getActivity()).start();
                } else {
                    startPlayNet();
                }
            } else {
                getActivity().getPlayFragment().start();
            }
        }
    }

    /**
     * Ads sent as M3U8 items are ignored.
     */
    @Override
    public void onM3U8(ArrayList<CommonAdItem> m3u8Ads) {

    }

    /**
     * Builds a query of load times, from type1 to type15, from the consume-time fields and the ad
     * fragment's timings; exceptions are only logged.
     */
    private void staticticsLoadTimeInfo(Context mContext) {
        try {
            StringBuilder sb = new StringBuilder();
            long sVid = 0;
            long sCid = 0;
            if (video != null) {
                sVid = video.getId();
                sCid = video.getCid();
            }
            // A positive int vid extra in the intent makes type4 use the video details time.
            int vid = getActivity().getIntent().getIntExtra("vid", 0);
            if (vid > 0) {
                LogInfo.log("lhz", "videoDetailsConsumeTime:" + videoDetailsConsumeTime);
                albumVListConsumeTime = videoDetailsConsumeTime;
            }
            long adsTotalTime = 0;
            long adsRequestTime = 0;
            long adsLoadingTime = 0;
            // 取得adlib信息
            if (playAdFragment != null) {
                adsTotalTime = playAdFragment.getAdsVideoTotalTime();
                adsRequestTime = playAdFragment.getAdsLoadingTime();
                adsLoadingTime = playAdFragment.getAdsPlayLoadTime();
            }
            sb.append("type1=" + LetvUtil.getNetType(mContext) + "&");
            sb.append("type2=" + 0 + "&");

            sb.append("type3=" + LetvUtil.staticticsLoadTimeInfoFormat(adConsumeTime) + "&");
            sb.append("type4=" + LetvUtil.staticticsLoadTimeInfoFormat(albumVListConsumeTime) + "&");
            sb.append("type5=" + LetvUtil.staticticsLoadTimeInfoFormat(videoFileConsumeTime) + "&");
            sb.append("type6=" + LetvUtil.staticticsLoadTimeInfoFormat(canPlayConsumeTime) + "&");
            sb.append("type7=" + LetvUtil.staticticsLoadTimeInfoFormat(albumPayConsumeTime) + "&");
            sb.append("type8=" + LetvUtil.staticticsLoadTimeInfoFormat(adJoinConsumeTime) + "&");
            sb.append("type9=" + LetvUtil.staticticsLoadTimeInfoFormat(getRealUrlConsumeTime) + "&");
            sb.append("type10=" + LetvUtil.staticticsLoadTimeInfoFormat(totalConsumeTime) + "&");
            sb.append("type11=" + LetvUtil.staticticsLoadTimeInfoFormat(adsRequestTime) + "&");
            // type12 is the ad total as a raw number, while the other times go through the format
            // helper.
            sb.append("type12=" + adsTotalTime + "&");
            sb.append("type13=" + LetvUtil.staticticsLoadTimeInfoFormat(loadingConsumeTime) + "&");
            sb.append("type14=" + LetvUtil.staticticsLoadTimeInfoFormat(adsLoadingTime) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
