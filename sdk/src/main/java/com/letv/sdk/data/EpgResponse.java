/*
 * Response carrying one channel name together with its single-day Epg.
 */
package com.letv.sdk.data;

import java.io.Serializable;

public class EpgResponse extends Response implements Serializable {

    private static final long serialVersionUID = 1215029651258998525L;
    public String channel;
    public Epg epg;

}
