/*
 * Reads a page of videos into a VideoList, parsing each element of videoInfo with a single
 * VideoParser.
 */
package com.letv.sdk.onehundredtv.video.play.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.bean.VideoList;

/**
 * One page of an album's videos.
 */
public class VideoListParser extends LetvMainParser<VideoList> {

    @Override
    public VideoList parse(JSONObject body) throws JSONException {
        VideoList list = new VideoList();
        // pagenum and videoPosition default to 0 when absent.
        list.setPagenum(body.optInt("pagenum"));
        list.setVideoPosition(body.optInt("videoPosition"));
        // videoInfo is required, and a failure in any element fails the whole page, so no part of
        // a page is returned.
        JSONArray videos = body.getJSONArray("videoInfo");
        VideoParser parser = new VideoParser();
        for (int i = 0; i < videos.length(); i++) {
            list.add(parser.parse(videos.getJSONObject(i)));
        }
        return list;
    }
}
