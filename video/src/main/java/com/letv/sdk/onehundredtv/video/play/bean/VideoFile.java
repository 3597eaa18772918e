package com.letv.sdk.onehundredtv.video.play.bean;

import java.util.LinkedHashMap;

import com.letv.http.bean.LetvBaseBean;

/**
 * A video's file: one dispatch (DD) address per bit rate it holds, e.g. "350", "1000", "dolby".
 */
public class VideoFile implements LetvBaseBean {
    private final LinkedHashMap<String, String> ddUrls = new LinkedHashMap<String, String>();

    public LinkedHashMap<String, String> getDdUrls() {
        return ddUrls;
    }
}
