// Stand-in for the native decoder's capability probe: no native decoder here.
package com.media;

public class NativeInfos {
    /** 0: no native decoding support. */
    public static int getSupportLevel() {
        return 0;
    }

    public static boolean ifSupportVfpOrNeon() {
        return false;
    }
}
