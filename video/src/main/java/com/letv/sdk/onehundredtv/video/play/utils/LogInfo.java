/*
 * Writes a debug-level message to the Android log under the tag the caller gives.
 */
package com.letv.sdk.onehundredtv.video.play.utils;

import android.util.Log;

public class LogInfo {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
