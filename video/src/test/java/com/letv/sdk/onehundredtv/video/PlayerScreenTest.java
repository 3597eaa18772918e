package com.letv.sdk.onehundredtv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.sdk.onehundredtv.video.play.bean.IP;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.impl.BasePlayActivity;
import com.letv.sdk.onehundredtv.video.play.impl.LetvWebViewActivity;
import com.media.VideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The player screen and the rules it rests on, run as the app joins
 * MainActivity, LetvSdk and BasePlayActivity, against the video-service stand-in on a catalogue each
 * test writes. Play addresses are the stand-in's, MEDIA/5VID_350.mp4 (mid "5" + id, standard rate).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HostRun app;

	@After
	public void stopServer() {
		if (app != null) {
			app.server.stop();
		}
	}

	// ---- the catalogue

	private void save(String path, JSONObject o) throws Exception {
		File f = new File(tmp.getRoot(), path + ".json");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), o.toString().getBytes("UTF-8"));
	}

	private JSONObject video(long id, long pid, int cid, int episode, long duration, long btime) throws Exception {
		return new JSONObject().put("id", id).put("pid", pid).put("mid", "5" + id).put("cid", cid)
				.put("nameCn", "Video " + id).put("episode", episode).put("duration", duration).put("btime", btime)
				.put("play", 1).put("brList", new JSONArray().put("350").put("1000"));
	}

	private void saveVideo(long id, long duration, long btime) throws Exception {
		save("videos/" + id, video(id, 0, 1, 1, duration, btime));
	}

	/** An album aid and its episodes aid+1.. (45 min each, a 90 s intro). */
	private void album(long aid, String style, int cid, int episodes) throws Exception {
		save("albums/" + aid, new JSONObject().put("id", aid).put("style", style).put("cid", cid));
		for (int i = 1; i <= episodes; i++) {
			save("videos/" + (aid + i), video(aid + i, aid, cid, i, 2700, 90));
		}
	}

	// ---- the app

	private void start() throws Exception {
		app = new HostRun(tmp.getRoot());
		app.launch(new Intent());
	}

	private void play(long vid, long seconds) throws Exception {
		IVideo video = new IVideo();
		video.vID = vid;
		video.mCurrentTime = seconds;
		play(video);
	}

	/** Plays through LetvSdk as the host does and waits for the new player screen. */
	private void play(IVideo video) throws Exception {
		final BasePlayActivity old = app.player;
		LetvSdk.getInstance().play(app.main, video);
		until("the player", () -> app.player != old);
	}

	/** Waits until the player has the address open and prepared. */
	private VideoView playing(String uri) throws Exception {
		until(uri, () -> app.videoView() != null && uri.equals(uri())
				&& app.player.getPlayFragment().isInPlaybackState());
		return app.videoView();
	}

	private VideoView playing(long vid) throws Exception {
		return playing(media(vid));
	}

	private String media(long vid) {
		return app.server.getAddress() + "/media/5" + vid + "_350.mp4";
	}

	private String uri() {
		return HostRun.shadow(app.videoView()).getVideoURIString();
	}

	/** The device's player reaches the end; like a failure below, it stops playing first. */
	private void complete() throws Exception {
		app.videoView().stopPlayback();
		HostRun.shadow(app.videoView()).getOnCompletionListener().onCompletion(null);
		app.settle(20);
	}

	private void fail() throws Exception {
		app.videoView().stopPlayback();
		HostRun.shadow(app.videoView()).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		app.settle(20);
	}

	private void closed() throws Exception {
		until("the player closed", () -> app.player.isDestroyed());
	}

	/** Waits for the load layout's error screen and returns its text. */
	private String error() throws Exception {
		until("an error screen", () -> view(R.id.play_load_error).isShown());
		return text(R.id.play_load_error_text);
	}

	private View view(int id) {
		return app.player.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) throws Exception {
		view(id).performClick();
		app.settle(20);
	}

	private void until(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			app.settle(20);
		}
	}

	/** The shown TextView under v with exactly that text, or null. */
	private static TextView shown(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = shown(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** One finger down at (x1, y1), moved to (x2, y2) and lifted; fractions of the player's size. */
	private void touch(float x1, float y1, float x2, float y2) throws Exception {
		View root = app.player.getWindow().getDecorView();
		float w = root.getWidth(), h = root.getHeight();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
		if (x1 != x2 || y1 != y2) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2 * w, y2 * h, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
		app.settle(20);
	}

	private void tap() throws Exception {
		touch(0.5f, 0.5f, 0.5f, 0.5f);
	}

	// ---- what plays and where it starts

	@Test
	public void button2PlaysTheVideoInThePlayerAtItsResumePosition() throws Exception {
		saveVideo(1918595, 5400, 60);
		start();
		app.click(R.id.button2);
		VideoView view = playing(1918595);
		assertEquals(2000 * 1000, view.getCurrentPosition());
		assertTrue(app.event("EVENT_PLAY_RESUME").startsWith("EVENT_PLAY_RESUME play=" + media(1918595) + " "));
		app.advance(1000);
		assertFalse(view(R.id.play_load_progress).isShown());
		assertEquals("Video 1918595", text(R.id.full_title));
		assertEquals("33:21", text(R.id.full_cur_time));
		assertEquals("Pause", text(R.id.full_play));
		// Button 2 asks for no download button.
		assertEquals(View.GONE, view(R.id.full_download).getVisibility());
	}

	@Test
	public void resumePositionIsDroppedNearTheEndWhereTheIntroIsSkippedWhenSkipIsOn() throws Exception {
		saveVideo(501, 5400, 60);
		start();
		// 5300 s is within 180 s of the end: the saved position is dropped and the 60 s intro skipped.
		play(501, 5300);
		assertEquals(60 * 1000, playing(501).getCurrentPosition());
		app.main.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("isSkip", false).commit();
		play(501, 5300);
		assertEquals(0, playing(501).getCurrentPosition());
	}

	@Test
	public void intentExtrasGivenToMainActivityPlayTheirVideoFromTheirPosition() throws Exception {
		saveVideo(1918595, 5400, 60);
		app = new HostRun(tmp.getRoot());
		app.launch(new Intent().putExtra("uid", "u7").putExtra("source", 3).putExtra("video_id", "1918595")
				.putExtra("start_pos", 1200));
		until("the player", () -> app.player != null);
		assertEquals(1200 * 1000, playing(1918595).getCurrentPosition());
		assertEquals("u7", LetvSdk.getInstance().getVideo().mUid);
		assertEquals(3, LetvSdk.getInstance().getVideo().mSource);
	}

	@Test
	public void localFilePlaysFromItsSavedPositionAndClosesAtItsEnd() throws Exception {
		start();
		IVideo video = new IVideo();
		video.LocalPlayUrl = new File(tmp.getRoot(), "movie.mp4").getPath();
		video.mCurrentTime = 90;
		play(video);
		VideoView view = playing(video.LocalPlayUrl);
		assertEquals(90 * 1000, view.getCurrentPosition());
		app.advance(1000);
		assertFalse(view(R.id.play_load_progress).isShown());
		assertFalse(view(R.id.play_load_error).isShown());
		assertEquals("Local file", text(R.id.full_net));
		complete();
		closed();
		assertTrue(app.event("EVENT_PLAY_STOP").endsWith(" at=91"));
	}

	// ---- album episodes

	@Test
	public void albumEpisodeListPicksAnEpisodeThenTheNextPlaysUntilTheLastClosesThePlayer() throws Exception {
		album(700, "1", 2, 3);
		start();
		play(701, 0);
		assertEquals(90 * 1000, playing(701).getCurrentPosition());
		click(R.id.full_episodes);
		final ExpandableListView list = (ExpandableListView) view(R.id.full_episodes_list);
		until("the grid of episode numbers", () -> shown(list, "3") != null);
		assertTrue(list.isGroupExpanded(0));
		assertNotNull(shown(list, "1-3"));
		assertTrue(shown(list, "1").isSelected());
		shown(list, "2").performClick();
		assertEquals(View.GONE, list.getVisibility());
		// A picked episode starts at its beginning.
		assertEquals(0, playing(702).getCurrentPosition());
		assertNotNull(app.event("EVENT_EPISOLDE_CHANGE"));
		assertEquals("Video 702", text(R.id.full_title));
		complete();
		playing(703);
		complete();
		closed();
		assertTrue(app.event("EVENT_PLAY_STOP").endsWith(" at=-1")); // played to the end
	}

	@Test
	public void playNextGoesOnToTheNextPageOnlyInSerialCategories() throws Exception {
		album(800, "2", 2, 61); // 801..861: 60 on page 1, one on page 2; names listed
		album(900, "1", 1, 2); // a film's parts: category 1 has no next episode
		start();
		play(860, 0);
		playing(860);
		click(R.id.full_episodes);
		final ExpandableListView list = (ExpandableListView) view(R.id.full_episodes_list);
		until("page 1", () -> shown(list, "1-60") != null);
		list.expandGroup(1); // opening "61-61" loads page 2
		until("page 2", () -> shown(list, "Video 861") != null);
		assertFalse(list.isGroupExpanded(0));
		complete();
		playing(861);
		// Laid out, the playing row of the still open list stays marked; the list leaves the
		// Episodes button uncovered, and a touch on it closes the list.
		until("the playing row", () -> shown(list, "Video 861") != null);
		assertTrue(shown(list, "Video 861").isSelected());
		Rect button = new Rect(), open = new Rect();
		assertTrue(view(R.id.full_episodes).getGlobalVisibleRect(button));
		assertTrue(list.getGlobalVisibleRect(open));
		assertFalse(Rect.intersects(button, open));
		View root = app.player.getWindow().getDecorView();
		float x = button.exactCenterX() / root.getWidth(), y = button.exactCenterY() / root.getHeight();
		touch(x, y, x, y);
		assertEquals(View.GONE, list.getVisibility());

		play(860, 0); // page 2 not loaded: the end fetches it and plays on
		playing(860);
		complete();
		playing(861);

		play(902, 0); // listed newest first, so 901 follows it on the page
		playing(902);
		complete();
		closed();
	}

	// ---- the controls

	@Test
	public void playPauseSeekBarForwardRewindAndBackReachThePlayerAndTheHost() throws Exception {
		saveVideo(1918595, 5400, 60);
		start();
		play(1918595, 2000);
		HostRun.shadow(app.videoView()).setDuration(5400 * 1000);
		VideoView view = playing(1918595);
		assertEquals("1:30:00", text(R.id.full_total_time));
		click(R.id.full_play);
		assertFalse(view.isPlaying());
		assertEquals("Play", text(R.id.full_play));
		assertEquals("EVENT_PLAY_PAUSE play=" + media(1918595) + " download=null at=2000", app.event("EVENT_PLAY_PAUSE"));
		click(R.id.full_play);
		assertTrue(view.isPlaying());
		assertEquals("Pause", text(R.id.full_play));

		SeekBar bar = (SeekBar) view(R.id.full_seekbar);
		bar.setProgress(3000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(3000 * 1000, view.getCurrentPosition());
		click(R.id.full_forward);
		assertEquals(3015 * 1000, view.getCurrentPosition());
		click(R.id.full_rewind);
		click(R.id.full_rewind);
		assertEquals(2985 * 1000, view.getCurrentPosition());
		app.advance(1000);
		click(R.id.full_back);
		closed();
		assertEquals("EVENT_PLAY_STOP play=" + media(1918595) + " download=null at=2986", app.event("EVENT_PLAY_STOP"));
	}

	@Test
	public void favouriteEventsAndDownloadAskingFirstOffWifi() throws Exception {
		saveVideo(601, 5400, 0);
		start();
		play(601, 0);
		playing(601);
		click(R.id.full_favorite);
		assertEquals("Favourited", text(R.id.full_favorite));
		assertNotNull(app.event("EVENT_FAVORITE"));
		click(R.id.full_favorite);
		assertEquals("Favourite", text(R.id.full_favorite));
		assertNotNull(app.event("EVENT_FAVORITE_CANCEL"));

		// Robolectric's network is mobile: the download asks first.
		assertTrue(view(R.id.full_download).isShown());
		click(R.id.full_download);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2G/3G网络下还继续下载吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.settle(300);
		assertNull(app.event("EVENT_START_DOWNLOAD"));
		click(R.id.full_download);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.await("EVENT_START_DOWNLOAD", 10000).contains(" download=" + media(601) + " "));
		// The host answers with changeDownState(DOWNLOAD_ONGOING).
		assertEquals("Downloading", text(R.id.full_download));
		assertFalse(view(R.id.full_download).isEnabled());

		// On Wi-Fi nothing is asked.
		ShadowAlertDialog.reset();
		shadowOf((ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		LetvSdk.getInstance().changeDownState(IVideo.DOWNLOAD_FAILURE);
		app.events.clear();
		click(R.id.full_download);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(app.await("EVENT_START_DOWNLOAD", 10000));
	}

	@Test
	public void tapsShowAndHideTheControlsTheLockHoldsThemAndDragsSeekSetVolumeAndBrightness() throws Exception {
		saveVideo(1918595, 5400, 60);
		start();
		play(1918595, 2000);
		HostRun.shadow(app.videoView()).setDuration(5400 * 1000);
		VideoView view = playing(1918595);
		View top = view(R.id.full_top);
		assertTrue(top.isShown());
		app.advance(5000); // playing, the controls hide by themselves
		assertFalse(top.isShown());
		tap();
		assertTrue(top.isShown());
		tap();
		assertFalse(top.isShown());

		tap();
		click(R.id.full_lock);
		assertFalse(top.isShown());
		assertEquals("Unlock", text(R.id.full_lock));
		assertTrue(view(R.id.full_lock).isShown());
		int at = view.getCurrentPosition();
		tap();
		touch(0.25f, 0.5f, 0.5f, 0.5f);
		assertFalse(top.isShown());
		assertEquals(at, view.getCurrentPosition());
		click(R.id.full_lock);
		assertTrue(top.isShown());

		// A quarter of the width to the right moves on a quarter of the duration.
		touch(0.25f, 0.5f, 0.5f, 0.5f);
		assertEquals(at + 5400 * 1000 / 4, view.getCurrentPosition());
		// Up the right half: the volume, by a third of the height a third of the range.
		AudioManager audio = (AudioManager) app.player.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		touch(0.75f, 0.6f, 0.75f, 0.6f - 1 / 3f);
		assertEquals(Math.round(max / 3f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(view(R.id.full_volume_layout).isShown());
		// Up the left half: the brightness, from half by a quarter of the height to three quarters.
		touch(0.25f, 0.6f, 0.25f, 0.35f);
		assertEquals(191 / 255f, app.player.getWindow().getAttributes().screenBrightness, 0.0001f);
	}

	// ---- loading and error screens

	@Test
	public void errorScreensForUnplayableRegionBlockedVipAndWebOnlyVideos() throws Exception {
		save("videos/801", video(801, 0, 1, 1, 5400, 0).put("play", 0));
		save("videos/802", video(802, 0, 1, 1, 5400, 0).put("disableType", 1).put("controlAreas", "10.,127.0."));
		save("videos/803", video(803, 0, 1, 1, 5400, 0).put("jump", 1));
		album(810, "1", 2, 1);
		save("videos/811", video(811, 810, 2, 1, 2700, 90).put("pay", 2));
		start();
		IP ip = new IP();
		ip.setClient_ip("127.0.0.1");
		LetvApplication.getInstance().setIp(ip);

		play(801, 0);
		assertEquals("该视频暂不能播放", error());
		assertFalse(view(R.id.play_load_error_button).isShown());
		play(802, 0);
		assertEquals("版权限制，所在地区无法播放", error());
		assertFalse(view(R.id.play_load_error_button).isShown());

		play(811, 0);
		assertEquals("会员视频，请登录后观看", error());
		assertEquals("登录", text(R.id.play_load_error_button));
		click(R.id.play_load_error_button);
		until("the login page", () -> app.started.size() == 1);
		Intent web = app.started.get(0);
		assertEquals(LetvWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.video.example/", web.getStringExtra("url"));
		assertEquals("会员登录", web.getStringExtra("title"));

		play(803, 0);
		assertEquals("该视频需到网页观看", error());
		click(R.id.play_load_error_button);
		until("the web page", () -> app.started.size() == 2);
		assertEquals(Intent.ACTION_VIEW, app.started.get(1).getAction());
		assertEquals("http://m.video.example/play.php?from=mapp&version=android_1.0&type=0&id=803",
				app.started.get(1).getDataString());
	}

	@Test
	public void retryResumesFromTheStepThatFailed() throws Exception {
		start();
		// The video info: the service does not know the video yet.
		play(951, 0);
		assertEquals("网络请求失败", error());
		assertEquals("重试", text(R.id.play_load_error_button));
		saveVideo(951, 5400, 0);
		view(R.id.play_load_error_button).performClick();
		assertTrue(view(R.id.play_load_progress).isShown());
		playing(951);

		// The episode page: an episode beside it can't be read.
		album(960, "1", 2, 2);
		JSONObject broken = video(962, 960, 2, 2, 2700, 90);
		broken.remove("mid");
		save("videos/962", broken);
		play(961, 0);
		assertEquals("网络请求失败", error());
		album(960, "1", 2, 2);
		click(R.id.play_load_error_button);
		playing(961);

		// The video file: the service takes no request time as fresh.
		save("service", new JSONObject().put("maxSkew", -1));
		saveVideo(971, 5400, 0);
		play(971, 0);
		assertEquals("网络请求失败", error());
		save("service", new JSONObject().put("maxSkew", 300));
		click(R.id.play_load_error_button);
		VideoView view = playing(971);

		// The player: it fails while playing; the retry opens the address again.
		fail();
		assertEquals("网络请求失败", error());
		view(R.id.play_load_error_button).performClick();
		assertTrue(view.isPlaying()); // at once: the address is not looked up again
		assertEquals(media(971), uri());
		HostRun.shadow(view).getOnPreparedListener().onPrepared(null);
		assertTrue(app.player.getPlayFragment().isInPlaybackState());
		assertFalse(view(R.id.play_load_progress).isShown());
	}

	// ---- the host's controls

	@Test
	public void hostPausesClosesSetsTheDownloadButtonAndClears() throws Exception {
		saveVideo(1001, 5400, 0);
		start();
		play(1001, 0);
		VideoView view = playing(1001);
		LetvSdk.getInstance().pausePlay();
		app.settle(20);
		assertFalse(view.isPlaying());
		assertEquals("Play", text(R.id.full_play));
		assertTrue(app.event("EVENT_PLAY_PAUSE").startsWith("EVENT_PLAY_PAUSE play=" + media(1001)));
		LetvSdk.getInstance().changeDownState(IVideo.DOWNLOAD_DONE);
		assertEquals("Downloaded", text(R.id.full_download));
		assertFalse(view(R.id.full_download).isEnabled());
		LetvSdk.getInstance().setDownLoadShow(false);
		assertEquals(View.GONE, view(R.id.full_download).getVisibility());
		LetvSdk.getInstance().setDownLoadShow(true);
		assertEquals(View.VISIBLE, view(R.id.full_download).getVisibility());
		LetvSdk.getInstance().finshPlay();
		closed();
		assertTrue(app.event("EVENT_PLAY_STOP").startsWith("EVENT_PLAY_STOP play=" + media(1001)));

		// After clear() no callback is registered: a player opened then closes at once, telling nothing.
		LetvSdk.getInstance().clear();
		int events = app.events.size();
		play(1001, 0);
		closed();
		app.advance(2000); // nothing of the closed player runs on
		assertEquals(events, app.events.size());
	}
}
