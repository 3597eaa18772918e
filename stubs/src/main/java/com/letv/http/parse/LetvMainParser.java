// Stand-in for the maker's HTTP library: parser base; reads the answer envelope {"header":{"status","errorCode"},"body":{...}} and hands the body to parse().
package com.letv.http.parse;

import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.bean.LetvBaseBean;

public abstract class LetvMainParser<T extends LetvBaseBean> {

    private int errorCode;

    /** The server's error code of the last answer parsed (0: none). */
    public int getErrorCode() {
        return errorCode;
    }

    /** The entity of a whole answer; null when the server answered an error (see getErrorCode). */
    public T initialParse(String data) throws JSONException {
        JSONObject answer = new JSONObject(data);
        JSONObject header = answer.getJSONObject("header");
        errorCode = header.optInt("errorCode");
        if (header.getInt("status") != 1) {
            return null;
        }
        return parse(answer.getJSONObject("body"));
    }

    public abstract T parse(JSONObject body) throws JSONException;
}
