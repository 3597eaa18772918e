/*
 * Helpers for orientation checks, layout inflation, short toasts, forcing landscape, stretching a
 * view to fill its parent and hiding the status bar. Each acts on the context, activity or view
 * passed in, except showToast, which uses the SDK's stored context.
 */
package com.letv.sdk.onehundredtv.video.play.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.letv.sdk.onehundredtv.video.LetvSdk;

public class UIs {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * With a non-null root the inflated view is attached to it, and the root is returned rather
     * than the new view.
     */
    public static View inflate(Context context, int layout, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layout, root);
    }

    public static View inflate(Context context, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layout, root, attachToRoot);
    }

    /** Shows text briefly, through the SDK's context. */
    public static void showToast(String text) {
        // LetvSdk must hold a context before this is called.
        Toast.makeText(LetvSdk.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void screenLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Lets the view fill its parent. */
    public static void zoomViewFull(View view) {
        // The view must already have layout parameters, which it has once added to a parent. The
        // same object is written back so that the parent lays the view out again.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }

    /** Hides the status bar. */
    public static void fullScreen(Activity activity) {
        // The same flag is passed as both value and mask, so only the full-screen bit changes and
        // the other window flags are kept.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
