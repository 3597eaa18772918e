/*
 * Reads the client address from the answer into an IP.
 */
package com.letv.sdk.onehundredtv.video.play.parse;

import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.bean.IP;

/**
 * The client's address.
 */
public class IPParser extends LetvMainParser<IP> {

    @Override
    public IP parse(JSONObject body) throws JSONException {
        IP ip = new IP();
        // client_ip is required; without it getString throws and the parse fails.
        ip.setClient_ip(body.getString("client_ip"));
        return ip;
    }
}
