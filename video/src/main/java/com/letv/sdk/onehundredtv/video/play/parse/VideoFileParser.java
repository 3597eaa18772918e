package com.letv.sdk.onehundredtv.video.play.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.async.LetvParseRef;
import com.letv.sdk.onehundredtv.video.play.bean.VideoFile;

/**
 * A video's file: the dispatch address of each bit rate it holds. isPay and the action describe
 * the request; the file answer is read the same way for all of them.
 */
public class VideoFileParser extends LetvMainParser<VideoFile> {

    public VideoFileParser(boolean isPay, LetvParseRef.BdAction bdAction) {
    }

    @Override
    public VideoFile parse(JSONObject body) throws JSONException {
        VideoFile file = new VideoFile();
        JSONArray files = body.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            file.getDdUrls().put(f.getString("br"), f.getString("ddurl"));
        }
        return file;
    }
}
