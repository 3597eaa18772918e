// Stand-in for the audience-measurement video tracker: it only logs what it is told.
package cn.com.iresearch.mvideotracker;

import android.content.Context;
import android.util.Log;

public class IRVideo {
    private static final String TAG = "IRVideo";
    private static IRVideo instance;

    public static IRVideo getInstance(Context context) {
        if (instance == null) {
            instance = new IRVideo();
        }
        return instance;
    }

    public void init(String uaId) {
        Log.d(TAG, "init " + uaId);
    }

    public void newVideoPlay(String vid, long duration, boolean isAuto) {
        Log.d(TAG, "newVideoPlay vid=" + vid + " duration=" + duration);
    }

    public void videoEnd() {
        Log.d(TAG, "videoEnd");
    }

    public void clearVideoPlayInfo() {
        Log.d(TAG, "clearVideoPlayInfo");
    }
}
