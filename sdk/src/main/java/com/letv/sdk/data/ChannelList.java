/*
 * Response body carrying a channel count and a list of Channel records.
 */
package com.letv.sdk.data;

import java.util.List;

public class ChannelList extends Response {

    private static final long serialVersionUID = -2265557863731251527L;

    public int count;
    public List<Channel> channel;
}
