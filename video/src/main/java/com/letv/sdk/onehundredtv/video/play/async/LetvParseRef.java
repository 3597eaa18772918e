/*
 * Turns a video id into a playable or downloadable media URL through a chain of three asynchronous
 * HTTP tasks: video info, then the video file description, then the real URL resolved from the
 * file's dispatch URLs. A single shared instance holds the current Video, the action (play,
 * download, DLNA) and the requested format. Each later task reads these outer fields instead of
 * receiving them, so a new request started mid-chain changes what the earlier tasks see. Tasks
 * compare the mid they captured with the current video's mid, so stale results are dropped. The
 * variants with a callback report outcomes and failures through cb.onEvent; the variants ending in
 * 2 report nothing and, for downloads, store the URL in vidDownloadUrl.
 */
package com.letv.sdk.onehundredtv.video.play.async;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;

import com.letv.http.bean.LetvDataHull;
import com.letv.sdk.onehundredtv.video.BDVideoPartner;
import com.letv.sdk.onehundredtv.video.IVideo;
import com.letv.sdk.onehundredtv.video.play.bean.DDUrlsResult;
import com.letv.sdk.onehundredtv.video.play.bean.RealPlayUrlInfo;
import com.letv.sdk.onehundredtv.video.play.bean.TimestampBean;
import com.letv.sdk.onehundredtv.video.play.bean.Video;
import com.letv.sdk.onehundredtv.video.play.bean.VideoFile;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.parse.TimestampParser;
import com.letv.sdk.onehundredtv.video.play.parse.VideoFileParser;
import com.letv.sdk.onehundredtv.video.play.parse.VideoParser;
import com.letv.sdk.onehundredtv.video.play.utils.LetvConstant;
import com.letv.sdk.onehundredtv.video.play.utils.LetvTools;
import com.letv.sdk.onehundredtv.video.play.utils.PlayUtils;

public class LetvParseRef {
	Context context;
	/**
	 * Set by RequestVideo or RequestVideo2 when the info request succeeds; every later task reads
	 * its mid, pay flag and bitrate list from here.
	 */
	private Video video;
	private String url;
	/**
	 * Empty means the application's configured format is requested; any other value is sent as the
	 * format itself.
	 */
	private String videoFormat = "";

	public enum BdAction {
		PLAY, DOWNLOAD, DLNA
	};

	/**
	 * Overwritten by every entry point; it chooses splatid and playid, forces HD for DLNA, and
	 * decides which event or field receives the resolved URL.
	 */
	private BdAction bdAction = BdAction.PLAY;

	/**
	 * Created on the first getInstance call and shared afterwards, so all tasks read and write the
	 * same video, bdAction and videoFormat.
	 */
	public static LetvParseRef instance;

	/**
	 * Written only by RequestRealPlayUrl2 for DOWNLOAD; this is the only way the no-callback chain
	 * exposes its result.
	 */
	private String vidDownloadUrl;

	public String getVidDownloadUrl() {
		return vidDownloadUrl;
	}

	public void setVidDownloadUrl(String vidDownloadUrl) {
		this.vidDownloadUrl = vidDownloadUrl;
	}

	public BdAction getBdAction() {
		return bdAction;
	}

