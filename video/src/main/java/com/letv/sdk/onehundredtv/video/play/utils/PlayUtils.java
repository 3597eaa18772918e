package com.letv.sdk.onehundredtv.video.play.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.bean.LetvDataHull;
import com.letv.sdk.onehundredtv.video.play.bean.DDUrlsResult;
import com.letv.sdk.onehundredtv.video.play.bean.RealPlayUrlInfo;
import com.letv.sdk.onehundredtv.video.play.bean.VideoFile;
import com.letv.sdk.onehundredtv.video.play.http.api.LetvHttpApi;

/**
 * Bit-rate choice and dispatch (DD) address lookups.
 */
public class PlayUtils {

    /** Bit rates: standard ("流畅"), HD ("高清"), and the Dolby stream. */
    public static final String BR_STANDARD = "350";
    public static final String BR_HD = "1000";
    public static final String BR_DOLBY = "dolby";

    public static boolean isSupportHd(ArrayList<String> brList) {
        return brList != null && brList.contains(BR_HD);
    }

    public static boolean isSupportStandard(ArrayList<String> brList) {
        return brList != null && brList.contains(BR_STANDARD);
    }

    /**
     * The dispatch addresses for the wished quality: HD when wished and held, else standard, else
     * whichever the file holds; the Dolby stream when wished and held. Null when the file holds
     * neither HD nor standard.
     */
    public static DDUrlsResult getDDUrls(VideoFile file, boolean isHd, boolean isDolby) {
        if (file == null) {
            return null;
        }
        Map<String, String> ddUrls = file.getDdUrls();
        boolean hasHigh = ddUrls.containsKey(BR_HD);
        boolean hasLow = ddUrls.containsKey(BR_STANDARD);
        if (!hasHigh && !hasLow) {
            return null;
        }
        boolean hd = hasHigh && (isHd || !hasLow);
        boolean dolby = isDolby && ddUrls.containsKey(BR_DOLBY);
        String ddUrl = ddUrls.get(dolby ? BR_DOLBY : hd ? BR_HD : BR_STANDARD);
        return new DDUrlsResult(new String[] { ddUrl }, hd, dolby, hasHigh, hasLow, hd ? "13" : "21");
    }

    /** The main dispatch address (the first). */
    public static String getDdUrl(String[] ddurls) {
        return ddurls == null || ddurls.length == 0 ? null : ddurls[0];
    }

    /**
     * Blocking: asks the dispatch addresses in turn for the real play address until one answers
     * 200. The hull is complete (259) when some address answered, its entity holding that answer's
     * code; NETWORK_ERROR when none could be reached.
     */
    public static LetvDataHull<RealPlayUrlInfo> getRealUrl(String[] ddurls) {
        LetvDataHull<RealPlayUrlInfo> hull = new LetvDataHull<RealPlayUrlInfo>();
        hull.setDataType(LetvDataHull.NETWORK_ERROR);
        for (int i = 0; ddurls != null && i < ddurls.length; i++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(ddurls[i]).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                RealPlayUrlInfo info = new RealPlayUrlInfo();
                info.setCode(conn.getResponseCode());
                info.setDdUrl(ddurls[i]);
                String body = LetvHttpApi.read(info.getCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream());
                conn.disconnect();
                hull.setSourceData(body);
                if (info.getCode() == HttpURLConnection.HTTP_OK) {
                    info.setRealUrl(new JSONObject(hull.getSourceData()).getString("location"));
                }
                hull.setDataEntity(info);
                hull.setDataType(LetvDataHull.DATA_IS_INTEGRITY);
                if (info.getCode() == HttpURLConnection.HTTP_OK) {
                    break;
                }
            } catch (IOException e) {
                // next address
            } catch (JSONException e) {
                hull.setDataEntity(null);
                hull.setDataType(LetvDataHull.DATA_PARSE_EXCEPTION);
            }
        }
        return hull;
    }
}
