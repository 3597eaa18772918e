/*
 * Reads and writes small settings in several SharedPreferences files: playback and download
 * quality flags and their labels, server bitrate-control markers, an API test flag, volume,
 * brightness, a utp switch, a user id and SDK download values. The instance is created lazily on
 * first use, and its constructor keeps nothing. Every call therefore opens the preference file
 * again, either from the Context passed in or from the SDK's context. Every write uses commit,
 * which writes synchronously, and its result is ignored. RequestDataStatusInfo uses the br_Control
 * markers to apply server quality defaults once per app version.
 */
package com.letv.sdk.onehundredtv.video.play.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.letv.sdk.onehundredtv.video.LetvSdk;
import com.letv.sdk.onehundredtv.video.play.utils.LetvConstant;

public class PreferencesManager {
    /**
     * Names of the preference files. Keys are scoped to whichever file a method opens, so isPlayHd
     * in settings and low_play_zh in br_Control do not collide.
     */
    private static final String SETTINGS = "settings";
    private static final String API = "API";
    private static final String BR_CONTROL = "br_Control";
    private static final String UTP = "utp";
    private static final String PERSONAL_CENTER_SP_NAME = "personal_center";

    /**
     * Shared instance; getInstance builds it with the SDK's context, which the constructor
     * discards.
     */
    private static PreferencesManager instance;

    public static PreferencesManager getInstance() {
        if (null == instance) {
            instance = new PreferencesManager(LetvSdk.getInstance().getContext());
        }
        return instance;
    }

    private PreferencesManager(Context context) {

    }

    /**
     * Defaults to true when nothing was stored.
     */
    public boolean isSkip(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        boolean isSkip = sp.getBoolean("isSkip", true);
        return isSkip;
    }

    public boolean isTestApi() {
        return false;
    }

    public void setTestApi(boolean isTest) {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(API, Context.MODE_PRIVATE);

        sp.edit().putBoolean("test", isTest).commit();
    }

