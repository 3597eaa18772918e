/*
 * Builds each request address from a base, a path and name/value pairs, fetches it with a blocking
 * GET, and hands the text to a parser. The result or the kind of failure is packed into a
 * LetvDataHull. The settings are static and shared by every caller. Until initialize runs, pcode
 * and version are sent as the text "null". setTest picks the base for all requests built after it.
 */
package com.letv.sdk.onehundredtv.video.play.http.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;

import android.content.Context;
import android.text.TextUtils;

import com.letv.http.bean.LetvBaseBean;
import com.letv.http.bean.LetvDataHull;
import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.bean.AlbumVideo;
import com.letv.sdk.onehundredtv.video.play.bean.IP;
import com.letv.sdk.onehundredtv.video.play.bean.SdkDownload;
import com.letv.sdk.onehundredtv.video.play.bean.TimestampBean;
import com.letv.sdk.onehundredtv.video.play.bean.VideoFile;
import com.letv.sdk.onehundredtv.video.play.bean.VideoList;
import com.letv.sdk.onehundredtv.video.play.parse.AvParser;
import com.letv.sdk.onehundredtv.video.play.parse.IPParser;
import com.letv.sdk.onehundredtv.video.play.parse.SdkDownloadParse;
import com.letv.sdk.onehundredtv.video.play.parse.TimestampParser;
import com.letv.sdk.onehundredtv.video.play.parse.VideoFileParser;
import com.letv.sdk.onehundredtv.video.play.parse.VideoListParser;

/**
 * The video service's requests. Each one is a blocking GET (call it off the main thread) whose
 * answer the given parser reads into a LetvDataHull. The first argument (updateId) is not sent.
 */
public class LetvHttpApi {

    /** Live and test addresses of the video service. */
    public static String API_URL = "http://api.video.example";
    public static String TEST_API_URL = "http://test.api.video.example";

    /**
     * Set by initialize and added to every address by url.
     */
    private static String pcode;
    private static String version;
    /**
     * Read each time an address is built, so a change affects only requests built after it.
     */
    private static boolean isTest = false;

    public static void initialize(String pcode, String version) {
        LetvHttpApi.pcode = pcode;
        LetvHttpApi.version = version;
    }

    /** True: requests go to the test address (the server status says so). */
    public static void setTest(boolean isTest) {
        LetvHttpApi.isTest = isTest;
    }

    public static LetvDataHull<AlbumVideo> requestAVInfo(int updateId, String vid, String markId,
            AvParser parser) {
        // markid is left out of the address when markId is null.
        return request("/av", parser, "vid", vid, "markid", markId);
    }

    /** An album (type "album", AlbumNewParse) or a video (type "video", VideoParser). */
    public static <T extends LetvBaseBean> LetvDataHull<T> requestAlbumVideoInfo(int updateId, String id,
            String type, String markId, LetvMainParser<T> parser) {
        return request("/info", parser, "id", id, "type", type, "markid", markId);
    }

    public static LetvDataHull<VideoList> requestAlbumVideoList(int updateId, String aid, String vid,
            String page, String pageSize, String order, String merge, String markId,
            VideoListParser parser) {
        // Every value goes out as a string and any null one is skipped, e.g. a null vid just drops
        // vid= from the address.
        return request("/videolist", parser, "aid", aid, "vid", vid, "p", page, "s", pageSize, "o",
                order, "m", merge, "markid", markId);
    }

    /** tm is the server time in seconds; a stale one gets error code 5. */
    public static LetvDataHull<VideoFile> requestVideoFile(int updateId, String mid, String playid,
            String vformat, String tm, String key, String splatid, VideoFileParser parser) {
        // The video id goes out under the name mmsid; key is made from mid, tm and splatid by
        // LetvTools.generateVideoFileKey.
        return request("/videofile", parser, "mmsid", mid, "playid", playid, "vformat", vformat, "tm",
                tm, "key", key, "splatid", splatid);
    }

    public static LetvDataHull<TimestampBean> getTimestamp(int updateId, TimestampParser parser) {
        return request("/time", parser);
    }

    public static LetvDataHull<IP> requestIP(int updateId, IPParser parser) {
        return request("/ip", parser);
    }

    public static LetvDataHull<SdkDownload> sdkDownload(int updateId, SdkDownloadParse parser,
            Context context) {
        // context takes no part in the request.
        return request("/sdkdownload", parser);
    }

    /** params: name, value pairs; null values are left out. pcode and version go with every request. */
    private static <T extends LetvBaseBean> LetvDataHull<T> request(String path,
            LetvMainParser<T> parser, String... params) {
        // A new hull for each call; its data type tells the caller which stage failed.
        LetvDataHull<T> hull = new LetvDataHull<T>();
        String data;
        try {
            // An IOException covers connect, timeout and read failures, and also an HTTP error
            // status, since getInputStream throws then; such a hull has no source data.
            data = get(url(path, params));
        } catch (IOException e) {
            hull.setDataType(LetvDataHull.NETWORK_ERROR);
            return hull;
        }
        hull.setSourceData(data);
        // Empty or null text is DATA_NULL, and no parse is tried.
        if (TextUtils.isEmpty(data)) {
            hull.setDataType(LetvDataHull.DATA_NULL);
            return hull;
        }
        try {
            T entity = parser.initialParse(data);
            // The parser's error code is kept even when the entity is null, so a server error can
            // still be read from the hull.
            hull.setErrMsg(parser.getErrorCode());
            hull.setDataEntity(entity);
            hull.setDataType(entity == null ? LetvDataHull.DATA_NULL : LetvDataHull.DATA_IS_INTEGRITY);
        } catch (JSONException e) {
            // The source data is already set, so the raw text is still available when parsing
            // fails.
            hull.setDataType(LetvDataHull.DATA_PARSE_EXCEPTION);
        }
        return hull;
    }

    private static String url(String path, String... params) throws UnsupportedEncodingException {
        // The base is chosen here, per call, from isTest.
        StringBuilder sb = new StringBuilder(isTest ? TEST_API_URL : API_URL).append(path)
                .append("?pcode=").append(URLEncoder.encode(String.valueOf(pcode), "UTF-8"))
                .append("&version=").append(URLEncoder.encode(String.valueOf(version), "UTF-8"));
        // Walks the params in pairs; a trailing name with no value is dropped, e.g. params of
        // length 3 give only the first pair.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                // Only values are URL-encoded; names are appended as given.
                sb.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s for the connect and 10 s for each read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            return read(conn.getInputStream());
        } finally {
            // Disconnect runs on success and on failure.
            conn.disconnect();
        }
    }

    /** The whole stream as UTF-8 text ("" for no stream); the stream is closed. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // A read of 0 also ends the loop; a null stream gives an empty result.
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        if (in != null) {
            in.close();
        }
        // Bytes are decoded only after all have been read, so a multibyte character split between
        // two reads stays whole.
        return out.toString("UTF-8");
    }
}
