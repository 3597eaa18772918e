/*
 * Sample host activity that registers itself with LetvSdk as context and event listener, then
 * plays videos. On creation it sets full brightness and plays a video described by intent extras
 * if present. It also wires three buttons: parse-and-play, plain play, and parse only. Events come
 * back through one callback that logs them, re-registers the context on pause and marks downloads
 * as ongoing.
 */
package com.letv.sdk.onehundredtv.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.letv.sdk.onehundredtv.video.play.async.LetvParseRef;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;

public class MainActivity extends Activity {
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// getContext prefers the context set just below, so this callback is only consulted if
		// that one is absent.
		LetvSdk.getInstance().setCallback(new LetvSdk.ContextCallback() {
			@Override
			public Context getContext() {
				System.out.println(" MainActivity.this getContext() ");
				return MainActivity.this;
			}
		});
		LetvSdk.getInstance().setConetxt(this);
		LetvSdk.getInstance().registerCallBack(cb);
		LetvSdk.getInstance().getContext();
		/**
		 * 接收处理外部传递过来的播放数据
		 */
		Intent intent = getIntent();
		ButtonToggle.setScreenBrightness(this, 255);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Continues if any one of the five keys is present; returning here also skips
				// wiring the buttons below.
				if (!bundle.containsKey("uid")
						&& !bundle.containsKey("source")
						&& !bundle.containsKey("video_id")
						&& !bundle.containsKey("episode_id")
						&& !bundle.containsKey("start_pos")) {
					return;
				}
				String uid = bundle.getString("uid");
				// getInt returns 0 for a missing key.
				int source = bundle.getInt("source");
				String video_id = bundle.getString("video_id");
				int start_pos = bundle.getInt("start_pos");

				// video1 is reused across launches, so fields not overwritten keep earlier values.
				if (video1 == null)
					video1 = new IVideo();
				// parseInt throws NumberFormatException when video_id is missing (null) or not
				// numeric.
				video1.vID = Integer.parseInt(video_id);
				video1.mCurrentTime = start_pos;
				video1.mUid = uid;
				video1.mSource = source;

				LetvSdk.getInstance().play(this, video1);
			}
		}
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video1 == null)
					video1 = new IVideo();
				// The parse result arrives later through cb, while playback of video1 starts right
				// away.
				LetvParseRef.getInstance().parseRefByMmid(MainActivity.this,
						1800348L, LetvParseRef.BdAction.DOWNLOAD, cb);

				video1.vID = 2100756L;
				video1.mCurrentTime = 10;
				video1.mIsFavorite = true;
				// HD is switched off before play so this video starts in standard definition.
				PreferencesManager.getInstance().setIsPlayHd(false);
				LetvSdk.getInstance().play(MainActivity.this, video1);
			}
		});

		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh video is built per tap, with the download option hidden.
				IVideo video2 = new IVideo();
				video2.vID = 1918595L;
				video2.mCurrentTime =2000;
				video2.isShowDownload=false;
				LetvSdk.getInstance().play(MainActivity.this, video2);
			}
		});

		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only parses, asking for mp4; no playback is started here, and the HD preference
				// is set after the request is issued.
				LetvParseRef.getInstance().parseRefVidByQiHu(
						MainActivity.this, 1607678L, LetvParseRef.BdAction.DOWNLOAD, cb,
						"mp4");
				PreferencesManager.getInstance().setIsPlayHd(true);
			}
		});
	}

	IVideo video1;

	/**
	 * Branches are checked in order, so an event matching an earlier condition never reaches a
	 * later branch.
	 */
	private BDVideoPartner.Callback cb = new BDVideoPartner.Callback() {
		@Override
		public void onEvent(int event, String eventName, IVideo video) {
			System.out.println("video.play==" + (video == null ? null : video.mPlayUrl));
			if (event == BDVideoPartner.EVENT_PLAY_START) {
				System.out.println(video.mPlayUrl);
			} else if (event == BDVideoPartner.EVENT_PLAY_PAUSE) {
				// Re-registers this activity as the SDK's context when playback pauses.
				LetvSdk.getInstance().setConetxt(MainActivity.this);
			} else if (event == BDVideoPartner.EVENT_PLAY_STOP) {
				System.out.println("com.htc.china.videos.intent.play_finished");

			} else if (event == BDVideoPartner.EVENT_PLAY_RESUME// 恢复播放
					|| event == BDVideoPartner.EVENT_PLAY_NEXT// 播放下一曲
					|| event == BDVideoPartner.EVENT_PLAY_PREV// 播放上一曲
					|| event == BDVideoPartner.EVENT_FAVORITE// 收藏电影
					|| event == BDVideoPartner.EVENT_FAVORITE_CANCEL// 取消收藏
			) {

			} else if (event == BDVideoPartner.EVENT_START_DOWNLOAD) {

				// Does nothing if the full-screen player controller does not exist yet.
				LetvSdk.getInstance().changeDownState(IVideo.DOWNLOAD_ONGOING);
				System.out.println("cao==" + video.mDownloadUrl);
			} else if (event == BDVideoPartner.EVENT_PLAY_PREV) {

			} else if (event == BDVideoPartner.EVENT_CONTEXT) {

			} else if (event == BDVideoPartner.EVENT_PLAY_FAILURE) {

			} else if (event == BDVideoPartner.EVENT_PARSE_REFER_DONE) {

			}
		}
	};

}
