/*
 * Reads an album JSON object into an AlbumNew; AvParser uses it too for answers of album type.
 */
package com.letv.sdk.onehundredtv.video.play.parse;

import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.bean.AlbumNew;

/**
 * Album info.
 */
public class AlbumNewParse extends LetvMainParser<AlbumNew> {

    @Override
    public AlbumNew parse(JSONObject body) throws JSONException {
        AlbumNew album = new AlbumNew();
        // id is required: getLong throws JSONException when it is missing, which fails the whole
        // parse. Every other field falls back to an empty string or 0.
        album.setId(body.getLong("id"));
        album.setStyle(body.optString("style"));
        album.setCid(body.optInt("cid"));
        album.setNowEpisodes(body.optInt("nowEpisodes"));
        album.setPlatformVideoNum(body.optInt("platformVideoNum"));
        album.setDescription(body.optString("description"));
        album.setScore(body.optString("score"));
        album.setEpisode(body.optInt("episode"));
        album.setSubCategory(body.optString("subCategory"));
        album.setTag(body.optString("tag"));
        album.setArea(body.optString("area"));
        return album;
    }
}
