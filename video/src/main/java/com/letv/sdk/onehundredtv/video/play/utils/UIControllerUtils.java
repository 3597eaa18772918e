/*
 * Opens a URL in a viewer activity from any context. It adds the new-task flag when the context is
 * not an activity, because an activity can't be started from outside one without that flag.
 */
package com.letv.sdk.onehundredtv.video.play.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UIControllerUtils {

    /** Opens url in the browser. */
    public static void gotoWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
