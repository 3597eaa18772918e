/*
 * Channel descriptor in the nested format, filled from flat channel fields. The constructor copies
 * the id into both channelId and numericKeys, the English name into ch and channel_ename, the
 * Chinese name into channelName and CIBN_channelName, and picture into both watermark URLs. cid
 * and sourceId stay unset, and the remaining flags keep their field defaults.
 */
package com.letv.sdk.data;

public class LeChannelItem {

    public String epg_url;

    public String channelId;
    public String channelName;
    public String ch;
    public String cid;
    public String channel_ename;
    public String numericKeys;
    public String CIBN_channelName;
    public String CIBN_watermarkUrl;
    public String watermarkUrl;
    public int type = 2;
    public String is3D = "0";
    public String romOnLine = "1";
    public int chis4K = 0;
    public int sourceId;
    public int childLock = 0;

    public LeChannelItem(String english_name, String chinese_name, String icon,
                         String live_url, String vod_url, String epg_url,
                         String picture_url, String picshot_url, String picture, String id,
                         int isFavortie, String tag) {
        super();
        this.channelId = id;
        this.ch = english_name;
        this.channelName = chinese_name;
        this.channel_ename = english_name;
        this.CIBN_channelName = chinese_name;
        this.watermarkUrl = picture;
        this.CIBN_watermarkUrl = picture;
        this.numericKeys = id;
        this.epg_url = epg_url;
        this.type = 2;
    }


}
