package com.letv.sdk.onehundredtv.video.play.bean;

import com.letv.http.bean.LetvBaseBean;

/**
 * What the AV info answers for an id: an album (type 1, AlbumNew) or a single video (type 3, Video).
 */
public abstract class AlbumVideo implements LetvBaseBean {

    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_VIDEO = 3;

    public abstract int getType();
}
