package com.letv.sdk.onehundredtv.video.play.bean;

import java.util.ArrayList;

import com.letv.http.bean.LetvBaseBean;

/**
 * One page of an album's videos. pagenum is the page the server answered (0: not given);
 * videoPosition is the 1-based place on it of the video asked for.
 */
public class VideoList extends ArrayList<Video> implements LetvBaseBean {
    private int pagenum;
    private int videoPosition;

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
    }
}
