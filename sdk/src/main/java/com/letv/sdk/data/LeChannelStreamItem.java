/*
 * Single stream entry for a channel, fixed at a 720p rate. The constructor builds platform.tv from
 * the live URL plus channel, type and etx query parameters. For example, live URL u and name abc
 * give u?channel=abc&type=iptv&etx=m3u8, and stream_name becomes abc_720p.
 */
package com.letv.sdk.data;

public class LeChannelStreamItem {

    public Platform platform;

    public String rate_type = "720p";
    public String rate;
    public String shield = "0";
    public String clientProducts;
    public String rate_name = "720p";
    public String stream_name;

    public LeChannelStreamItem(String live_url, String english_name,
                               String chinese_name, String icon) {
        platform = new Platform(live_url + "?channel=" + english_name
                + "&type=iptv" + "&etx=m3u8");
        stream_name = english_name + "_" + rate_name;
    }

    public class Platform {
        public String tv;

        public Platform(String tv) {
            this.tv = tv;
        }
    }

}
