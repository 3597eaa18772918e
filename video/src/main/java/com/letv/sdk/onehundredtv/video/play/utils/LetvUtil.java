package com.letv.sdk.onehundredtv.video.play.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.letv.sdk.onehundredtv.video.LetvSdk;
import com.letv.sdk.onehundredtv.video.play.bean.AlbumNew;
import com.letv.sdk.onehundredtv.video.play.bean.Video;
import com.letv.sdk.onehundredtv.video.play.dao.PreferencesManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class LetvUtil {

    private static String source;

    public static boolean isDebug() {
        return LetvConfiguration.isDebug();
    }

    /** MD5 (hex) of the device's Android id and model. */
    public static String generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(androidId + "_" + Build.MODEL);
    }

    /** Version name of the host app; "" when it has none. */
    public static String getClientVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPcode() {
        return LetvConstant.Global.PCODE;
    }

    /** Where the plays come from: the partner's app id (letv.app_id in letv.properties). */
    public static String getSource() {
        if (source == null) {
            Properties properties = new Properties();
            InputStream in = LetvUtil.class.getClassLoader().getResourceAsStream("letv.properties");
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            source = properties.getProperty("letv.app_id", "").trim();
        }
        return source;
    }

    /** The signed-in user's id. */
    public static String getUID() {
        return PreferencesManager.getInstance().getUserId();
    }

    /** A new id for each call: the device id and the time. */
    public static String getUUID(Context context) {
        return generateDeviceId(context) + "_" + System.currentTimeMillis();
    }

    public static boolean hasNet(Context context) {
        return NetWorkTypeUtils.getNetType(context) != 0;
    }

    /** The network's name for the statistics: none, wifi, 2g, 3g or 4g. */
    public static String getNetType(Context context) {
        return new String[] { "none", "wifi", "2g", "3g", "4g" }[NetWorkTypeUtils.getNetType(context)];
    }

    /** A time in ms as seconds with one decimal, e.g. 1250 gives "1.3". */
    public static String staticticsLoadTimeInfoFormat(long ms) {
        return String.format(Locale.US, "%.1f", ms / 1000.0);
    }

    /** Whether the host app's process is in the foreground, through the SDK's context. */
    public static boolean isAppOnForeground() {
        Context context = LetvSdk.getInstance().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** Audience measurement: a video starts playing at realUrl. */
    public static void ireTrackerEventStart(Context context, AlbumNew album, Video video, String realUrl, String extra) {
        LogInfo.log("ireTracker", "start aid=" + (album == null ? "" : album.getId()) + " vid="
                + (video == null ? "" : video.getId()) + " url=" + realUrl);
    }

    /** Audience measurement: the video at realUrl stops playing. */
    public static void ireTrackerEventEnd(Context context, String realUrl, String extra) {
        LogInfo.log("ireTracker", "end url=" + realUrl);
    }

    /** MD5 of the text, in hex. */
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
