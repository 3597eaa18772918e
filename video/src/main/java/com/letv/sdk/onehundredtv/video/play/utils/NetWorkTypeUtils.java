/*
 * Classifies the active network by reading it from the system connectivity service. isWifi asks
 * only whether a connected Wi-Fi link is active. getNetType turns the link type, and for mobile
 * links the radio subtype, into the 0 to 4 code, using the SDK's stored context when the caller
 * passes none.
 */
package com.letv.sdk.onehundredtv.video.play.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.letv.sdk.onehundredtv.video.LetvSdk;

/**
 * The kind of network the device is on: 0 none, 1 Wi-Fi (or another fixed network), 2 a 2G, 3 a 3G
 * and 4 a 4G or faster mobile network.
 */
public class NetWorkTypeUtils {

    /**
     * False when there is no active network, when it is not connected, or when its type is
     * anything other than Wi-Fi. For example, an Ethernet link gives false here, while getNetType
     * returns 1 for it.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The network type, through the SDK's context. */
    public static int getNetType() {
        // LetvSdk must already hold a context, because the result is read straight from it.
        return getNetType(LetvSdk.getInstance().getContext());
    }

    static int getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type that is not mobile, such as Wi-Fi, Ethernet or a Bluetooth tether,
        // counts as 1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // Mobile subtypes not listed, such as UMTS, HSPA or EVDO, and an unknown subtype all fall
        // to the default of 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 3;
        }
    }

    /**
     * getActiveNetworkInfo gives null when nothing is active, and both callers check for that
     * before using the result.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
