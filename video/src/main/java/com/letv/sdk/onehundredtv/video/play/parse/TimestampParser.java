/*
 * Reads the server time and stores it in the shared TimestampBean instance.
 */
package com.letv.sdk.onehundredtv.video.play.parse;

import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.bean.TimestampBean;

/**
 * Server time: sets the local offset to it.
 */
public class TimestampParser extends LetvMainParser<TimestampBean> {

    @Override
    public TimestampBean parse(JSONObject body) throws JSONException {
        // Updates the shared instance while parsing, then returns that same object; a missing time
        // throws.
        TimestampBean.getTm().updateTimestamp(body.getInt("time"));
        return TimestampBean.getTm();
    }
}
