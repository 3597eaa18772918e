package com.letv.sdk.onehundredtv.video.play.utils;

public class LetvConstant {

    public static class Global {
        /** Partner code sent with every request and report. */
        public static final String PCODE = "sdk_demo";
        /** SDK version sent with every request. */
        public static final String VERSION = "1.0";
        /** Version number; a server default bit rate is applied once per VERSION_CODE. */
        public static final int VERSION_CODE = 1;
    }
}
