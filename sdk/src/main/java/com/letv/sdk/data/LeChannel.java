/*
 * Wraps one channel in a nested shape of channel item plus stream list, built from the same flat
 * fields that Channel has. The constructor passes all fields to LeChannelItem and seeds the stream
 * list with exactly one LeChannelStreamItem made from the live URL, names and icon. streamUrl is
 * left null.
 */
package com.letv.sdk.data;

import java.util.ArrayList;
import java.util.List;

public class LeChannel {
    public LeChannelItem channel;
    public List<LeChannelStreamItem> stream;
    public String streamUrl;

    public LeChannel(String english_name, String chinese_name, String icon,
                     String live_url, String vod_url, String epg_url,
                     String picture_url, String picshot_url, String picture, String id,
                     int isFavortie, String tag) {

        channel = new LeChannelItem(english_name, chinese_name, icon,
                live_url, vod_url, epg_url, picture_url, picshot_url, picture, id,
                isFavortie, tag);
        stream = new ArrayList<LeChannelStreamItem>();

        LeChannelStreamItem item = new LeChannelStreamItem(live_url,
                english_name, chinese_name, icon);
        stream.add(item);
    }

}
