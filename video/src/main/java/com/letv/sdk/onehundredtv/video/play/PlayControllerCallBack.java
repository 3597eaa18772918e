package com.letv.sdk.onehundredtv.video.play;

import com.letv.sdk.onehundredtv.video.play.bean.Video;

/**
 * What the full-screen controls ask of the play controller: each control of PlayAlbumFullController
 * calls one of these, and PlayAlbumController answers them.
 */
public interface PlayControllerCallBack {

    /**
     * Resumes playback.
     */
    public void start();

    public void pause();

    /**
     * @param progress the position the seek bar was let go at, in seconds
     */
    public void seekFinish(int progress);

    public void forward();

    public void rewind();

    public void favorite();

    public void cancelFavorite();

    public void download();

    public void back();

    /**
     * Asks for one page of the episode list, 1-based.
     *
     * @return false while the page is being requested; the list is refreshed through
     * initVideos when it arrives
     */
    public boolean getVideoList(int page);

    /**
     * Plays the picked episode.
     */
    public void play(Video video);
}
