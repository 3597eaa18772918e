// Stand-in for the video service (API, dispatch and status servers): answers from a catalogue folder.
package com.letv.stubs.video;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.letv.stubs.Exchange;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small HTTP server on 127.0.0.1 (free port) that answers the video service's requests from a
 * catalogue folder, read anew on each request:
 * <pre>
 * service.json        {"clockOffset": s, "maxSkew": s, "sdkDownload": {"status", "apkurl"},
 *                      "status": {"apiInfo": {"apistatus"}, "adsInfo": {"value"},
 *                                 "playDefaultbr": {"low", "normal", "low_zh"}, "downloadDefaultbr": {...}}}
 * albums/AID.json     {"id", "style", "cid", "episode", "description", "score", "subCategory", "tag", "area"}
 * videos/VID.json     {"id", "pid" (album id; none for a single video), "mid", "cid", "nameCn", "episode",
 *                      "duration", "btime", "etime", "pay", "play", "jump", "controlAreas", "disableType",
 *                      "brList": ["350", "1000", ...]}
 * </pre>
 * API answers are {"header": {"status": 1 | 0, "errorCode": n}, "body": {...}}. Paths: /av, /info,
 * /videolist, /videofile, /time, /ip, /sdkdownload, /status, and /dispatch (the dispatch address
 * of each bit rate, answering {"location": real play address} or 404).
 */
public class VideoServer {

    public static final int ERR_NOT_FOUND = 1;
    public static final int ERR_BAD_KEY = 2;
    public static final int ERR_STALE_TIME = 5;

    private final File catalogue;
    private HttpServer server;

    public VideoServer(File catalogue) {
        this.catalogue = catalogue;
    }

    /** Starts on a free port of 127.0.0.1 and returns the server's address, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getAddress();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String answer;
        try {
            Map<String, String> q = Exchange.query(ex);
            String path = ex.getRequestURI().getPath();
            JSONObject service = read(new File(catalogue, "service.json"));
            long now = System.currentTimeMillis() / 1000 + service.optLong("clockOffset");
            JSONObject body;
            switch (path) {
            case "/av": {
                JSONObject video = read("videos", q.get("vid"));
                JSONObject album = video == null ? null : read("albums", video.optString("pid", null));
                body = album != null ? album(album).put("type", 1)
                        : video == null ? null : video.put("type", 3);
                break;
            }
            case "/info":
                body = "album".equals(q.get("type")) ? album(read("albums", q.get("id"))) : read("videos", q.get("id"));
                break;
            case "/videolist":
                body = videoList(q);
                break;
            case "/videofile":
                answer = videoFile(ex, q, now, service.optLong("maxSkew", 300));
                Exchange.send(ex, code, answer);
                return;
            case "/time":
                body = new JSONObject().put("time", now);
                break;
            case "/ip":
                body = new JSONObject().put("client_ip", ex.getRemoteAddress().getAddress().getHostAddress());
                break;
            case "/sdkdownload":
                body = service.optJSONObject("sdkDownload");
                break;
            case "/status":
                body = service.optJSONObject("status");
                if (body != null) {
                    body.put("tm", now);
                }
                break;
            case "/dispatch": {
                JSONObject video = videoByMid(q.get("mmsid"));
                String br = q.get("br");
                if (video == null || br == null || !contains(video.optJSONArray("brList"), br)) {
                    code = 404;
                    answer = new JSONObject().put("message", "no such stream").toString();
                } else {
                    answer = new JSONObject().put("location", self(ex) + "/media/" + video.getString("mid") + "_"
                            + br + ("ios".equals(q.get("vformat")) ? ".m3u8" : ".mp4")).toString();
                }
                Exchange.send(ex, code, answer);
                return;
            }
            default:
                Exchange.send(ex, 404, "");
                return;
            }
            answer = body == null ? error(ERR_NOT_FOUND) : ok(body);
        } catch (JSONException e) {
            code = 500;
            answer = e.toString();
        }
        Exchange.send(ex, code, answer);
    }

    /** An album with its episode counts worked out from the videos that name it. */
    private JSONObject album(JSONObject album) throws JSONException, IOException {
        if (album == null) {
            return null;
        }
        int n = albumVideos(album.getLong("id")).size();
        return album.put("nowEpisodes", n).put("platformVideoNum", n);
    }

