package com.letv.sdk.onehundredtv.video.play;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.letv.ads.ADPlayFragment;
import com.letv.sdk.onehundredtv.video.play.impl.BasePlayActivity;
import com.letv.sdk.onehundredtv.video.play.utils.UIs;
import com.letv.sdk.onehundredtv.video.play.view.LetvPlayGestureLayout;

/**
 * Base of the player screen's controllers. It hears the activity's time, network and battery
 * changes and the gestures of the layout play_gestrue, which create() joins to it.
 */
public abstract class PlayController implements BasePlayActivity.OnRelevantStateChangeListener,
        LetvPlayGestureLayout.LetvPlayGestureCallBack {

    /**
     * Set in the constructor, so it is usable while a subclass's field initializers run.
     */
    private BasePlayActivity activity;

    protected ADPlayFragment playAdFragment;

    /**
     * While true, taps and drags on the video leave the controls and the position alone.
     */
    protected boolean isLock;

    protected ADPlayFragment.IVideoStatusInformer mIVideoStatusInformer;

    public PlayController(BasePlayActivity activity) {
        this.activity = activity;
    }

    public BasePlayActivity getActivity() {
        return activity;
    }

    /**
     * Reads what is to be played, then builds the views, then lets the gestures reach this
     * controller.
     */
    public void create() {
        readArguments();
        initLayout();
        if (activity.getPlayGestrue() != null) {
            activity.getPlayGestrue().setCallBack(this);
        }
    }

    protected abstract void readArguments();

    protected abstract void initLayout();

    /**
     * Clears this controller's state before the activity builds a new one for a new intent.
     */
    public abstract void format();

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void changeDirection(boolean isLandscape) {
        if (isLandscape) {
            UIs.screenLandscape(activity);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onDestroy() {
        if (activity.getPlayGestrue() != null) {
            activity.getPlayGestrue().setCallBack(null);
        }
    }

    /**
     * Shows where a drag would seek to, as "position/duration" over the video; both in ms.
     */
    protected void progressRegulate(int newPos, int duration) {
        if (activity.getPlayGestrue() != null) {
            activity.getPlayGestrue().showText(PlayAlbumFullController.formatTime(newPos / 1000) + "/"
                    + PlayAlbumFullController.formatTime(duration / 1000));
        }
    }

    @Override
    public void onLongPress() {
    }

    @Override
    public void onLandscapeScroll(float incremental) {
    }

    @Override
    public void onLandscapeScrollFinish(float incremental) {
    }

    @Override
    public void onDoubleFingersUp() {
    }

    @Override
    public void onDoubleFingersDown() {
    }
}
