// Stand-in for the statistics client: reports are only logged; the status document is read from STATUS_URL (the video-service stand-in's /status).
package com.letv.datastatistics;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.content.Context;
import android.util.Log;

import com.letv.datastatistics.entity.DataStatusInfo;
import com.letv.datastatistics.entity.Defaultbr;

public class DataStatistics {

    private static final String TAG = "DataStatistics";

    /** Address of the status document; starts and tests point it at the stand-in. */
    public static String STATUS_URL = "http://status.video.example/status";

    private static DataStatistics instance;

    private boolean debug;

    public static synchronized DataStatistics getInstance() {
        if (instance == null) {
            instance = new DataStatistics();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void sendEnvInfo(Context context, String p1, String p2, String ip, String source) {
        Log.i(TAG, "env ip=" + ip + " source=" + source);
    }

    public void sendPlayInfo(Context context, String p1, String p2, String ac, String err, String pt,
            String ut, String uid, String uuid, String cid, String pid, String vid, String vlen,
            String ry, String ty, String vt, String url, String ref, String title, String pv,
            String st, String pcode, int lc, String ch) {
        Log.i(TAG, "play ac=" + ac + " pt=" + pt + " cid=" + cid + " pid=" + pid + " vid=" + vid
                + " vlen=" + vlen + " ry=" + ry + " vt=" + vt + " url=" + url + " pcode=" + pcode);
    }

    public void sendActionInfo(Context context, String p1, String p2, String pcode, String acode,
            String ar, String ap, String cid, String pid, String vid, String uid, String zid,
            String lid, String cur, String pos, int lc) {
        Log.i(TAG, "action acode=" + acode + " ar=" + ar + " cid=" + cid + " pid=" + pid + " vid=" + vid
                + " pcode=" + pcode);
    }

    /** Blocking: reads the status document; null when it can't be had. */
    public DataStatusInfo getDataStatusInfo(Context context, String pcode) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(STATUS_URL + "?pcode="
                    + URLEncoder.encode(String.valueOf(pcode), "UTF-8")).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject body = new JSONObject(out.toString("UTF-8")).getJSONObject("body");
            JSONObject api = body.optJSONObject("apiInfo");
            JSONObject ads = body.optJSONObject("adsInfo");
            return new DataStatusInfo(body.optInt("tm"),
                    api == null ? null : new DataStatusInfo.ApiInfo(api.optString("apistatus")),
                    ads == null ? null : new DataStatusInfo.AdsInfo(ads.optString("value")),
                    defaultbr(body.optJSONObject("downloadDefaultbr")),
                    defaultbr(body.optJSONObject("playDefaultbr")));
        } catch (Exception e) {
            if (debug) {
                Log.w(TAG, "status document: " + e);
            }
            return null;
        }
    }

    private static Defaultbr defaultbr(JSONObject o) {
        return o == null ? null : new Defaultbr(o.optString("low"), o.optString("normal"), o.optString("low_zh"));
    }
}
