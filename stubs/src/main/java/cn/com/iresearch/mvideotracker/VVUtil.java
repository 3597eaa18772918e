// Stand-in for the audience-measurement tracker's settings: only the debug switch.
package cn.com.iresearch.mvideotracker;

public class VVUtil {
    public static boolean isDebug = false;
}
