/*
 * Hosts a full-screen video player. On creation it finds the fragment and overlay layouts, builds
 * a PlayAlbumController and registers it as both the fragment's state listener and the listener
 * for time, network and battery changes, then forces the full-screen window. The live instance is
 * kept in a static field so the static helpers pause and finsh can reach it from outside. The
 * state broadcast receiver is registered in onResume and removed in onPause, while the
 * network-state receiver stays registered until onDestroy. Static timestamps shared by all
 * instances decide whether coming back to the foreground should request the client IP again.
 */
package com.letv.sdk.onehundredtv.video.play.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.com.iresearch.mvideotracker.IRVideo;

import com.letv.http.bean.LetvDataHull;
import com.letv.pp.service.LeService;
import com.letv.sdk.onehundredtv.video.BDVideoPartner;
import com.letv.sdk.onehundredtv.video.IVideo;
import com.letv.sdk.onehundredtv.video.R;
import com.letv.sdk.onehundredtv.video.play.PlayAdLayout;
import com.letv.sdk.onehundredtv.video.play.PlayAlbumController;
import com.letv.sdk.onehundredtv.video.play.PlayController;
import com.letv.sdk.onehundredtv.video.play.async.LetvHttpAsyncTask;
import com.letv.sdk.onehundredtv.video.play.async.RequestIPTask;
import com.letv.sdk.onehundredtv.video.play.bean.SdkDownload;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.parse.SdkDownloadParse;
import com.letv.sdk.onehundredtv.video.play.receiver.NetStateReceiver;
import com.letv.sdk.onehundredtv.video.play.utils.LetvUtil;
import com.letv.sdk.onehundredtv.video.play.utils.UIs;
import com.letv.sdk.onehundredtv.video.play.view.LetvPlayGestureLayout;

import java.io.IOException;

public class BasePlayActivity extends FragmentActivity {

	protected BasePlayFragment playFragment;
	protected FrameLayout playUpperLayout, playUpper;
	protected LetvPlayGestureLayout playGestrue;

	protected PlayAdLayout adLayout;

	public PlayController mPlayController;

	public static final int PLAY_MODE_SYSTEM = 1;
	public static final int PLAY_MODE_NATIVE = 2;

	public static final int LOGIN_REQUESTCODE = 0x10;
	public static final int PAY_REQUESTCODE = 0x11;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no activity is
	 * alive; a later onCreate overwrites an earlier instance.
	 */
	private static BasePlayActivity instance;

	public static BasePlayActivity getInstance() {
		return instance;
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, BasePlayActivity.class);
		// A context that is not an Activity has no task to start into, so Android requires the
		// new-task flag there.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public interface OnRelevantStateChangeListener {
		void onTimeChange();

		void onNetChange();