    /**
     * Marks the server play bitrate default as applied for this version.
     */
    public void closePlayBrControl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        // VERSION_CODE is stored rather than a boolean, so the marker stops matching when the app
        // version changes.
        sp.edit().putInt("play_control", LetvConstant.Global.VERSION_CODE).commit();
    }

    /**
     * True only when the stored version equals the current VERSION_CODE, so after an app update
     * the server's play default is applied again.
     */
    public boolean playBrControlIsClose(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        if (sp.getInt("play_control", 0) == LetvConstant.Global.VERSION_CODE) {
            return true;
        }
        return false;
    }

    /**
     * Marks the server download bitrate default as applied for this version.
     */
    public void closeDownloadBrControl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BR_CONTROL,Context.MODE_PRIVATE);
        sp.edit().putInt("download_control", LetvConstant.Global.VERSION_CODE).commit();
    }

    /**
     * Same version check as playBrControlIsClose, on the download_control key.
     */
    public boolean downloadBrControlIsClose(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        if (sp.getInt("download_control", 0) == LetvConstant.Global.VERSION_CODE) {
            return true;
        }
        return false;
    }
    
    /**
     * RequestDataStatusInfo stores this from the server's download default whether or not it
     * applies the quality flag.
     */
    public void setDownloadLow_zh(String name) {
        SharedPreferences sp = LetvSdk.getInstance().getContext().getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        sp.edit().putString("low_download_zh", name).commit();
    }
    /**
     * Falls back to the built-in label both when the key is missing and when an empty or null
     * value was stored, so callers always get a non-empty string.
     */
    public String getDownloadLow_zh(Context context){
    	String dn = "流畅";
    	SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        String name = sp.getString("low_download_zh", dn);
        if(TextUtils.isEmpty(name)){
        	name = dn;
        }
        return name;
    }
    public void setDownloadNormal_zh(String name) {
        SharedPreferences sp = LetvSdk.getInstance().getContext().getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        sp.edit().putString("normal_download_zh", name).commit();
    }
    /**
     * Same fallback rule as getDownloadLow_zh, with its own built-in label.
     */
    public String getDownloadNormal_zh(Context context){
    	String dn = "高清";
    	SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        String name = sp.getString("normal_download_zh", dn);
        if(TextUtils.isEmpty(name)){
        	name = dn;
        }
        return name;
    }
    public void setDownloadHigh_zh(String name) {
        SharedPreferences sp = LetvSdk.getInstance().getContext().getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        sp.edit().putString("high_download_zh", name).commit();
        
    }
    public String getDownloadHigh_zh(Context context){
    	String dn = "超清";
    	SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        String name = sp.getString("high_download_zh", dn);
        if(TextUtils.isEmpty(name)){
        	name = dn;
        }
        return name;
    }
   
    /**
     * The play labels mirror the download labels under separate keys, so the two can differ.
     */
    public void setPlayLow_zh(String name) {
        SharedPreferences sp = LetvSdk.getInstance().getContext().getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        sp.edit().putString("low_play_zh", name).commit();
    }
    public String getPlayLow_zh(Context context){
    	String dn = "流畅";
    	SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        String name = sp.getString("low_play_zh", dn);
        if(TextUtils.isEmpty(name)){
        	name = dn;
        }
        return name;
    }
    public void setPlayNormal_zh(String name) {
        SharedPreferences sp = LetvSdk.getInstance().getContext().getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        sp.edit().putString("normal_play_zh", name).commit();
    }
    public String getPlayNormal_zh(Context context){
    	String dn = "高清";
    	SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        // The literal default here holds the same text as dn, so the result matches the other
        // getters.
        String name = sp.getString("normal_play_zh", "高清");
        if(TextUtils.isEmpty(name)){
        	name = dn;
        }
        return name;
    }
    public void setPlayHigh_zh(String name) {
        SharedPreferences sp = LetvSdk.getInstance().getContext().getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        sp.edit().putString("high_play_zh", name).commit();
        
    }
    public String getPlayHigh_zh(Context context){
    	String dn = "超清";
    	SharedPreferences sp = context.getSharedPreferences(BR_CONTROL, Context.MODE_PRIVATE);
        String name = sp.getString("high_play_zh", dn);
        if(TextUtils.isEmpty(name)){
        	name = dn;
        }
        return name;
    }
    
   
    /**
     * RequestDataStatusInfo writes this when it applies the server play default. The value lives
     * in the settings file, not br_Control.
     */
    public void setIsPlayHd(boolean isPlayHd) {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);

        sp.edit().putBoolean("isPlayHd", isPlayHd).commit();
    }

    /**
     * Any exception while opening or reading the preferences yields false, the same result as when
     * nothing was stored.
     */
    public boolean isPlayHd(Context context) {
    	boolean isPlayHd = false;
    	try {
    		SharedPreferences sp = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
            isPlayHd = sp.getBoolean("isPlayHd", false);
		} catch (Exception e) {
		}
        return isPlayHd;
    }
    
    public void setIsDownloadHd(boolean isDownloadHd) {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);

        sp.edit().putBoolean("isDownloadHd", isDownloadHd).commit();
    }

    /**
     * Unlike isPlayHd, this does not catch exceptions; it also defaults to false.
     */
    public boolean isDownloadHd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SETTINGS,Context.MODE_PRIVATE);
        return sp.getBoolean("isDownloadHd", false);
    }

    /**
     * The utp file also holds volume and brightness, under their own keys.
     */
    public void setUtp(boolean status) {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(UTP, Context.MODE_PRIVATE);

        sp.edit().putBoolean("utp", status).commit();
    }

    /**
     * Defaults to false when nothing was stored.
     */
    public boolean getUtp() {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(UTP, Context.MODE_PRIVATE);

        return sp.getBoolean("utp", false);
    }

    public void setSoundVolume(int volume) {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(UTP, Context.MODE_PRIVATE);
        sp.edit().putInt("volume", volume).commit();
    }

    /**
     * Returns 0 when no volume was stored, which callers cannot tell apart from a stored 0.
     */
    public int getSoundVolume() {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(UTP, Context.MODE_PRIVATE);
        return sp.getInt("volume", 0);
    }

    public void setBrightness(float brightness) {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(UTP, Context.MODE_PRIVATE);

        sp.edit().putFloat("brightness", brightness).commit();
    }

    /**
     * Defaults to 0 when nothing was stored.
     */
    public float getBrightness() {
        SharedPreferences sp = LetvSdk.getInstance().getContext()
                .getSharedPreferences(UTP, Context.MODE_PRIVATE);

        return sp.getFloat("brightness", 0);
    }

    /**
     * Empty string when no user id was stored.
     */
    public String getUserId() {
        SharedPreferences sp = LetvSdk.getInstance().getContext().getSharedPreferences(
                PERSONAL_CENTER_SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("userId", "");
    }

    public void setSDKDownloadToggle(String status) {
        SharedPreferences sharedPreferences = LetvSdk.getInstance().getContext()
                .getSharedPreferences(PERSONAL_CENTER_SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("sdk_download", status).commit();
    }

    /**
     * Returns an empty string when no toggle was stored.
     */
    public String getSDKDownloadToggle() {
        SharedPreferences sharedPreferences = LetvSdk.getInstance().getContext()
                .getSharedPreferences(PERSONAL_CENTER_SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("sdk_download", "");
    }

    /**
     * Kept in the personal_center file alongside the user id and download toggle; the getter
     * returns an empty string when unset.
     */
    public void setApkUrl(String apkurl) {
        SharedPreferences sharedPreferences = LetvSdk.getInstance().getContext()
                .getSharedPreferences(PERSONAL_CENTER_SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("apkurl", apkurl).commit();
    }

    public String getApkUrl() {
        SharedPreferences sharedPreferences = LetvSdk.getInstance().getContext()
                .getSharedPreferences(PERSONAL_CENTER_SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("apkurl", "");
    }

}
