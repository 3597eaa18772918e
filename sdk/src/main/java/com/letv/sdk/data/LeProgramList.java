/*
 * Guide payload pairing a channel id with its list of LeProgram entries.
 */
package com.letv.sdk.data;

import java.util.List;

public class LeProgramList {

    public String channelId;
    public List<LeProgram> content;
}
