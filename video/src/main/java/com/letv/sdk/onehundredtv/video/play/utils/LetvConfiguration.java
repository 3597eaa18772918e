package com.letv.sdk.onehundredtv.video.play.utils;

/**
 * Build settings of the SDK.
 */
public class LetvConfiguration {

    /** Debug mode of the outside libraries (statistics, ads, trackers); off in a release. */
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }
}
