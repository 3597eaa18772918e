/*
 * Process-wide singleton that builds request URLs by plain string concatenation, reading the
 * token, server addresses and version from PreManager. The device number is the MAC address
 * without colons, worked out once when the first instance is made. Values are appended without URL
 * encoding.
 */
package com.letv.sdk.net;

import android.content.Context;
import android.util.Log;

import com.letv.sdk.common.PreManager;
import com.letv.sdk.common.Utils;
import com.letv.sdk.data.Channel;
import com.letv.sdk.data.Program;

public class LiveNet {

	/**
	 * Public and not final, so any code can reassign it.
	 */
	public static String IP = "http://dispatch.service.example";
	public static final String SOFTCODE = "LETV_SDK";
	public static final String FROM_TYPE = "LETV_APP";
	private static final String LOGIN_URL = "/STB_ADC/ws/rest/Login.json?";
	private static final String CHANNEL_URL = "/STB_ADC/ws/rest/ChannelList.json?";

	private static LiveNet instance;
	private static Context con;

	private String stbNum;
	private String videoCode = "iptv";

	private PreManager pre;

	private LiveNet(Context c) {
		pre = PreManager.instance(c);
		// For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		stbNum = Utils.getMacAddress().replace(":", "");
	}

	public static LiveNet instance(Context c) {
		// The instance and con are set only on the first call, so the Context passed to later
		// calls is ignored.
		if (instance == null) {
			instance = new LiveNet(c);
			con = c;
		}
		return instance;
	}

	public String getChannelUrl(Context c, String ip, String language, String resscode) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://").append(ip);
		sb.append(CHANNEL_URL);
		sb.append("access_token=").append(pre.getToken());
		sb.append("&channel_update=").append(true);
		sb.append("&language=").append(language);
		sb.append("&resscode=").append(resscode);
		return sb.toString();
	}

	public String getCurrentChannelNameListUrl() {
		StringBuilder sb = new StringBuilder();
		// The stored live-list address is used as the prefix unchanged, so it must already include
		// its scheme.
		sb.append(pre.getLiveListIp()).append("/dataService/livelist?format=array");
		Log.e("tag", sb + "");
		return sb.toString();
	}

	public String init(Context c) {
		StringBuilder sb = new StringBuilder();
		// The stored access address is the prefix, the fingerprint comes from the device number,
		// SOFTCODE and the stored version name, and the language is fixed to zh_cn.
		sb.append(pre.getAccessIp()).append(LOGIN_URL).append("stb_no=").append(stbNum).append("&software_code=").append(SOFTCODE).append("&finger_print=")
				.append(Utils.getFingerPrint(stbNum, SOFTCODE, pre.getVerName())).append("&software_version=").append(pre.getVerName())
				.append("&from_type=").append(FROM_TYPE).append("&language=").append("zh_cn");
		Log.e("tag", sb + "");
		return sb.toString();
	}

	/**
	 * get EPG
	 */
	public String getEpgUrl(String epgUrl, String englishName, String date) {
		StringBuilder sb = new StringBuilder();
		sb.append(epgUrl);
		sb.append("?channel=").append(englishName);
		// A null date leaves out the parameter: ("u", "cctv1", null) gives
		// "u?channel=cctv1&format=json".
		sb.append(date == null ? "" : "&date=" + date);
		sb.append("&format=json");
		return sb.toString();
	}

	/**
	 * get Live
	 * 
	 * @param type video type filled into the live url, defaults to the configured video code
	 */
	public String getLiveUrl(String channelLive, String type) {
		// A null type falls back to videoCode, which is "iptv".
		if (type == null) {
			type = videoCode;
		}
		StringBuilder sb = new StringBuilder();
		// Every "%s" is replaced, so "x?t=%s" becomes "x?t=iptv&access_token=" followed by the
		// token.
		sb.append(channelLive.replace("%s", type));
		sb.append("&access_token=").append(pre.getToken());
		return sb.toString();
	}

	/**
	 * get VOD
	 */
	public String getVodUrl(Channel channel, Program program) {
		StringBuilder sb = new StringBuilder();
		// The query is started with "?" here, so vod_url is expected to have none of its own.
		sb.append(channel.vod_url);
		sb.append("?channel=").append(channel.english_name);
		sb.append("&type=").append(videoCode);
		sb.append("&startTime=").append(program.start_time);
		sb.append("&endTime=").append(program.end_time);
		sb.append("&access_token=").append(pre.getToken());
		return sb.toString();
	}

}
