// Stand-in for the ad library's log helper: writes to the Android log.
package com.letv.ads.util;

import android.util.Log;

public class LogInfo {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
