// Stand-in for the P2P engine's play address: the local proxy address for a dispatch address.
package com.letv.pp.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayUrl {
    private final int port;
    private final String ddUrl;

    public PlayUrl(int port, String ddUrl, String ext, String tag) {
        this.port = port;
        this.ddUrl = ddUrl;
    }

    public String getPlay() {
        try {
            return "http://127.0.0.1:" + port + "/play?url=" + URLEncoder.encode(ddUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
