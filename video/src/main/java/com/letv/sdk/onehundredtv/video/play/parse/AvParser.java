package com.letv.sdk.onehundredtv.video.play.parse;

import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.bean.AlbumVideo;

/**
 * AV info: an album (type 1) when the video belongs to one, else the video itself (type 3).
 */
public class AvParser extends LetvMainParser<AlbumVideo> {

    @Override
    public AlbumVideo parse(JSONObject body) throws JSONException {
        if (body.getInt("type") == AlbumVideo.TYPE_ALBUM) {
            return new AlbumNewParse().parse(body);
        }
        return new VideoParser().parse(body);
    }
}
