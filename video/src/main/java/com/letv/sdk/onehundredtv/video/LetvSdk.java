/*
 * Process-wide singleton that callers configure with a context, an event callback and a video
 * before asking it to play or parse. On the first play it runs a one-time setup in a fixed order:
 * statistics, the optional local P2P service, analytics trackers, the HTTP API, ads and the
 * default HD preference. It then launches the player activity. clear() drops the callback and
 * video and re-arms that setup. Pause, finish and download-state calls forward to the player
 * classes and do nothing useful until a player exists.
 */
package com.letv.sdk.onehundredtv.video;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.com.iresearch.mapptracker.IRMonitor;
import cn.com.iresearch.mvideotracker.IRVideo;
import cn.com.iresearch.mvideotracker.VVUtil;

import com.letv.ads.AdsManager;
import com.letv.datastatistics.DataStatistics;
import com.letv.pp.service.LeService;
import com.letv.sdk.onehundredtv.video.play.PlayAlbumFullController;
import com.letv.sdk.onehundredtv.video.play.async.LetvParseRef;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.impl.BasePlayActivity;
import com.letv.sdk.onehundredtv.video.play.utils.LetvConfiguration;
import com.letv.sdk.onehundredtv.video.play.utils.LetvConstant;
import com.letv.sdk.onehundredtv.video.play.utils.LetvUtil;
import com.letv.sdk.onehundredtv.video.play.utils.LogInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LetvSdk {

	private LeService p2pService = null;

	public Context context;

	/**
	 * Prefers the context set through setConetxt and falls back to the registered ContextCallback.
	 * It returns null when neither is set, which makes play and parseRef log and return.
	 */
	public Context getContext() {
		if (context != null)
			return context;
		else if (instance.mContextCallback != null)
			return instance.mContextCallback.getContext();
		else
			return null;
	}

	public void setConetxt(Context context) {
		this.context = context;
	}

	private IVideo video;

	/**
	 * @return the video
	 */
	public IVideo getVideo() {
		return video;
	}

	/**
	 * @param video
	 *            the video to set
	 */
	public void setVideo(IVideo video) {
		this.video = video;
	}

	private boolean isInit = false;

	private BDVideoPartner.Callback cb;

	public BDVideoPartner.Callback getCb() {
		return cb;
	}

	public void registerCallBack(BDVideoPartner.Callback cb) {
		this.cb = cb;
	}

	private LetvSdk() {
	}

	public static LetvSdk instance;

	/**
	 * Created lazily on first call; every later call returns the same object.
	 */
	public static LetvSdk getInstance() {
		if (instance == null) {
			instance = new LetvSdk();
		}
		return instance;
	}

	/**
	 * A video format of "no" turns the UTP preference off before it is read. With UTP enabled, the
	 * app id is read from letv.properties on the classpath and a LeService is started on port
	 * 6990. A negative start code stores a null service in the application; otherwise the started
	 * service is stored. An IOException while loading the properties leaves the application's
	 * service untouched.
	 */
	private void setUtp() {
		if ("no".equalsIgnoreCase(LetvApplication.getInstance().getVideoFormat())) {
			PreferencesManager.getInstance().setUtp(false);
		}
		if (PreferencesManager.getInstance().getUtp()) {

			p2pService = new LeService(false, true);
			try {
				Properties pro = new Properties();
				InputStream in = LetvSdk.class.getClassLoader()
						.getResourceAsStream("letv.properties");
				try {
					pro.load(in);
				} finally {
					// Closing in finally releases the resource stream even when load throws.
					in.close();
				}
				app_id_value = pro.getProperty("letv.app_id").trim();
				long ret = p2pService.startService(
						getContext(),
						6990,
						"cache.max_size=20M&downloader.pre_download_size=10M&enable_android_log=false&app_id="
								+ app_id_value + "");
				LogInfo.log("utp", "utp.startService 2 failed code:" + ret);
				if (ret < 0) {
					LogInfo.log("utp", "utp.startService failed code:" + ret);
					if (LetvConfiguration.isDebug()) {
					}
					LetvApplication.getInstance().setP2pService(null);
				} else
					LetvApplication.getInstance().setP2pService(p2pService);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String app_id_value;

	public ContextCallback mContextCallback;

	private void initPlay() {
		// Guard so the setup below runs once until clear() resets isInit.
		if (isInit)
			return;
		isInit = true;
		// 初始化DataStatistics，设置是否 开启调试模式
		DataStatistics.getInstance().setDebug(LetvUtil.isDebug());
		String model = android.os.Build.MODEL;
		// Spaces are stripped so a model such as "ZTE U793" matches "ZTEU793"; those two models
		// skip the P2P service entirely.
		model = model.replaceAll(" ", "");
		if (!model.equalsIgnoreCase("ZTEU793")
				&& !model.equalsIgnoreCase("HTCT328t")) {
			setUtp();
		}
		// The IRVideo tracker is only initialised above API level 8 (Froyo).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			IRVideo.getInstance(getContext()).init("YOUR_IRVIDEO_UA_ID");
			VVUtil.isDebug = LetvConfiguration.isDebug();
			Log.e("ywy", "艾瑞统计--init--艾瑞加码log信息8");
		}
		LetvHttpApi.initialize(LetvConstant.Global.PCODE,
				LetvConstant.Global.VERSION);
		IRMonitor.getInstance(getContext()).Init("YOUR_IRMONITOR_APP_KEY",
				LetvUtil.generateDeviceId(getContext()), LetvConfiguration.isDebug());

		initAds();
		initPlayHd();

	}

	private void initAds() {
		AdsManager.getInstance().initAdData(getContext(), "androidPhone", //
				"android", LetvUtil.getClientVersionName(getContext()), //
				LetvUtil.getPcode(), //
				LetvConfiguration.isDebug());

		// The ads module is always told the user is not a VIP.
		AdsManager.getInstance().setVipCallBack(new AdsManager.VipCallBack() {

			@Override
			public boolean isVip() {
				return false;
			}
		});
		AdsManager.getInstance().initAd(getContext(), LetvConfiguration.isDebug(),
				//
				LetvConfiguration.isDebug());
	}

	private void initPlayHd() {
		// Runs only while the one-time control flag is open: HD is chosen unless the 350 live URL
		// mode is on, then the flag is closed so later setups keep the stored choice.
		if (!PreferencesManager.getInstance().playBrControlIsClose(getContext())) {
			boolean isLiveUrl350 = LetvApplication.getInstance().isLiveUrl_350();
			if (isLiveUrl350) {
				PreferencesManager.getInstance().setIsPlayHd(false);
			} else {
				PreferencesManager.getInstance().setIsPlayHd(true);
			}
			PreferencesManager.getInstance().closePlayBrControl(getContext());
		}
	}

	/**
	 * 初始化parseref，设置是否开启调试模式
	 */
	private void initParseRef() {
		// 初始化DataStatistics，设置是否 开启调试模式
		DataStatistics.getInstance().setDebug(LetvUtil.isDebug());
		LetvHttpApi.initialize(LetvConstant.Global.PCODE,
				LetvConstant.Global.VERSION);
	}

	public void clear() {
		// The context and context callback are kept, so play can be called again without
		// re-registering.
		cb = null;
		video = null;
		isInit = false;
	}

	public void play(Context context, IVideo video) {
		// The check uses the stored context, but the activity is launched with the passed-in
		// context.
		if (getContext() != null) {
			this.video = video;
			initPlay();
			BasePlayActivity.launch(context);
		} else {
			Log.d("lhz", "context or callback not register!!");
		}
	}

	public void changeDownState(int state) {
		 // No-op when no full-screen controller has been created yet.
		 if (PlayAlbumFullController.getPlayAlbumController() == null)return;
		 Log.e("sf", "changedownstate");
		 PlayAlbumFullController.getPlayAlbumController().mFullController.download(state);
	}

	public void setDownLoadShow(boolean show) {
		if (PlayAlbumFullController.getPlayAlbumController() == null)
			return;
		PlayAlbumFullController.getPlayAlbumController().mFullController
				.setDownLoadShow(show);
	}

	public void parseRef(Context context, long vid) {
		// Needs both an event callback and a context; the parse result is delivered through the
		// registered callback with the DOWNLOAD action.
		if (getCb() != null && getContext() != null) {
			initParseRef();
			LetvParseRef.getInstance().parseRefByVid(context, vid,
					LetvParseRef.BdAction.DOWNLOAD, getCb());
		} else {
			Log.d("lhz", "context or callback not register!!");
		}

	}

	public void pausePlay() {
		BasePlayActivity.pause();
	}

	public void finshPlay() {
		BasePlayActivity.finsh();
	}

	/**
	 * @param mContextCallback
	 *            the context callback to set
	 */
	public void setCallback(ContextCallback mContextCallback) {
		this.mContextCallback = mContextCallback;
	}

	/**
	 * Fallback context source consulted by getContext when no context was set directly.
	 */
	public interface ContextCallback {
		public abstract Context getContext();
	}

}
