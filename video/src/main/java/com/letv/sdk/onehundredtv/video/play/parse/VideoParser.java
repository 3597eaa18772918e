/*
 * Reads a video JSON object into a Video; VideoListParser and AvParser reuse it for each item.
 */
package com.letv.sdk.onehundredtv.video.play.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.bean.Video;

/**
 * Video info.
 */
public class VideoParser extends LetvMainParser<Video> {

    @Override
    public Video parse(JSONObject body) throws JSONException {
        Video video = new Video();
        // id and mid are required and throw when absent; the other fields default to 0 or an empty
        // string.
        video.setId(body.getLong("id"));
        video.setMid(body.getString("mid"));
        video.setCid(body.optInt("cid"));
        video.setNameCn(body.optString("nameCn"));
        video.setDuration(body.optLong("duration"));
        video.setEpisode(body.optInt("episode"));
        video.setBtime(body.optLong("btime"));
        video.setEtime(body.optLong("etime"));
        video.setPay(body.optInt("pay"));
        // A missing play counts as 1, so canPlay is true unless the server says otherwise.
        video.setPlay(body.optInt("play", 1));
        video.setJump(body.optInt("jump"));
        video.setControlAreas(body.optString("controlAreas"));
        video.setDisableType(body.optInt("disableType"));
        JSONArray brList = body.optJSONArray("brList");
        // brList is optional; without it the video's list stays empty.
        for (int i = 0; brList != null && i < brList.length(); i++) {
            video.getBrList().add(brList.getString(i));
        }
        return video;
    }
}