    /** A page of the album's videos by episode ("o" -1: last first); with a known vid, the page that holds it. */
    private JSONObject videoList(Map<String, String> q) throws JSONException, IOException {
        long aid = parseLong(q.get("aid"));
        if (read("albums", String.valueOf(aid)) == null) {
            return null;
        }
        List<JSONObject> videos = albumVideos(aid);
        if ("-1".equals(q.get("o"))) {
            Collections.reverse(videos);
        }
        int size = (int) Math.max(1, parseLong(q.get("s")));
        int page = (int) Math.max(1, parseLong(q.get("p")));
        int position = 1;
        long vid = parseLong(q.get("vid"));
        for (int i = 0; vid > 0 && i < videos.size(); i++) {
            if (videos.get(i).getLong("id") == vid) {
                page = i / size + 1;
                position = i % size + 1;
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(videos.size(), page * size); i++) {
            list.put(videos.get(i));
        }
        return new JSONObject().put("pagenum", page).put("videoPosition", position)
                .put("total", videos.size()).put("videoInfo", list);
    }

    /** The file's dispatch address per bit rate, for a request whose time and key are right. */
    private String videoFile(HttpExchange ex, Map<String, String> q, long now, long maxSkew)
            throws JSONException, IOException {
        JSONObject video = videoByMid(q.get("mmsid"));
        if (video == null) {
            return error(ERR_NOT_FOUND);
        }
        if (Math.abs(parseLong(q.get("tm")) - now) > maxSkew) {
            return error(ERR_STALE_TIME);
        }
        if (!md5(q.get("mmsid") + "," + q.get("tm") + "," + q.get("splatid")).equals(q.get("key"))) {
            return error(ERR_BAD_KEY);
        }
        JSONArray files = new JSONArray();
        JSONArray brList = video.optJSONArray("brList");
        for (int i = 0; brList != null && i < brList.length(); i++) {
            String br = brList.getString(i);
            files.put(new JSONObject().put("br", br).put("ddurl", self(ex) + "/dispatch?mmsid="
                    + URLEncoder.encode(video.getString("mid"), "UTF-8") + "&br=" + URLEncoder.encode(br, "UTF-8")
                    + "&vformat=" + URLEncoder.encode(String.valueOf(q.get("vformat")), "UTF-8")));
        }
        return ok(new JSONObject().put("mmsid", video.getString("mid")).put("files", files));
    }

    private List<JSONObject> albumVideos(long aid) throws JSONException, IOException {
        List<JSONObject> videos = new ArrayList<JSONObject>();
        for (JSONObject v : allVideos()) {
            if (v.optLong("pid") == aid) {
                videos.add(v);
            }
        }
        Collections.sort(videos, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.optInt("episode"), b.optInt("episode"));
            }
        });
        return videos;
    }

    private JSONObject videoByMid(String mid) throws JSONException, IOException {
        for (JSONObject v : allVideos()) {
            if (v.optString("mid").equals(mid)) {
                return v;
            }
        }
        return null;
    }

    private List<JSONObject> allVideos() throws JSONException, IOException {
        List<JSONObject> videos = new ArrayList<JSONObject>();
        File[] files = new File(catalogue, "videos").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".json")) {
                videos.add(read(files[i]));
            }
        }
        return videos;
    }

    private JSONObject read(String folder, String id) throws JSONException, IOException {
        if (id == null || !id.matches("\\d+")) {
            return null;
        }
        File f = new File(new File(catalogue, folder), id + ".json");
        return f.isFile() ? read(f) : null;
    }

    private static JSONObject read(File f) throws JSONException, IOException {
        if (!f.isFile()) {
            return new JSONObject();
        }
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private static String ok(JSONObject body) throws JSONException {
        return new JSONObject().put("header", new JSONObject().put("status", 1).put("errorCode", 0))
                .put("body", body).toString();
    }

    private static String error(int errorCode) throws JSONException {
        return new JSONObject().put("header", new JSONObject().put("status", 0).put("errorCode", errorCode))
                .toString();
    }

    private static boolean contains(JSONArray a, String s) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (s.equals(a.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private static String self(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
