// Stand-in for the audience-measurement app tracker: it only logs what it is told.
package cn.com.iresearch.mapptracker;

import android.content.Context;
import android.util.Log;

public class IRMonitor {
    private static final String TAG = "IRMonitor";
    private static IRMonitor instance;

    public static IRMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new IRMonitor();
        }
        return instance;
    }

    public void Init(String appKey, String deviceId, boolean debug) {
        Log.d(TAG, "Init appKey=" + appKey + " deviceId=" + deviceId + " debug=" + debug);
    }
}