	public void setBdAction(BdAction bdAction) {
		this.bdAction = bdAction;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public Video getVideo() {
		return video;
	}

	private LetvParseRef() {
	}

	/**
	 * Creates the instance lazily on the first call and returns that same instance on every later
	 * call.
	 */
	public static LetvParseRef getInstance() {
		if (instance == null) {
			instance = new LetvParseRef();
		}
		return instance;
	}

	/**
	 * Resets videoFormat to empty so a format left over from an earlier parseRefVidByQiHu call is
	 * not reused. LetvHttpApi is initialized before the first task starts.
	 */
	public void parseRefByVid(Context context, long vid, BdAction bdAction,
			BDVideoPartner.Callback cb) {
		this.bdAction = bdAction;
		this.videoFormat = "";
		LetvHttpApi.initialize(LetvConstant.Global.PCODE, LetvConstant.Global.VERSION);
		new RequestVideo(context, vid, cb).start();
		this.context = context;
	}

	public void parseRefVidByQiHu(Context context, long vid, BdAction bdAction,
			BDVideoPartner.Callback cb, String videoFormat) {
		this.context = context;
		this.bdAction = bdAction;
		this.videoFormat = videoFormat;
		LetvHttpApi.initialize(LetvConstant.Global.PCODE, LetvConstant.Global.VERSION);
		new RequestVideo(context, vid, cb).start();
	}

	/**
	 * No-callback variant: it runs RequestVideo2, so failures are silent and a download URL is
	 * only readable later through getVidDownloadUrl.
	 */
	public void parseRefVidByQiHu(Context context, long vid, BdAction bdAction,
			 String videoFormat) {
		this.context = context;
		this.bdAction = bdAction;
		this.videoFormat = videoFormat;
		LetvHttpApi.initialize(LetvConstant.Global.PCODE, LetvConstant.Global.VERSION);
		new RequestVideo2(context, vid).start();
	}

	/**
	 * The mmid is passed to RequestVideo exactly as a vid would be, so it goes through the same
	 * "video" info request.
	 */
	public void parseRefByMmid(Context context, long mmid, BdAction bdAction,
			BDVideoPartner.Callback cb) {
		this.context = context;
		this.bdAction = bdAction;
		this.videoFormat = "";
		LetvHttpApi.initialize(LetvConstant.Global.PCODE, LetvConstant.Global.VERSION);
		new RequestVideo(context, mmid, cb).start();
	}

	/**
	 * First stage of the callback chain: it fetches the video info and, on success, starts
	 * RequestVideoFile.
	 */
	private class RequestVideo extends LetvHttpAsyncTask<Video> {

		private long vid;
		private String markId;
		private BDVideoPartner.Callback cb;

		public RequestVideo(Context context, long vid, BDVideoPartner.Callback cb) {
			super(context);
			this.vid = vid;
			this.cb = cb;
		}

		@Override
		public LetvDataHull<Video> doInBackground() {
			if (!isLocalSucceed()) {
				markId = null;
			}
			return LetvHttpApi.requestAlbumVideoInfo(0, String.valueOf(vid),
					"video", markId, new VideoParser());
		}

		@Override
		public void onPostExecute(int taskid, Video info) {
			// setVideo must run before RequestVideoFile is constructed, because that constructor
			// captures mid from the shared video.
			setVideo(info);
			vid = video.getId();
			new RequestVideoFile(context, cb).start();
		}

		@Override
		public void netNull() {
			// Every failure stage reports EVENT_DLNA_PLAY with a null payload, whatever bdAction
			// is, so callers recognise failure by the null object.
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}

		@Override
		public void netErr(int taskid, String msg) {
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}

		@Override
		public void dataNull(int taskid, String msg) {
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}
	}
	
	/**
	 * Same info request as RequestVideo, but it carries no callback, continues into
	 * RequestVideoFile2 and ignores failures.
	 */
	private class RequestVideo2 extends LetvHttpAsyncTask<Video> {

		private long vid;
		private String markId;
		private BDVideoPartner.Callback cb;

		public RequestVideo2(Context context, long vid) {
			super(context);
			this.vid = vid;
		}

		@Override
		public LetvDataHull<Video> doInBackground() {
			if (!isLocalSucceed()) {
				markId = null;
			}
			return LetvHttpApi.requestAlbumVideoInfo(0, String.valueOf(vid),
					"video", markId, new VideoParser());
		}

		@Override
		public void onPostExecute(int taskid, Video info) {
			setVideo(info);
			vid = video.getId();
			new RequestVideoFile2(context).start();
		}

		@Override
		public void netNull() {
		}

		@Override
		public void netErr(int taskid, String msg) {
		}

		@Override
		public void dataNull(int taskid, String msg) {
		}
	}

	
	/**
	 * Second stage: it requests the video file description for the captured mid, signed with a key
	 * built from the server time.
	 */
	private class RequestVideoFile extends LetvHttpAsyncTask<VideoFile> {

		String mid;
		BDVideoPartner.Callback cb;

		public RequestVideoFile(Context context, BDVideoPartner.Callback cb) {
			super(context);
			// The mid captured here is compared with video.getMid() at each later step; if another
			// request has replaced video meanwhile, the work is skipped.
			mid = video.getMid();
			this.cb = cb;
		}

		@Override
		public LetvDataHull<VideoFile> doInBackground() {
			LetvDataHull<VideoFile> data = null;
			// When isLocalSucceed() reports true, no request is made and null is returned.
			if (isLocalSucceed()) {
				return null;
			}
			// If the shared video changed after construction, no request is sent and data stays
			// null.
			if (mid.equals(video.getMid())) {
				// 初始化参数
				String splatid = LetvTools.getSplatid(bdAction);
				// Both the splatid and the playid depend on the current bdAction, so a download
				// and a DLNA request for the same mid send different parameters.
				int playid = LetvTools.getPlayid(bdAction);

				// 结合时间戳生成key
				String tm = String.valueOf(TimestampBean.getTm()
						.getCurServerTime());
				String key = LetvTools.generateVideoFileKey(mid, tm,
						splatid);
				// An empty videoFormat requests the application's configured video format; any other
				// value is sent as the format instead. parseRefVidByQiHu sets it, parseRefByVid and
				// parseRefByMmid set it back to empty.
				if (videoFormat.equals("")) {
					data = LetvHttpApi.requestVideoFile(0, mid, String.valueOf(playid),
							LetvApplication.getInstance().getVideoFormat(), tm,
							key, splatid, new VideoFileParser(
									video.getPay() == 2, bdAction));
				} else {
					data = LetvHttpApi.requestVideoFile(0, mid, String.valueOf(playid),
							videoFormat, tm, key, splatid, new VideoFileParser(
									video.getPay() == 2, bdAction));
				}
				// Error code 5 triggers exactly one retry. The server time is fetched again, and
				// only when that reply has data type DATA_IS_INTEGRITY are tm and the key rebuilt and the
				// request repeated. The key is derived from tm, so both must be regenerated
				// together.
				if (data != null && data.getErrMsg() == 5) {
					LetvDataHull<TimestampBean> dh = LetvHttpApi.getTimestamp(0,
							new TimestampParser());
					if (dh != null && dh.getDataType() == LetvDataHull.DATA_IS_INTEGRITY) {
						// 时间同步校正成功
						if (mid.equals(video.getMid())) {
							tm = String.valueOf(TimestampBean.getTm()
									.getCurServerTime());
							key = LetvTools.generateVideoFileKey(mid, tm,
									splatid);
							if (videoFormat.equals("")) {
								data = LetvHttpApi.requestVideoFile(0, mid,
										String.valueOf(playid), LetvApplication.getInstance()
												.getVideoFormat(), tm, key,
										splatid, new VideoFileParser(
												video.getPay() == 2,
												bdAction));
							} else {
								data = LetvHttpApi.requestVideoFile(0, mid,
										String.valueOf(playid), videoFormat, tm, key,
										splatid, new VideoFileParser(
												video.getPay() == 2,
												bdAction));
							}
						}
					}
				}
			}
			return data;
		}

		@Override
		public void onPostExecute(int taskid, VideoFile info) {
			// The next stage starts only while the video is unchanged; otherwise the chain ends
			// without any callback.
			if (mid.equals(video.getMid()))
				new RequestRealPlayUrl(context, info, mid, cb).start();
		}

		@Override
		public void netNull() {
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}

		@Override
		public void netErr(int taskid, String msg) {
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}

		@Override
		public void dataNull(int taskid, String msg) {
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}
	}

	/**
	 * Mirrors RequestVideoFile, including the single retry on error code 5, but continues into
	 * RequestRealPlayUrl2 and ignores failures.
	 */
	private class RequestVideoFile2 extends LetvHttpAsyncTask<VideoFile> {

		String mid;
		BDVideoPartner.Callback cb;

		public RequestVideoFile2(Context context) {
			super(context);
			mid = video.getMid();
		}

		@Override
		public LetvDataHull<VideoFile> doInBackground() {
			LetvDataHull<VideoFile> data = null;
			if (isLocalSucceed()) {
				return null;
			}
			// Skipped entirely when a newer request has replaced the shared video since
			// construction.
			if (mid.equals(video.getMid())) {
				// 初始化参数
				String splatid = LetvTools.getSplatid(bdAction);
				int playid = LetvTools.getPlayid(bdAction);

				// 结合时间戳生成key
				String tm = String.valueOf(TimestampBean.getTm()
						.getCurServerTime());
				String key = LetvTools.generateVideoFileKey(mid, tm,
						splatid);
				if (videoFormat.equals("")) {
					data = LetvHttpApi.requestVideoFile(0, mid, String.valueOf(playid),
							LetvApplication.getInstance().getVideoFormat(), tm,
							key, splatid, new VideoFileParser(
									video.getPay() == 2, bdAction));
				} else {
					data = LetvHttpApi.requestVideoFile(0, mid, String.valueOf(playid),
							videoFormat, tm, key, splatid, new VideoFileParser(
									video.getPay() == 2, bdAction));
				}
				// Same single retry as in RequestVideoFile: tm and the key are rebuilt only after
				// a DATA_IS_INTEGRITY timestamp reply.
				if (data != null && data.getErrMsg() == 5) {
					LetvDataHull<TimestampBean> dh = LetvHttpApi.getTimestamp(0,
							new TimestampParser());
					if (dh != null && dh.getDataType() == LetvDataHull.DATA_IS_INTEGRITY) {
						// 时间同步校正成功
						if (mid.equals(video.getMid())) {
							tm = String.valueOf(TimestampBean.getTm()
									.getCurServerTime());
							key = LetvTools.generateVideoFileKey(mid, tm, splatid);
							if (videoFormat.equals("")) {
								data = LetvHttpApi.requestVideoFile(0, mid,
										String.valueOf(playid), LetvApplication.getInstance()
												.getVideoFormat(), tm, key,
										splatid, new VideoFileParser(
												video.getPay() == 2,
												bdAction));
							} else {
								data = LetvHttpApi.requestVideoFile(0, mid,
										String.valueOf(playid), videoFormat, tm, key,
										splatid, new VideoFileParser(
												video.getPay() == 2,
												bdAction));
							}
						}
					}
				}
			}
			return data;
		}

		@Override
		public void onPostExecute(int taskid, VideoFile info) {
			if (mid.equals(video.getMid()))
				new RequestRealPlayUrl2(context, info, mid).start();
		}

		@Override
		public void netNull() {
		}

		@Override
		public void netErr(int taskid, String msg) {
		}

		@Override
		public void dataNull(int taskid, String msg) {
		}
	}
	
	/**
	 * Final stage: it picks HD or standard dispatch URLs from the video file, resolves the real
	 * URL and reports it according to bdAction.
	 */
	private class RequestRealPlayUrl extends LetvHttpAsyncTask<RealPlayUrlInfo> {
		private final VideoFile videoFile;
		private String mid;
		private DDUrlsResult ddUrlsResult;
		private BDVideoPartner.Callback cb;

		public RequestRealPlayUrl(Context context, VideoFile info, String mid,
				BDVideoPartner.Callback cb) {
			super(context);
			this.videoFile = info;
			this.mid = mid;
			this.cb = cb;
		}

		@Override
		public boolean onPreExecute() {
			// Quality starts from the user's preference and falls back when the bitrate list lacks
			// it. Example: preference HD but no HD in brList gives standard; preference standard
			// but no standard gives HD; DLNA always ends as HD.
			if (mid.equals(video.getMid())) {
				boolean isHd = PreferencesManager.getInstance().isPlayHd(context);

				if (isHd) {
					// 高清
					if (!PlayUtils.isSupportHd(video.getBrList())) {
						// 不支持高清
						isHd = false;
					}

				} else {// 默认流畅画质
					if (!PlayUtils.isSupportStandard(video.getBrList())) {
						// 不支持标清
						isHd = true;
					}
				}
				if (bdAction == BdAction.DLNA) {
					isHd = true;
				}
				// Returns true only when at least one dispatch URL exists; that result is kept in
				// ddUrlsResult for doInBackground to read.
				DDUrlsResult result = PlayUtils.getDDUrls(videoFile,
						isHd, false);
				if (result != null
						&& result.getDdurls() != null
						&& result.getDdurls().length > 0) {
					ddUrlsResult = result;
					return true;
				}
			}
			return false;
		}

		@Override
		public LetvDataHull<RealPlayUrlInfo> doInBackground() {
			if (mid.equals(video.getMid())) {

				// Relies on ddUrlsResult having been set by a successful onPreExecute.
				LetvDataHull<RealPlayUrlInfo> data = PlayUtils
						.getRealUrl(ddUrlsResult.getDdurls());
				// Only a hull of data type DATA_IS_INTEGRITY is passed on; anything else yields null.
				if (data.getDataType() == LetvDataHull.DATA_IS_INTEGRITY) {
					return data;
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(int taskid, RealPlayUrlInfo info) {
			// Reports a URL only for an HTTP 200 result while the video is unchanged; any other
			// case falls through to the null EVENT_DLNA_PLAY report below.
			if (HttpURLConnection.HTTP_OK == info.getCode() // 标记成功了，且链接没改变。
					&& mid.equals(video.getMid())) {
				IVideo iVideo = new IVideo();
			
				switch (bdAction) {
				case PLAY:
					break;
				// DOWNLOAD puts the URL in mDownloadUrl and sends EVENT_START_DOWNLOAD; DLNA puts
				// it in mPlayUrl and sends EVENT_DLNA_PLAY.
				case DOWNLOAD:
					iVideo.mDownloadUrl = info.getRealUrl();
					Log.e("sf", info.getRealUrl());
					cb.onEvent(BDVideoPartner.EVENT_START_DOWNLOAD,
							"EVENT_START_DOWNLOAD", iVideo);
					break;
				case DLNA:
					iVideo.mPlayUrl = info.getRealUrl();
					cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
							"EVENT_DLNA_PLAY", iVideo);
					break;
				}
			} else {
				cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
						"EVENT_DLNA_PLAY", null);
			}

		}

		@Override
		public void netNull() {
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}

		@Override
		public void netErr(int taskid, String msg) {
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}

		@Override
		public void dataNull(int taskid, String msg) {
			cb.onEvent(BDVideoPartner.EVENT_DLNA_PLAY,
					"EVENT_DLNA_PLAY", null);
		}
	}

	/**
	 * Same quality selection and URL resolution as RequestRealPlayUrl, but the result leaves this
	 * class only through vidDownloadUrl.
	 */
	private class RequestRealPlayUrl2 extends LetvHttpAsyncTask<RealPlayUrlInfo> {
		private final VideoFile videoFile;
		private String mid;
		private DDUrlsResult ddUrlsResult;

		public RequestRealPlayUrl2(Context context, VideoFile info, String mid) {
			super(context);
			this.videoFile = info;
			this.mid = mid;
		}

		@Override
		public boolean onPreExecute() {
			// Same fallback rules as RequestRealPlayUrl: the preference is dropped if the bitrate
			// list lacks it, and DLNA forces HD.
			if (mid.equals(video.getMid())) {
				boolean isHd = PreferencesManager.getInstance().isPlayHd(context);

				if (isHd) {
					// 高清
					if (!PlayUtils.isSupportHd(video.getBrList())) {
						// 不支持高清
						isHd = false;
					}

				} else {// 默认流畅画质
					if (!PlayUtils.isSupportStandard(video.getBrList())) {
						// 不支持标清
						isHd = true;
					}
				}
				if (bdAction == BdAction.DLNA) {
					isHd = true;
				}
				DDUrlsResult result = PlayUtils.getDDUrls(videoFile, isHd, false);
				if (result != null && result.getDdurls() != null
						&& result.getDdurls().length > 0) {
					ddUrlsResult = result;
					return true;
				}
			}
			return false;
		}

		@Override
		public LetvDataHull<RealPlayUrlInfo> doInBackground() {
			if (mid.equals(video.getMid())) {

				// Uses the dispatch URLs stored by onPreExecute; only a DATA_IS_INTEGRITY hull is
				// returned.
				LetvDataHull<RealPlayUrlInfo> data = PlayUtils.getRealUrl(ddUrlsResult
						.getDdurls());
				if (data.getDataType() == LetvDataHull.DATA_IS_INTEGRITY) {
					return data;
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(int taskid, RealPlayUrlInfo info) {
			// Acts only on HTTP 200 for an unchanged video; anything else is dropped silently.
			if (HttpURLConnection.HTTP_OK == info.getCode() // 标记成功了，且链接没改变。
					&& mid.equals(video.getMid())) {
				IVideo iVideo = new IVideo();

				switch (bdAction) {
				case PLAY:
					break;
				case DOWNLOAD:
					iVideo.mDownloadUrl = info.getRealUrl();
					// getInstance returns this same shared instance, so the URL lands in the field
					// that getVidDownloadUrl reads.
					LetvParseRef.getInstance().setVidDownloadUrl(info.getRealUrl());
					break;
				case DLNA:
					iVideo.mPlayUrl = info.getRealUrl();
					break;
				}
			}
		}
		/**
		 * Failures in this no-callback chain are ignored, so vidDownloadUrl keeps whatever value
		 * it held before.
		 */
		@Override
		public void netNull() {
		}

		@Override
		public void netErr(int taskid, String msg) {
		}

		@Override
		public void dataNull(int taskid, String msg) {
		}
	}
}
