/*
 * Process-wide singleton over a private SharedPreferences file. It holds the customer token and
 * two server addresses, each with a built-in default, plus a cached app version name. The first
 * call to instance fixes both the preferences and the static Context. Writes use commit, so each
 * one is saved synchronously before the setter returns.
 */
package com.letv.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class PreManager
{
	private SharedPreferences sharedPre;
	
	private static PreManager instance;
	
	private PreManager(Context context)
	{
		try {
			sharedPre = context.getSharedPreferences("information", Context.MODE_PRIVATE);
		} catch (Exception e) {
			Log.e("tag", "e="+e.toString());
		}
	}
	
	/**
	 * Only the first Context is kept, for both the preferences and getVerName; later arguments are
	 * ignored.
	 */
	public static synchronized PreManager instance(Context con)
	{
		if (instance == null)
		{
			instance = new PreManager(con);
			context = con;
		}
		
		return instance;
	}
	
	/**
	 * 获取Token 
	 * @return
	 */
	public String getToken()
	{
		// Returns an empty string until setToken has stored a value.
		return sharedPre.getString("token", "");
	}
	
	/**
	 * 设置Token
	 * @param token
	 */
	public void setToken(String token)
	{
		if (token != null)
		{
			sharedPre.edit().putString("token", token).commit();
		}
	}
	
	/**
	 * 获取dispatch的ip 
	 * @return
	 */
	public String getAccessIp()
	{
		// Returns the built-in default until setAccessIp stores a value.
		return sharedPre.getString("accessed_ip", "http://dispatch.tvservice.example");
	}
	
	/**
	 * 
	 * @param accessIp
	 */
	public void setAccessIp(String accessIp)
	{
		sharedPre.edit().putString("accessed_ip", accessIp).commit();
	}
	
	/**
	 * 获取当前节目列表服务的ip
	 * @return
	 */
	public String getLiveListIp()
	{
		return sharedPre.getString("livelist_ip", "http://203.0.113.40");
	}
	
	public void setLiveListIp(String livelist_ip)
	{
		sharedPre.edit().putString("livelist_ip", livelist_ip).commit();
	}
	
	private static String version;
	private static Context context;
	public String getVerName()
	{
		// The version is looked up once per process and also copied into a separate ver_name
		// preferences file. On NameNotFoundException it stays null, and the next call tries again.
		if(version == null){
        	PackageManager pm = context.getPackageManager();
        	try
        	{
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				version = pi.versionName;
				/*存储版本号到sp*/
				SharedPreferences sp = context.getSharedPreferences("ver_name", Context.MODE_PRIVATE);
				sp.edit().putString("version_name_pre_key", version).commit();
				
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
        }
        return version;
	}
	
}
