/*
 * Tests Tv, its HTTP client and the Utils helpers under Robolectric against an StbServer that
 * serves a temporary folder. Before each test the library's singletons are cleared by reflection,
 * two channels and one EPG file are written, both PreManager addresses point at the server, and a
 * listener queues every callback as a name and payload pair. Tests read results through next and
 * await, which pump the paused main looper. Tests that need a token or a channel id load the
 * channel list first.
 */
package com.letv.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.letv.sdk.Listner.LoadDataListner;
import com.letv.sdk.common.PreManager;
import com.letv.sdk.common.Utils;
import com.letv.sdk.data.ResourceItem;
import com.letv.sdk.data.Response;
import com.letv.sdk.data.Resource_servers;
import com.letv.sdk.db.DBAdapter;
import com.letv.sdk.net.AsyncHttp;
import com.letv.sdk.net.LoadCurrentChannelNameList;
import com.letv.sdk.net.LiveNet;
import com.letv.stubs.stb.StbServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TvTest {
	/**
	 * The folder is new for each test and removed after it, so every test sees only the files
	 * setUp writes.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private final LinkedBlockingQueue<String[]> results = new LinkedBlockingQueue<String[]>();
	private StbServer server;
	private Context context;
	private Tv tv;
	/**
	 * getEpgDate(1) is today. JUnit builds a new instance for each test, so the value is taken
	 * anew for every test.
	 */
	private final String today = Utils.getEpgDate(1);

	@Before
	public void setUp() throws Exception {
		// The library's singletons keep the first test's context: each test starts with fresh ones.
		for (Class<?> c : new Class<?>[] {DBAdapter.class, PreManager.class, LiveNet.class}) {
			// DBAdapter keeps its instance in adapterInstance and the other two in instance; if a
			// name differs, getDeclaredField throws and every test fails in setUp.
			Field f = c.getDeclaredField(c == DBAdapter.class ? "adapterInstance" : "instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// news is on iptv and ipsd, film only on ipsd, which is why the iptv list has one channel
		// and the ipsd list two.
		write("channels.txt", "news|新闻|iptv,ipsd\nfilm|电影|ipsd\n");
		// The same two programmes are served for any date asked, as the six- and seven-day loads
		// below show; the last one runs to the next midnight.
		write("epg/news.txt", "00:00|Morning|news\n12:00|Noon|talk\n");
		server = new StbServer(dir.getRoot());
		context = RuntimeEnvironment.getApplication();
		PreManager.instance(context).setAccessIp(server.url());
		PreManager.instance(context).setLiveListIp(server.url());
		tv = new Tv(context);
		tv.setLoadDataListner(new LoadDataListner() {
			public void onFaild(String error) { results.add(new String[] {"onFaild", error}); }
			public void onLoadEpg(String epg) { results.add(new String[] {"onLoadEpg", epg}); }
			public void onLoadChannel(String channel) { results.add(new String[] {"onLoadChannel", channel}); }
			public void onCurrentChannelProgram(String content) { results.add(new String[] {"onCurrentChannelProgram", content}); }
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void channelListLogsInThenLoadsThePlatformsChannels() throws Exception {
		JSONArray iptv = channels(Tv.IPTV);
		assertFalse(PreManager.instance(context).getToken().isEmpty());
		assertEquals(1, iptv.length());
		JSONObject news = iptv.getJSONObject(0).getJSONObject("channel");
		assertEquals("news 新闻 0 " + server.url() + "/epg",
				news.getString("ch") + " " + news.getString("channelName") + " " + news.getString("channelId") + " " + news.getString("epg_url"));
		// logged in now: straight to the ipsd server, and the cached table is replaced
		assertEquals(2, channels(Tv.IPSD).length());
	}

	@Test
	public void dayEpgHasTheChannelIdAndFormattedTimes() throws Exception {
		channels(Tv.IPTV);
		JSONObject epg = epg(today);
		// Matches the channelId "0" the channel list gave news.
		assertEquals("0", epg.getString("channelId"));
		assertEquals(2, epg.getJSONArray("content").length());
		JSONObject noon = epg.getJSONArray("content").getJSONObject(1);
		// Noon runs from today 12:00 to tomorrow 00:00:00, which is 12 × 3600 = 43200 seconds.
		assertEquals("Noon " + today + " 12:00 " + Utils.getEpgDate(0) + " 00:00:00 43200 talk", noon.getString("title") + " "
				+ noon.getString("playTime") + " " + noon.getString("endTime") + " " + noon.getString("duration") + " " + noon.getString("category"));
	}

	@Test
	public void liveUrlFillsTheVideoCodeAndAppendsTheToken() throws Exception {
		String live = channels(Tv.IPTV).getJSONObject(0).getJSONArray("stream").getJSONObject(0).getJSONObject("platform").getString("tv");
		String token = PreManager.instance(context).getToken();
		// Null gives the /live/iptv path; the query keeps type=iptv from the channel and gets the
		// token appended.
		assertEquals(server.url() + "/live/iptv?channel=news&type=iptv&etx=m3u8&access_token=" + token, tv.getLiveUrl(live, null));
		assertEquals(server.url() + "/live/ipsd?channel=news&type=iptv&etx=m3u8&access_token=" + token, tv.getLiveUrl(live, Tv.IPSD));
		assertEquals("", tv.getLiveUrl(null, Tv.IPTV));
	}

	@Test
	public void vodUrlComesFromTheCachedProgrammeAndItsChannel() throws Exception {
		channels(Tv.IPTV);
		String id = epg(today).getJSONArray("content").getJSONObject(1).getString("id");
		// start and end are epoch seconds: today 12:00 for Noon's start, tomorrow's midnight for
		// its end.
		long start = Utils.DATE_HOUR_FORMAT.parse(today + " 12:00").getTime() / 1000;
		long end = Utils.DATE_FORMAT.parse(Utils.getEpgDate(0)).getTime() / 1000;
		assertEquals(server.url() + "/vod?channel=news&type=iptv&startTime=" + start + "&endTime=" + end + "&access_token="
				+ PreManager.instance(context).getToken(), tv.getVodUrl(id));
		assertEquals("", tv.getVodUrl(""));
		// An empty id, or one not in the cache such as 99, gives an empty string.
		assertEquals("", tv.getVodUrl("99"));
	}

	@Test
	public void currentProgrammesComeAsTheRawBody() throws Exception {
		// No channel load comes first, so this request gets its answer without a login.
		tv.loadCurrentChanneProgramList();
		JSONArray now = new JSONArray(await("onCurrentChannelProgram"));
		assertEquals(1, now.length());
		// The programme on now depends on the local hour: Morning covers 00:00 to 12:00, Noon the
		// rest.
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "Morning" : "Noon", now.getJSONObject(0).getString("title"));
	}

	@Test
	public void deleteOutEpgDropsProgrammesOlderThanSixDays() throws Exception {
		// getEpgDate(8) is seven days back and getEpgDate(7) six, so only the first is older than
		// six days and deleted.
		epg(Utils.getEpgDate(8));
		epg(Utils.getEpgDate(7));
		DBAdapter.instance(context).deleteOutEpg();
		assertEquals(0, DBAdapter.instance(context).getDayEpg("news", Utils.getEpgDate(8)).size());
		assertEquals(2, DBAdapter.instance(context).getDayEpg("news", Utils.getEpgDate(7)).size());
		DBAdapter.instance(context).close(); // the next instance opens the database again
		// The rows are still there after reopening, so they live in the database, not only in the
		// instance.
		assertEquals(2, DBAdapter.instance(context).getDayEpg("news", Utils.getEpgDate(7)).size());
	}

	@Test
	public void callerHelpers() throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -2);
		// getEpgDate(3) is today minus two days, because n gives today minus n − 1.
		assertEquals(Utils.DATE_FORMAT.format(c.getTime()), Utils.getEpgDate(3));
		// The parsed day is a Sunday, and Sunday counts as 0.
		assertEquals(0, Utils.getWeekOfDate(Utils.DATE_FORMAT.parse("2024-06-02")));
		assertEquals("a/news_2.png", Utils.channelIcon("a/news.png", "news", 2));
		long t = Utils.DATE_HOUR_MIN_FORMAT.parse("2024-06-02 08:30:15").getTime() / 1000;
		// The start time stops at minutes; the end time keeps the seconds.
		assertEquals("2024-06-02 08:30 2024-06-02 08:30:15", Utils.getStartTime(t) + " " + Utils.getEndTime(t));
		// each character of the 13-character licence less one time-stamp digit
		String fp = new String(Base64.decode(Utils.getFingerPrint("0a1b2c", LiveNet.SOFTCODE, "1.0"), Base64.DEFAULT), StandardCharsets.UTF_8);
		assertEquals(13, fp.length());
		for (int i = 0; i < 13; i++) {
			// A time-stamp digit varies between runs, so each difference is checked only for its
			// range.
			int d = "0a1b2cLETV_SD".charAt(i) - fp.charAt(i);
			assertTrue(fp, d >= 0 && d <= 9);
		}
		PreManager.instance(context).setToken("t1");
		// A null token leaves the stored t1 in place; the version name here is 1.0.
		PreManager.instance(context).setToken(null);
		assertEquals("t1 1.0", PreManager.instance(context).getToken() + " " + PreManager.instance(context).getVerName());
	}

	@Test
	public void aProgramLoadWhileTheLoginIsPendingKeepsTheChannelLoad() throws Exception {
		// The EPG load starts while the login for the channel list is still pending. Both
		// callbacks must still arrive, in either order, hence the sort.
		tv.LoadChannel(Tv.IPTV);
		tv.LoadProgram(server.url() + "/epg", "news", today);
		String[] got = {next()[0], next()[0]};
		Arrays.sort(got);
		assertEquals("[onLoadChannel, onLoadEpg]", Arrays.toString(got));
	}

	@Test
	public void cancelPostDropsTheRequestsInFlight() throws Exception {
		AsyncHttp http = new AsyncHttp(context);
		http.get(new LoadCurrentChannelNameList(context), new AsyncHttp.AsyncHttpListener() {
			public void startListener() {}
			public void finishListener(Response response) { results.add(new String[] {"finishListener", ""}); }
			public void failedListener(Throwable error) { results.add(new String[] {"failedListener", ""}); }
		});
		// Cancelled right after the request is made, before the looper runs; a second of pumping
		// must bring neither finishListener nor failedListener.
		http.cancelPost();
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(0, results.size());
	}

	@Test
	public void nonZeroResultReachesOnFaild() throws Exception {
		tv.LoadProgram(server.url() + "/epg", "nosuch", today);
		// The server's refusal reaches onFaild as the Throwable's string form, message included.
		assertEquals("java.lang.Throwable: unknown channel nosuch", await("onFaild"));
	}

	@Test
	public void getAccessPicksThePlatformsServer() {
		Resource_servers rs = new Resource_servers();
		rs.server_item = new ArrayList<ResourceItem>(Arrays.asList(new ResourceItem("h1", "iptv"), new ResourceItem("h2", "ipsd")));
		assertEquals("h2", Utils.getAccess(rs, "ipsd").ip);
		// A platform with no matching item, or a server list with no items, gives a fallback whose
		// value is CWX.
		assertEquals("CWX", Utils.getAccess(rs, "other").value);
		assertEquals("CWX", Utils.getAccess(new Resource_servers(), "iptv").value);
	}

	private JSONArray channels(String plat) throws Exception {
		tv.LoadChannel(plat);
		return new JSONObject(await("onLoadChannel")).getJSONArray("channellist");
	}

	private JSONObject epg(String date) throws Exception {
		tv.LoadProgram(server.url() + "/epg", "news", date);
		return new JSONObject(await("onLoadEpg"));
	}

	private String await(String callback) throws Exception {
		String[] r = next();
		// The payload is the failure message, so an unexpected onFaild shows its error text.
		assertEquals(r[1], callback, r[0]);
		return r[1];
	}

	private String[] next() throws Exception {
		// idle runs the callbacks posted to the main looper, then the queue is polled for up to 10
		// ms, for at most 20 seconds in all.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			String[] r = results.poll(10, TimeUnit.MILLISECONDS);
			if (r != null) {
				return r;
			}
		}
		throw new AssertionError("no callback");
	}

	private void write(String name, String text) throws Exception {
		File f = new File(dir.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
