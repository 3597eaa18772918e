// Stand-in for the set-top-box service (login/dispatch, channel list, EPG and live-list servers): answers from a data folder.
package com.letv.stubs.stb;

import com.letv.stubs.Exchange;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * HTTP server on 127.0.0.1 (a free port), reading its data folder on every request:
 * <ul>
 * <li>channels.txt: one channel a line, "english_name|chinese_name|platform codes, comma-separated";</li>
 * <li>epg/ENGLISH_NAME.txt: the channel's daily schedule, one programme a line, "HH:mm|title|column", in time
 * order; a programme runs until the next one starts, the last one until midnight.</li>
 * </ul>
 * Answers Login.json (a new token and one resource server per platform code, all this server),
 * ChannelList.json (the platform's channels; live, replay and EPG addresses on this server), /epg (one channel's
 * day in epoch seconds of the server's time zone) and /dataService/livelist (what is on now on each channel).
 */
public class StbServer {

	private static final String[] LOGIN_PARAMS = {"stb_no", "software_code", "finger_print", "software_version", "from_type", "language"};

	private final File data;
	private final HttpServer server;
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

	public StbServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** host:port, as the login answer gives it */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public String url() {
		return "http://" + host();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = Exchange.query(ex);
		String path = ex.getRequestURI().getPath();
		String body;
		int code = 200;
		if (path.equals("/STB_ADC/ws/rest/Login.json")) {
			body = login(q);
		} else if (path.equals("/STB_ADC/ws/rest/ChannelList.json")) {
			body = channelList(q);
		} else if (path.equals("/epg")) {
			body = epg(q);
		} else if (path.equals("/dataService/livelist")) {
			body = liveList();
		} else {
			code = 404;
			body = error(404, "no such address: " + path);
		}
		Exchange.send(ex, code, body);
	}

	private String login(Map<String, String> q) throws IOException {
		for (String p : LOGIN_PARAMS) {
			if (q.get(p) == null || q.get(p).isEmpty()) {
				return error(1, "missing parameter " + p);
			}
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		Set<String> codes = new LinkedHashSet<String>();
		for (String[] c : channels()) {
			codes.addAll(Arrays.asList(c[2].split(",")));
		}
		StringBuilder items = new StringBuilder();
		for (String code : codes) {
			items.append(items.length() == 0 ? "" : ",").append("{\"ip\":").append(jsonString(host()))
					.append(",\"label\":").append(jsonString(code)).append(",\"value\":").append(jsonString(code)).append('}');
		}
		return "{\"result\":0,\"customer_info\":{\"customer_code\":" + jsonString(q.get("stb_no")) + ",\"customer_token\":" + jsonString(token)
				+ "},\"resource_servers\":{\"server_item\":[" + items + "]}}";
	}

	private String channelList(Map<String, String> q) throws IOException {
		if (!tokens.contains(q.get("access_token"))) {
			return error(2, "unknown access_token " + q.get("access_token"));
		}
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (String[] c : channels()) {
			if (Arrays.asList(c[2].split(",")).contains(q.get("resscode"))) {
				sb.append(count++ == 0 ? "" : ",").append("{\"english_name\":").append(jsonString(c[0]))
						.append(",\"chinese_name\":").append(jsonString(c[1]))
						.append(",\"live_url\":").append(jsonString(url() + "/live/%s"))
						.append(",\"vod_url\":").append(jsonString(url() + "/vod"))
						.append(",\"epg_url\":").append(jsonString(url() + "/epg")).append('}');
			}
		}
		return "{\"result\":0,\"count\":" + count + ",\"channel\":[" + sb + "]}";
	}

	private String epg(Map<String, String> q) throws IOException {
		String channel = q.get("channel");
		if (channel(channel) == null) {
			return error(3, "unknown channel " + channel);
		}
		LocalDate date = q.get("date") == null ? LocalDate.now() : LocalDate.parse(q.get("date"));
		StringBuilder sb = new StringBuilder();
		for (String p : day(channel, date, -1)) {
			sb.append(sb.length() == 0 ? "" : ",").append(p);
		}
		return "{\"result\":0,\"channel\":" + jsonString(channel) + ",\"epg\":{\"date\":" + jsonString(date.toString()) + ",\"program\":[" + sb + "]}}";
	}

	private String liveList() throws IOException {
		long now = System.currentTimeMillis() / 1000;
		StringBuilder sb = new StringBuilder();
		for (String[] c : channels()) {
			for (String p : day(c[0], LocalDate.now(), now)) {
				sb.append(sb.length() == 0 ? "" : ",").append(p);
			}
		}
		return "[" + sb + "]";
	}

	/** The channel's programmes on that date as JSON objects; only the one on at the time {@code at} unless it is -1. */
	private List<String> day(String channel, LocalDate date, long at) throws IOException {
		List<String[]> rows = rows(new File(data, "epg/" + channel + ".txt"));
		List<String> programs = new ArrayList<String>();
		ZoneId zone = ZoneId.systemDefault();
		for (int i = 0; i < rows.size(); i++) {
			long start = date.atTime(LocalTime.parse(rows.get(i)[0])).atZone(zone).toEpochSecond();
			long end = i + 1 < rows.size() ? date.atTime(LocalTime.parse(rows.get(i + 1)[0])).atZone(zone).toEpochSecond()
					: date.plusDays(1).atStartOfDay(zone).toEpochSecond();
			if (at == -1 || (start <= at && at < end)) {
				programs.add("{\"channel\":" + jsonString(channel) + ",\"title\":" + jsonString(rows.get(i)[1]) + ",\"start_time\":" + start
						+ ",\"end_time\":" + end + ",\"column\":" + jsonString(rows.get(i)[2]) + "}");
			}
		}
		return programs;
	}

	private List<String[]> channels() throws IOException {
		return rows(new File(data, "channels.txt"));
	}

	private String[] channel(String name) throws IOException {
		for (String[] c : channels()) {
			if (c[0].equals(name)) {
				return c;
			}
		}
		return null;
	}

	private static List<String[]> rows(File f) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		if (f.isFile()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.trim().split("\\|", -1));
				}
			}
		}
		return rows;
	}

	private static String error(int result, String content) {
		return "{\"result\":" + result + ",\"message\":{\"content\":" + jsonString(content) + "}}";
	}

	private static String jsonString(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
