// Stand-in for the native decoder's player view: the system VideoView, reporting its states to a
// VideoViewStateChangeListener with the numbers the player controller reads.
package com.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class VideoView extends android.widget.VideoView {

    /** An address was set: loading. */
    public static final int STATE_LOADING = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    /** The feature itself has finished; sent just before STATE_COMPLETED. */
    public static final int STATE_FEATURE_END = 6;
    public static final int STATE_ERROR = -1;

    public interface VideoViewStateChangeListener {
        void onChange(int state);
    }

    private VideoViewStateChangeListener stateChangeListener;
    private boolean prepared;
    /** start() was asked for before the player was prepared; playing begins once it is. */
    private boolean startWhenPrepared;

    public VideoView(Context context) {
        super(context);
        listen();
    }

    /**
     * The view's own listeners turn the player's events into states.
     */
    private void listen() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                changeState(STATE_PREPARED);
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    changeState(STATE_PLAYING);
                }
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startWhenPrepared = false;
                changeState(STATE_FEATURE_END);
                changeState(STATE_COMPLETED);
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                startWhenPrepared = false;
                changeState(STATE_ERROR);
                // The controller shows its own error screen, so the system dialog is never wanted.
                return stateChangeListener != null;
            }
        });
    }

    public void setVideoViewStateChangeListener(VideoViewStateChangeListener l) {
        stateChangeListener = l;
    }

    private void changeState(int state) {
        if (stateChangeListener != null) {
            stateChangeListener.onChange(state);
        }
    }

    @Override
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    @Override
    public void setVideoURI(Uri uri) {
        prepared = false;
        super.setVideoURI(uri);
        changeState(STATE_LOADING);
    }

    @Override
    public void start() {
        super.start();
        if (prepared) {
            changeState(STATE_PLAYING);
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        boolean wasPlaying = isPlaying();
        startWhenPrepared = false;
        super.pause();
        if (wasPlaying) {
            changeState(STATE_PAUSED);
        }
    }

    @Override
    public void stopPlayback() {
        prepared = false;
        startWhenPrepared = false;
        super.stopPlayback();
    }
}
