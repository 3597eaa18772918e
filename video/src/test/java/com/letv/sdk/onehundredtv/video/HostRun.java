package com.letv.sdk.onehundredtv.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.datastatistics.DataStatistics;
import com.letv.sdk.onehundredtv.video.play.async.LetvParseRef;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.impl.BasePlayActivity;
import com.letv.stubs.video.VideoServer;
import com.media.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the demo app under Robolectric as a user does: the video-service stand-in on a catalogue folder,
 * the SDK's address settings pointed at it, MainActivity launched; the host records the events its
 * callback gets, and the device's part is played through the VideoView's shadow (a new address is
 * prepared; while playing, the position moves on with the clock).
 */
public class HostRun {
	public final VideoServer server;
	/** One line an event: its name, then the video's play address, download address and position. */
	public final List<String> events = new ArrayList<String>();
	/** Activities other than the player that the app started. */
	public final List<Intent> started = new ArrayList<Intent>();
	public MainActivity main;
	public BasePlayActivity player;
	public boolean autoPrepare = true;
	private String preparedUri;
	private ActivityController<BasePlayActivity> playerRun;

	public HostRun(File catalogue) throws Exception {
		// The SDK's singletons keep the first run's context: each run starts with fresh ones.
		LetvSdk.instance = null;
		LetvParseRef.instance = null;
		for (Class<?> c : new Class<?>[] {PreferencesManager.class, LetvApplication.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// A fresh process: the player's first resume asks for the client IP.
		for (String name : new String[] {"isForeground", "endTime"}) {
			Field f = BasePlayActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("endTime") ? 0L : false);
		}
		server = new VideoServer(catalogue);
		String url = server.start();
		LetvHttpApi.API_URL = url;
		LetvHttpApi.TEST_API_URL = url;
		DataStatistics.STATUS_URL = url + "/status";
	}

	/** Launches MainActivity with the intent (extras) given, and listens on its event callback. */
	public MainActivity launch(Intent intent) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Field f = MainActivity.class.getDeclaredField("cb");
		f.setAccessible(true);
		final BDVideoPartner.Callback host = (BDVideoPartner.Callback) f.get(main);
		BDVideoPartner.Callback recorder = new BDVideoPartner.Callback() {
			@Override
			public void onEvent(int event, String eventName, IVideo video) {
				events.add(eventName + (video == null ? " null"
						: " play=" + video.mPlayUrl + " download=" + video.mDownloadUrl + " at=" + video.mCurrentTime));
				host.onEvent(event, eventName, video);
			}
		};
		f.set(main, recorder);
		LetvSdk.getInstance().registerCallBack(recorder);
		return main;
	}

	public void click(int id) {
		main.findViewById(id).performClick();
	}

	/** The first recorded event of that name, or null. */
	public String event(String name) {
		for (String e : new ArrayList<String>(events)) {
			if (e.startsWith(name + " ")) {
				return e;
			}
		}
		return null;
	}

	/** Idles the main looper (the clock stands) until the event is recorded or the time is up. */
	public String await(String name, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (event(name) == null && System.currentTimeMillis() < end) {
			step();
		}
		return event(name);
	}

	/** Lets the app work for ms of real time with the clock standing. */
	public void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	/** Moves the clock on by ms, the playing video with it. */
	public void advance(long ms) throws Exception {
		VideoView view = videoView();
		if (view != null && view.isPlaying()) {
			view.seekTo(view.getCurrentPosition() + (int) ms);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		step();
	}

	private void step() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && BasePlayActivity.class.getName().equals(next.getComponent().getClassName())) {
				playerRun = Robolectric.buildActivity(BasePlayActivity.class, next).setup();
				player = playerRun.get();
				preparedUri = null;
			} else {
				started.add(next);
			}
		}
		// A player the app finished is paused, stopped and destroyed, as the system does.
		if (player != null && player.isFinishing() && !player.isDestroyed()) {
			playerRun.pause().stop().destroy();
		}
		VideoView view = videoView();
		if (autoPrepare && view != null) {
			String uri = shadow(view).getVideoURIString();
			if (uri != null && !uri.equals(preparedUri)) {
				preparedUri = uri;
				view.seekTo(0); // a newly opened address starts at its beginning
				shadow(view).getOnPreparedListener().onPrepared(null);
			}
		}
		Thread.sleep(10);
	}

	public VideoView videoView() {
		if (player == null || player.getPlayFragment() == null || player.getPlayFragment().getView() == null) {
			return null;
		}
		return find(player.getPlayFragment().getView(), VideoView.class);
	}

	public static ShadowVideoView shadow(VideoView view) {
		return shadowOf(view);
	}

	/** The texts of the activity's visible TextViews (buttons included), in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v)) {
			return (V) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
