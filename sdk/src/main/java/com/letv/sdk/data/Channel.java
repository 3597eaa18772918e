/*
 * Serializable record of one channel: names, icon, live, on-demand and guide URLs, pictures, tag,
 * favourite flag and list position.
 */
package com.letv.sdk.data;

import java.io.Serializable;

public class Channel implements Serializable{


    private static final long serialVersionUID = -2265557863731251527L;
    public String id;
    public String english_name;
    public String chinese_name;
    public String icon;
    public String live_url;
    public String vod_url;
    public String epg_url;
    public String picture_url;
    public String picshot_url;
    public String picture;
    public String tag;
    public int isFavortie;
	public int position;

}
