/*
 * Reads the status and download address into an SdkDownload.
 */
package com.letv.sdk.onehundredtv.video.play.parse;

import org.json.JSONException;
import org.json.JSONObject;

import com.letv.http.parse.LetvMainParser;
import com.letv.sdk.onehundredtv.video.play.bean.SdkDownload;

/**
 * The SDK-download switch and the app's download address.
 */
public class SdkDownloadParse extends LetvMainParser<SdkDownload> {

    @Override
    public SdkDownload parse(JSONObject body) throws JSONException {
        SdkDownload download = new SdkDownload();
        // Both fields are optional and become empty strings when absent, so a missing status is
        // not a parse error.
        download.setStatus(body.optString("status"));
        download.setApkurl(body.optString("apkurl"));
        return download;
    }
}