		void onBatteryChange(int status, int curPower);
	}

	private OnRelevantStateChangeListener onRelevantStateChangeListener;

	/**
	 * Does nothing unless an activity exists and its controller is a PlayAlbumController; in that
	 * case both the album controller and its full-screen controller are paused.
	 */
	public static void pause() {
		if (getInstance() == null) {
			return;
		}
		PlayController mPlayController = getInstance().mPlayController;
		if (mPlayController != null && mPlayController instanceof PlayAlbumController) {
			((PlayAlbumController) mPlayController).pause();
			((PlayAlbumController) mPlayController).mFullController.pause();

		}
	}

	public static void finsh() {
		if (getInstance() != null)
			getInstance().finish();
	}

	/**
	 * Reuses this activity for a new launch: playback is stopped and the old controller is
	 * formatted before initView replaces mPlayController, so that order must be kept. The window
	 * is then set up again for the new controller.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		playFragment.pause();
		playFragment.stopPlayback();
		mPlayController.format();
		initView();
		initWindow();
	};

	/**
	 * Order matters here: findView must run before initView, which uses playFragment, and
	 * initWindow calls into the controller that initView creates. The download-settings request
	 * then runs asynchronously.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		setContentView(R.layout.activity_play);
		findView();
		initView();
		initWindow();
		new RequestSdkDownload(this).start();

	}

	/**
	 * 检查数据传送方式
	 */
	private LeService p2pService = null;

	/**
	 * Chooses P2P playback only when the video format equals "ios" ignoring case, and stores that
	 * choice. It starts a LeService on local port 6990 only while p2pService is null, then shares
	 * the started service through LetvApplication. Because the field is assigned before
	 * startService, an IOException is printed and the start is not attempted again.
	 */
	private void setUtp() {
		if ("ios".equalsIgnoreCase(LetvApplication.getInstance().getVideoFormat())) {
			PreferencesManager.getInstance().setUtp(true);
		} else {
			PreferencesManager.getInstance().setUtp(false);
		}
		boolean isUtpPlayback = PreferencesManager.getInstance().getUtp();

		if (isUtpPlayback && p2pService == null) {
			p2pService = new LeService();
			try {
				p2pService.startService(this, 6990, "cache.max_size=20M&downloader.pre_download_size=4M&enable_android_log=false&app_id=YOUR_APP_ID");
				LetvApplication.getInstance().setP2pService(p2pService);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the SDK download toggle and APK URL in the background through the async task base
	 * class.
	 */
	private class RequestSdkDownload extends LetvHttpAsyncTask<SdkDownload> {

		private Context context;

		public RequestSdkDownload(Context act) {
			super(act);

			this.context = act;
		}

		@Override
		public LetvDataHull<SdkDownload> doInBackground() {
			return LetvHttpApi.sdkDownload(0, new SdkDownloadParse(), context);
		}

		/**
		 * Preferences are written only when the status is "1"; any other status leaves the stored
		 * toggle and URL unchanged.
		 */
		@Override
		public void onPostExecute(int actionId, SdkDownload result) {

			if ("1".equals(result.getStatus())) {
				PreferencesManager.getInstance().setSDKDownloadToggle(result.getStatus());
				if (result.getApkurl() != "")
					PreferencesManager.getInstance().setApkUrl(result.getApkurl());
				else
					PreferencesManager.getInstance().setApkUrl("");

			}
		}
	}

	/**
	 * Static, so the timing outlives a single activity; an endTime of 0 means no stop has been
	 * recorded yet.
	 */
	private static long startTime = 0;
	private static long endTime = 0;

	private static boolean isForeground = false;

	/**
	 * Registers both receivers, then decides whether the app has just come back to the foreground
	 * and whether the client IP should be fetched again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerConnectivityChangeReceiver();

		registerReceiver();

		startTime = System.currentTimeMillis();
		// For example, a stop at 100000 ms and a resume at 175000 ms give (175000 - 100000) / 1000
		// = 75 seconds, which is enough for a new IP request.
		long elapsedSec = (startTime - endTime) / 1000;
		if (LetvUtil.isAppOnForeground() && !isForeground) {
			isForeground = true;
			// The IP is requested only when none is known yet and either at least 60 seconds have
			// passed since the last stop or this is the first resume. The callback is empty, so
			// nothing else runs after a successful request.
			if ((elapsedSec >= 60 || endTime == 0) && LetvApplication.getInstance().getIp() == null) {
				RequestIPTask ipTask = new RequestIPTask(BasePlayActivity.this);
				ipTask.setGetIpSuccessCallback(new Runnable() {

					@Override
					public void run() {
					}
				});
				ipTask.start();
			}

		}

		// Seeds endTime on the first resume so that later elapsed-time calculations have a base.
		if (endTime == 0) {
			endTime = System.currentTimeMillis();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		endTime = System.currentTimeMillis();
		// isForeground is reset only when the whole app has left the foreground, so moving between
		// its own screens does not trigger a new IP request.
		if (!LetvUtil.isAppOnForeground() && isForeground) {
			isForeground = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only the state receiver is removed here. The connectivity receiver is guarded by
		// isNetStateReceiver, so repeated resumes do not register it twice.
		unregisterReceiver();

	}

	/**
	 * Reapplies full screen and the controller's direction after a configuration change that the
	 * activity handles without being recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initWindow();
	}

	/**
	 * The controller gets the first chance at every key; only keys it does not consume fall
	 * through to the default behaviour, such as back finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mPlayController.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	private void findView() {
		playUpperLayout = (FrameLayout) findViewById(R.id.play_upper_layout);
		playUpper = (FrameLayout) findViewById(R.id.play_upper);
		playFragment = (BasePlayFragment) getSupportFragmentManager().findFragmentById(R.id.play_fragment);

		playGestrue = (LetvPlayGestureLayout) findViewById(R.id.play_gestrue);
		adLayout = (PlayAdLayout) findViewById(R.id.play_ad_layout);
	}

	private void initView() {
		PlayAlbumController controller = new PlayAlbumController(this);
		mPlayController = controller;
		// One controller object serves both as the fragment's state listener and, below, as the
		// relevant-state listener, so both event streams reach the same place.
		playFragment.setStateChangeListener(controller);

		mPlayController.create();

		setOnRelevantStateChangeListener(mPlayController);

		playFragment.setNotResumeSeek(false);
	}

	private void initWindow() {
		UIs.zoomViewFull(playUpperLayout);
		UIs.fullScreen(this);
		mPlayController.changeDirection(true);
	}

	public FrameLayout getPlayUpper() {
		return playUpper;
	}

	public void setPlayUpper(FrameLayout playUpper) {
		this.playUpper = playUpper;
	}

	public BasePlayFragment getPlayFragment() {
		return playFragment;
	}

	public void setPlayFragment(BasePlayFragment playFragment) {
		this.playFragment = playFragment;
	}

	public LetvPlayGestureLayout getPlayGestrue() {
		return playGestrue;
	}

	public void setPlayGestrue(LetvPlayGestureLayout playGestrue) {
		this.playGestrue = playGestrue;
	}

	public OnRelevantStateChangeListener getOnRelevantStateChangeListener() {
		return onRelevantStateChangeListener;
	}

	public void setOnRelevantStateChangeListener(OnRelevantStateChangeListener onRelevantStateChangeListener) {
		this.onRelevantStateChangeListener = onRelevantStateChangeListener;
	}

	// 注册广播
	public void registerReceiver() {
		// Registration errors are printed and swallowed; after a failure, none of the three
		// actions reaches the listener.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(mBroadcastReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregisterReceiver() {
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sends each broadcast to the matching listener method; nothing happens when no
			// listener is set.
			if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				if (onRelevantStateChangeListener != null)
					onRelevantStateChangeListener.onTimeChange();
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (onRelevantStateChangeListener != null)
					onRelevantStateChangeListener.onNetChange();
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {// 电池电量变化
				int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
				int level = intent.getExtras().getInt("level", 0);
				int scale = intent.getExtras().getInt("scale", 100);
				// Converts the raw level to a percentage with integer arithmetic: level 45 on
				// scale 50 gives 45 * 100 / 50 = 90. Missing extras default to level 0 and scale
				// 100, which gives 0.
				int curPower = level * 100 / scale;
				if (onRelevantStateChangeListener != null)
					onRelevantStateChangeListener.onBatteryChange(status, curPower);
			}
		}
	};

	public PlayAdLayout getAdLayout() {
		return adLayout;
	}

	/**
	 * instance is cleared before the views are emptied, so the static helpers stop reaching this
	 * activity while it is torn down. The controller is destroyed before its field is set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterConnectivityChangeReceiver();
		instance = null;
		playUpper.removeAllViews();
		playUpperLayout.removeAllViews();
		if (mPlayController != null)
			mPlayController.onDestroy();

		mPlayController = null;
		playUpper = null;
		playUpperLayout = null;
		// The IRVideo play info is cleared only when the API level is above FROYO.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			IRVideo.getInstance(this).clearVideoPlayInfo();
			Log.e("ywy", "\u827e\u745e\u7edf\u8ba1--onDestroy9");
		}

	}

	private boolean isNetStateReceiver = false;
	private NetStateReceiver mNetStateReceiver;

	/**
	 * The flag keeps registration to one at a time and lets the unregister step skip when nothing
	 * was registered; exceptions in either step are discarded without output.
	 */
	private void registerConnectivityChangeReceiver() {
		try {
			if (!isNetStateReceiver) {

				mNetStateReceiver = new NetStateReceiver();
				registerReceiver(mNetStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

				isNetStateReceiver = true;
			}

		} catch (Exception e) {
		}
	}

	private void unregisterConnectivityChangeReceiver() {
		try {
			if (isNetStateReceiver) {
				unregisterReceiver(mNetStateReceiver);

				isNetStateReceiver = false;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * On EVENT_PLAY_STOP, broadcasts a play-finished intent carrying the uid, source, video id,
	 * episode and end position. end_pos is in whole seconds, so an mCurrentTime of 125500 ms
	 * becomes 125. Every other event type does nothing.
	 */
	private BDVideoPartner.Callback cb = new BDVideoPartner.Callback() {
		@Override
		public void onEvent(int type, String extra, IVideo video) {
			if (type == BDVideoPartner.EVENT_PLAY_START) {
			} else if (type == BDVideoPartner.EVENT_DLNA_PLAY) {
			} else if (type == BDVideoPartner.EVENT_PLAY_PAUSE) {
			} else if (type == BDVideoPartner.EVENT_PLAY_STOP) {
				Intent intent = new Intent("com.htc.china.videos.intent.play_finished");

				Bundle b = new Bundle();
				b.putString("uid", video.mUid);
				b.putInt("source", video.mSource);

				b.putBoolean("error", false);
				b.putBoolean("is_completed", true);
				b.putString("video_id", video.vID + "");
				b.putInt("episode_id", video.mCurrentEpisold);
				b.putInt("end_pos", (int) (video.mCurrentTime / 1000));

				intent.putExtras(b);
				sendBroadcast(intent);
			} else if (type == BDVideoPartner.EVENT_PLAY_RESUME) {
			} else if (type == BDVideoPartner.EVENT_PLAY_NEXT) {
			} else if (type == BDVideoPartner.EVENT_PLAY_PREV) {
			} else if (type == BDVideoPartner.EVENT_FAVORITE) {
			} else if (type == BDVideoPartner.EVENT_FAVORITE_CANCEL) {
			} else if (type == BDVideoPartner.EVENT_START_DOWNLOAD) {
			} else if (type == BDVideoPartner.EVENT_PLAY_PREV) {
			}
		}
	};
}
