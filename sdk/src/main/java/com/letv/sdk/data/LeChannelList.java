/*
 * Response wrapping a list of LeChannel entries in the nested channel format.
 */
package com.letv.sdk.data;

import java.util.List;

public class LeChannelList extends Response {

    private static final long serialVersionUID = -4748074239626069452L;

    public List<LeChannel> channellist;
}
