/*
 * Robolectric tests that run the SDK's address lookups against a local VideoServer, which answers
 * from JSON files written to a temporary folder. setUp syncs the SDK clock, writes service.json
 * and one file per video, then launches the host app through HostRun. Each test starts a lookup
 * with a button or an SDK call, then waits. next() scans the events HostRun recorded, and waitFor
 * polls a value while letting queued work run. tearDown switches the SDK off the test API and
 * stops every server that was started.
 */
package com.letv.sdk.onehundredtv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.letv.sdk.onehundredtv.video.play.async.GetVideoFile;
import com.letv.sdk.onehundredtv.video.play.async.GetVideoRealPlayUrl;
import com.letv.sdk.onehundredtv.video.play.async.LetvParseRef;
import com.letv.sdk.onehundredtv.video.play.async.RequestDataStatusInfo;
import com.letv.sdk.onehundredtv.video.play.bean.RealPlayUrlInfo;
import com.letv.sdk.onehundredtv.video.play.bean.TimestampBean;
import com.letv.sdk.onehundredtv.video.play.bean.VideoFile;
import com.letv.sdk.onehundredtv.video.play.dao.LetvApplication;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;
import com.letv.sdk.onehundredtv.video.play.impl.BasePlayActivity;
import com.letv.sdk.onehundredtv.video.play.parse.VideoFileParser;
import com.letv.sdk.onehundredtv.video.play.utils.LetvTools;
import com.letv.stubs.video.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The address lookups of the video SDK against the video-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressLookupTest {
	/**
	 * A fresh folder for each test, so data files written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private HostRun app;
	private VideoServer testApi;
	/**
	 * The index just past the last event that next() returned, so each call finds a later event
	 * and never matches the same event twice.
	 */
	private int seen;
	/**
	 * Filled by the status callbacks in fetchStatus, in call order. A synchronized list keeps
	 * those appends and the polling reads from interleaving.
	 */
	private final List<String> status = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		// Sets the SDK's server time from the local clock, so request timestamps start out
		// matching the server's clock.
		TimestampBean.getTm().updateTimestamp((int) (System.currentTimeMillis() / 1000));
		// No clock offset, a skew limit of 300, and the download switch that the player start
		// reads back.
		service(0, 300, "\"sdkDownload\": {\"status\": \"1\", \"apkurl\": \"http://apk.test/sdk.apk\"}");
		// Each call gives a video id, its mid and the bit rates it holds. Video 33 holds only 180,
		// so it has neither standard nor HD, and no file is ever written for 99.
		video(1800348, "61800348", "350", "1000");
		video(1607678, "61607678", "1000");
		video(1918595, "61918595", "350", "1000");
		video(2100756, "62100756", "350", "1000");
		video(31, "70000031", "350");
		video(32, "70000032", "1000");
		video(33, "70000033", "180");
		// HostRun's server answers from this folder. Tests rewrite service.json later to change
		// its answers.
		app = new HostRun(dir.getRoot());
		app.launch(new Intent());
	}

	@After
	public void tearDown() {
		// Puts the SDK back on its normal API, so a test that moved it to the test API does not
		// affect the next test.
		LetvHttpApi.setTest(false);
		app.server.stop();
		if (testApi != null) {
			testApi.stop();
		}
	}

	@Test
	public void appStartShowsButtonsAndRegistersWithSdk() throws Exception {
		MainActivity main = app.main;
		assertTrue(HostRun.texts(main).containsAll(Arrays.asList("播放视频 2100756 (标清，取下载地址)",
				"播放视频 1918595 (从 2000 秒)", "取视频 1607678 的 MP4 下载地址")));
		assertSame(main, LetvSdk.getInstance().getContext());
		// After the stored context is cleared, getContext still gives the activity.
		LetvSdk.getInstance().setConetxt(null);
		assertSame(main, LetvSdk.getInstance().getContext()); // through the ContextCallback
		app.click(R.id.button2); // play sets the SDK up with that context too
		assertEquals(BasePlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0f);
		// The event callback MainActivity registers (HostRun listens in front of it: look at a fresh one).
		MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Read through reflection from MainActivity's declared field cb, which must be the same
		// object the SDK holds as its callback.
		Field cb = MainActivity.class.getDeclaredField("cb");
		cb.setAccessible(true);
		assertSame(cb.get(fresh), LetvSdk.getInstance().getCb());
	}

	@Test
	public void button1AndParseRefHandTheDownloadAddressToTheCallback() throws Exception {
		app.click(R.id.button1); // 1800348, standard definition
		assertEquals(download("61800348_350"), next("EVENT_START_DOWNLOAD"));
		// With the HD preference on, the next lookup picks the 1000 stream.
		PreferencesManager.getInstance().setIsPlayHd(true);
		LetvSdk.getInstance().parseRef(app.main, 1918595);
		assertEquals(download("61918595_1000"), next("EVENT_START_DOWNLOAD"));
	}

	@Test
	public void button3AndTheCallbackLessForm() throws Exception {
		app.click(R.id.button3); // 1607678 as mp4, then HD on
		assertEquals(download("61607678_1000"), next("EVENT_START_DOWNLOAD"));
		assertTrue(PreferencesManager.getInstance().isPlayHd(app.main));
		// Without a callback the address is only kept inside LetvParseRef, so the test polls its
		// getter. HD is on now, so the 1000 stream is expected.
		LetvParseRef.getInstance().parseRefVidByQiHu(app.main, 1800348, LetvParseRef.BdAction.DOWNLOAD, "mp4");
		assertEquals(media("61800348_1000"), waitFor(new Callable<String>() {
			public String call() {
				return LetvParseRef.getInstance().getVidDownloadUrl();
			}
		}));
	}

	@Test
	public void theAddressFallsBackToTheBitRateTheVideoHolds() throws Exception {
		// HD is wished, but video 31 holds only 350, so 350 comes back. Then standard is wished,
		// but 32 holds only 1000, so 1000 comes back.
		PreferencesManager.getInstance().setIsPlayHd(true);
		LetvSdk.getInstance().parseRef(app.main, 31); // standard only
		assertEquals(download("70000031_350"), next("EVENT_START_DOWNLOAD"));
		PreferencesManager.getInstance().setIsPlayHd(false);
		LetvSdk.getInstance().parseRef(app.main, 32); // HD only
		assertEquals(download("70000032_1000"), next("EVENT_START_DOWNLOAD"));
	}

	@Test
	public void aStaleTimeIsRetriedOnceAfterATimeSync() throws Exception {
		// The service clock runs an hour ahead, so the file request is rejected as stale, the SDK
		// syncs its time and the retry succeeds. The SDK's server time then sits about 3600
		// seconds ahead, and the delta of 2 allows for seconds that pass during the test.
		service(3600, 300, "");
		LetvSdk.getInstance().parseRef(app.main, 1918595);
		assertEquals(download("61918595_350"), next("EVENT_START_DOWNLOAD"));
		assertEquals(System.currentTimeMillis() / 1000 + 3600, TimestampBean.getTm().getCurServerTime(), 2);
	}

	@Test
	public void aFailedLookupReachesTheCallbackAsDlnaPlayWithNull() throws Exception {
		service(0, -1, ""); // every file request is stale, the one after the time sync too
		LetvSdk.getInstance().parseRef(app.main, 1918595);
		assertEquals("EVENT_DLNA_PLAY null", next("EVENT_DLNA_PLAY"));
		// Both failure paths end in the same event with a null argument.
		LetvSdk.getInstance().parseRef(app.main, 99); // no such video: the first step fails
		assertEquals("EVENT_DLNA_PLAY null", next("EVENT_DLNA_PLAY"));
	}

	@Test
	public void playerStartFetchesTheSdkDownloadSwitchAndTheClientIp() throws Exception {
		// Starting the player sets off the status and IP fetches, whose values arrive after
		// background work, so both are polled.
		app.click(R.id.button2);
		assertEquals("1 http://apk.test/sdk.apk", waitFor(new Callable<String>() {
			public String call() {
				PreferencesManager p = PreferencesManager.getInstance();
				return p.getSDKDownloadToggle().isEmpty() ? null : p.getSDKDownloadToggle() + " " + p.getApkUrl();
			}
		}));
		// The expected client IP is the loopback address of the local server.
		assertEquals("127.0.0.1", waitFor(new Callable<String>() {
			public String call() {
				return LetvApplication.getInstance().getIp() == null ? null
						: LetvApplication.getInstance().getIp().getClient_ip();
			}
		}));
	}

	@Test
	public void serverStatusSetsClockTestApiAdsAndBitRates() throws Exception {
		// A second server acts as the test API. Its address is set before the status fetch tells
		// the SDK to switch to it.
		testApi = new VideoServer(dir.getRoot());
		LetvHttpApi.TEST_API_URL = testApi.start();
		// The clock is 7200 seconds ahead, the API status is 2, ads are on, play low is 350 and
		// download low is 1000.
		service(7200, 300, status("2", "1", "350", "1000", "流畅"));
		fetchStatus();
		// The ads value 1 gives checkAd true, and checkUpdate is reported last.
		assertEquals("[checkAd true, checkUpdate true]", status.toString());
		assertEquals(System.currentTimeMillis() / 1000 + 7200, TimestampBean.getTm().getCurServerTime(), 2);
		PreferencesManager p = PreferencesManager.getInstance();
		assertFalse(p.isPlayHd(app.main)); // play low is 350
		assertTrue(p.isDownloadHd(app.main)); // download low is not 350
		assertEquals("流畅", p.getPlayLow_zh(app.main));
		LetvSdk.getInstance().parseRef(app.main, 1918595); // now through the test API
		assertEquals("EVENT_START_DOWNLOAD play=null download=" + testApi.getAddress() + "/media/61918595_350.mp4 at=0",
				next("EVENT_START_DOWNLOAD"));
	}

	@Test
	public void bitRateDefaultsApplyOncePerVersionLabelsEachTime() throws Exception {
		// Play low is 500, which is not 350, so play defaults to HD. Download low is 350, so
		// download stays on standard.
		service(0, 300, status("1", "0", "500", "350", "低"));
		fetchStatus();
		PreferencesManager p = PreferencesManager.getInstance();
		assertTrue(p.isPlayHd(app.main)); // play low is not 350
		assertFalse(p.isDownloadHd(app.main)); // download low is 350
		service(0, 300, status("1", "0", "350", "500", "标清"));
		fetchStatus(); // the defaults of this version are applied already: the choices stay
		assertEquals("[checkAd false, checkUpdate true, checkAd false, checkUpdate true]", status.toString());
		assertTrue(p.isPlayHd(app.main));
		assertFalse(p.isDownloadHd(app.main));
		// The labels follow the latest status even though the HD choices do not.
		assertEquals("标清 标清", p.getPlayLow_zh(app.main) + " " + p.getDownloadLow_zh(app.main));
		LetvSdk.getInstance().parseRef(app.main, 1918595); // through the live API
		// HD play is still on from the first status, so the 1000 stream is expected.
		assertEquals(download("61918595_1000"), next("EVENT_START_DOWNLOAD"));
	}

	@Test
	public void getVideoFileAndGetVideoRealPlayUrlHandTheRealAddress() throws Exception {
		// With HD off, video 1918595 gives code 200 and the 350 address.
		assertEquals("200 " + media("61918595_350"), real(new GetVideoFile("1918595", null)));
		assertEquals("null", real(new GetVideoFile("33", null))); // no standard or HD stream
		assertEquals("null", real(new GetVideoFile("99", null))); // no such video
		// Builds the file request by hand from the current server time, and passes the same
		// timestamp and "101" value to both the key and the request.
		String tm = String.valueOf(TimestampBean.getTm().getCurServerTime());
		VideoFile file = LetvHttpApi.requestVideoFile(0, "70000032", "0", "mp4", tm,
				LetvTools.generateVideoFileKey("70000032", tm, "101"), "101",
				new VideoFileParser(false, LetvParseRef.BdAction.PLAY)).getDataEntity();
		// GetVideoRealPlayUrl starts from a file already fetched. Video 32 holds only 1000, so
		// that stream's address comes back.
		assertEquals("200 " + media("70000032_1000"), real(new GetVideoRealPlayUrl("70000032", file)));
	}

	// --- helpers

	private String real(Object task) throws Exception {
		// A one-slot array lets the anonymous callbacks store the result for the polling loop to
		// read.
		final String[] got = new String[1];
		// The two task classes take different callback interfaces, so each is cast and given its
		// own callback. Both callbacks record the same text.
		if (task instanceof GetVideoFile) {
			((GetVideoFile) task).todo(new GetVideoFile.VideoFileResult() {
				public String OnResultCallback(RealPlayUrlInfo info) {
					return got[0] = info == null ? "null" : info.getCode() + " " + info.getRealUrl();
				}
			});
		} else {
			((GetVideoRealPlayUrl) task).todo(new GetVideoRealPlayUrl.RealPlayUrlInfoResult() {
				public String OnResultCallback(RealPlayUrlInfo info) {
					return got[0] = info == null ? "null" : info.getCode() + " " + info.getRealUrl();
				}
			});
		}
		return waitFor(new Callable<String>() {
			public String call() {
				return got[0];
			}
		});
	}

	private void fetchStatus() throws Exception {
		// Only entries added after this point count, so a second fetch in the same test waits for
		// its own results.
		final int before = status.size();
		new RequestDataStatusInfo(app.main, new RequestDataStatusInfo.RequestDataCallback() {
			public void checkUpdate(boolean isCheck) {
				status.add("checkUpdate " + isCheck);
			}

			public void checkAd(boolean isCheck) {
				status.add("checkAd " + isCheck);
			}
		}).start();
		waitFor(new Callable<String>() {
			public String call() {
				// The fetch counts as done once a checkUpdate entry follows the earlier entries,
				// because checkUpdate is reported after checkAd.
				return status.size() > before && status.get(status.size() - 1).startsWith("checkUpdate") ? "" : null;
			}
		});
	}

	private String media(String name) {
		return app.server.getAddress() + "/media/" + name + ".mp4";
	}

	private String download(String name) {
		// The event text for a download start with no play address and a start position of 0.
		return "EVENT_START_DOWNLOAD play=null download=" + media(name) + " at=0";
	}

	/** The next recorded event of that name after those already taken. */
	private String next(final String name) throws Exception {
		return waitFor(new Callable<String>() {
			public String call() {
				for (int i = seen; i < app.events.size(); i++) {
					// The space after the name stops one event name from matching a longer name
					// that begins with it.
					if (app.events.get(i).startsWith(name + " ")) {
						seen = i + 1;
						return app.events.get(i);
					}
				}
				return null;
			}
		});
	}

	private String waitFor(Callable<String> value) throws Exception {
		// After 10 seconds the loop gives up and returns null, which the assertions then report as
		// a mismatch.
		long end = System.currentTimeMillis() + 10000;
		String v;
		while ((v = value.call()) == null && System.currentTimeMillis() < end) {
			// Lets queued work run for 20 ms between checks.
			app.settle(20);
		}
		return v;
	}

	private static String status(String api, String ads, String playLow, String downloadLow, String lowZh) {
		// Both default bit-rate blocks share the normal rate 1000 and the same label.
		return "\"status\": {\"apiInfo\": {\"apistatus\": \"" + api + "\"}, \"adsInfo\": {\"value\": \"" + ads + "\"}, "
				+ "\"playDefaultbr\": {\"low\": \"" + playLow + "\", \"normal\": \"1000\", \"low_zh\": \"" + lowZh + "\"}, "
				+ "\"downloadDefaultbr\": {\"low\": \"" + downloadLow + "\", \"normal\": \"1000\", \"low_zh\": \"" + lowZh + "\"}}";
	}

	private void service(long clockOffset, long maxSkew, String more) throws Exception {
		// The extra JSON is added after a comma only when it is not empty, so service(0, 300, "")
		// writes {"clockOffset": 0, "maxSkew": 300}.
		write("service.json", "{\"clockOffset\": " + clockOffset + ", \"maxSkew\": " + maxSkew
				+ (more.isEmpty() ? "" : ", " + more) + "}");
	}

	private void video(long id, String mid, String... brs) throws Exception {
		// For video(31, "70000031", "350") the list becomes ["350"]. Several rates are joined with
		// a quote, a comma and a quote between them.
		write("videos/" + id + ".json", "{\"id\": " + id + ", \"mid\": \"" + mid + "\", \"cid\": 1, \"nameCn\": \"Video "
				+ id + "\", \"duration\": 1200, \"play\": 1, \"brList\": [\"" + String.join("\", \"", brs) + "\"]}");
	}

	private void write(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		// Creates the videos folder on the first video write.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
