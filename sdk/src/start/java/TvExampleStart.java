/*
 * Drives the Tv library end to end under Robolectric against StbServer and prints each result.
 * Both PreManager addresses point at the server, and a listener queues each callback as a name and
 * payload pair. The iptv channel list is loaded first because it logs in and supplies the first
 * channel's name, EPG address and live address, which every later step uses. Each asynchronous
 * call is followed by await. The run ends by showing the EPG cache pruning and the Utils helpers.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.letv.sdk.Listner.LoadDataListner;
import com.letv.sdk.Tv;
import com.letv.sdk.common.PreManager;
import com.letv.sdk.common.Utils;
import com.letv.sdk.db.DBAdapter;
import com.letv.sdk.net.LiveNet;
import com.letv.stubs.stb.StbServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The library's start: a set-top-box app's use of Tv against the set-top-box service stand-in,
 * which answers from stubs/data/stb. Run: mvn -q -B -Pstart test -pl stubs,sdk
 */
@RunWith(RobolectricTestRunner.class)
public class TvExampleStart
{
    /**
     * Each callback adds {callback name, payload}. The blocking queue lets callbacks from other
     * threads hand results to the test thread, and await takes them in arrival order.
     */
    private final LinkedBlockingQueue<String[]> results = new LinkedBlockingQueue<String[]>();

    @Test
    public void run() throws Exception
    {
        // The path is relative to the working directory, so the run must start in the sdk module
        // for ../stubs to reach the data.
        StbServer server = new StbServer(new File("../stubs/data/stb"));
        Context context = RuntimeEnvironment.getApplication();
        // The library's address settings: the dispatch (login) server and the live-list server.
        PreManager.instance(context).setAccessIp(server.url());
        PreManager.instance(context).setLiveListIp(server.url());

        Tv tv = new Tv(context);
        tv.setLoadDataListner(new LoadDataListner() {
            public void onFaild(String error) { results.add(new String[] {"onFaild", error}); }
            public void onLoadEpg(String epg) { results.add(new String[] {"onLoadEpg", epg}); }
            public void onLoadChannel(String channel) { results.add(new String[] {"onLoadChannel", channel}); }
            public void onCurrentChannelProgram(String content) { results.add(new String[] {"onCurrentChannelProgram", content}); }
        });

        // login (token and resource servers), then the iptv platform's channel list
        tv.LoadChannel(Tv.IPTV);
        String channels = await("onLoadChannel");
        show("channel list (iptv), token " + PreManager.instance(context).getToken(), channels);
        // Takes the first entry of channellist; an empty list throws JSONException and ends the
        // run.
        JSONObject first = new JSONObject(channels).getJSONArray("channellist").getJSONObject(0);
        String name = first.getJSONObject("channel").getString("ch");
        String epgUrl = first.getJSONObject("channel").getString("epg_url");
        // The live address is a template: getLiveUrl below fills in the video code and appends the
        // token.
        String liveUrl = first.getJSONArray("stream").getJSONObject(0).getJSONObject("platform").getString("tv");

        // today's EPG of the first channel
        String today = Utils.getEpgDate(1);
        // getEpgDate(n) gives today minus n − 1 days, so 1 is today, 0 tomorrow and 2 yesterday.
        tv.LoadProgram(epgUrl, name, today);
        String epg = await("onLoadEpg");
        show("EPG of " + name + " on " + today, epg);

        // live addresses
        show("live address (default video code)", tv.getLiveUrl(liveUrl, null));
        // With null, TvTest shows the /live/iptv path; Tv.IPSD gives the /live/ipsd path.
        show("live address (ipsd)", tv.getLiveUrl(liveUrl, Tv.IPSD));

        // replay address of today's first programme
        JSONObject program = new JSONObject(epg).getJSONArray("content").getJSONObject(0);
        // getVodUrl finds the id among the cached programmes, so it works only after LoadProgram
        // has stored this day; an unknown or empty id gives an empty string.
        show("replay address of " + program.getString("title") + " (" + program.getString("playTime") + ")",
                tv.getVodUrl(program.getString("id")));

        // what is on now
        tv.loadCurrentChanneProgramList();
        String onNow = await("onCurrentChannelProgram");
        show("on now", onNow);
        JSONArray now = new JSONArray(onNow);
        for (int i = 0; i < now.length(); i++)
        {
            JSONObject p = now.getJSONObject(i);
            // start_time and end_time are epoch seconds, the unit getStartTime and getEndTime
            // take.
            System.out.println("   " + p.getString("channel") + ": " + p.getString("title") + " "
                    + Utils.getStartTime(p.getLong("start_time")) + " - " + Utils.getEndTime(p.getLong("end_time")));
        }

        // the EPG cache drops programmes older than six days
        String old = Utils.getEpgDate(9);
        // getEpgDate(9) is eight days back, past the six-day limit, so deleteOutEpg should drop
        // its rows and keep today's.
        tv.LoadProgram(epgUrl, name, old);
        await("onLoadEpg");
        DBAdapter db = DBAdapter.instance(context);
        show("cached programmes of " + name, old + ": " + db.getDayEpg(name, old).size() + ", " + today + ": "
                + db.getDayEpg(name, today).size());
        db.deleteOutEpg();
        show("after deleteOutEpg", old + ": " + db.getDayEpg(name, old).size() + ", " + today + ": "
                + db.getDayEpg(name, today).size());

        // caller helpers
        show("EPG days", Utils.getEpgDate(0) + " (tomorrow), " + today + " (today), " + Utils.getEpgDate(2) + " (yesterday)");
        show("week day of today (0 = Sunday)", "" + Utils.getWeekOfDate(new Date()));
        // channelIcon inserts an underscore and the number before the extension, so news.png with
        // 2 becomes news_2.png.
        show("channel icon", Utils.channelIcon("http://icons/" + name + ".png", name, 2));
        show("network", "available " + Utils.isNetworkAvailable(context) + ", connected " + Utils.isConnect(context));
        String stb = Utils.getMacAddress().replace(":", "");
        show("finger print of " + stb, Utils.getFingerPrint(stb, LiveNet.SOFTCODE, PreManager.instance(context).getVerName()));
        long seconds = System.currentTimeMillis() / 1000;
        show("start / end time formats", Utils.getStartTime(seconds) + " / " + Utils.getEndTime(seconds));
        show("settings", "token " + PreManager.instance(context).getToken() + ", dispatch "
                + PreManager.instance(context).getAccessIp() + ", version " + PreManager.instance(context).getVerName());
        server.stop();
    }

    private void show(String what, String result)
    {
        System.out.println("== " + what + ":\n" + result);
    }

    /** The library's callbacks come through the main looper (paused under Robolectric), onLoadEpg from its own thread. */
    private String await(String callback) throws Exception
    {
        // Callbacks posted to the paused main looper run only inside idle(). Each turn runs them,
        // then waits up to 10 ms for a result, for 20 seconds in all.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;)
        {
            shadowOf(Looper.getMainLooper()).idle();
            String[] r = results.poll(10, TimeUnit.MILLISECONDS);
            if (r != null)
            {
                // The first result must be the expected callback; any other, such as onFaild,
                // fails with its payload so the error text shows.
                if (!r[0].equals(callback))
                {
                    throw new AssertionError(r[0] + ": " + r[1]);
                }
                return r[1];
            }
        }
        throw new AssertionError("no " + callback);
    }
}
