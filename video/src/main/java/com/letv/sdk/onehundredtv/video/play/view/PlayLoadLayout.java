/*
 * Overlay that switches between a progress view and an error panel with an optional button,
 * steered by the action field. Each error method sets the action and shows the panel. loading()
 * shows progress only while the action is none. finish() clears the action and hides the whole
 * layout. The button's click handler reads the same action to decide which callback to run.
 */
package com.letv.sdk.onehundredtv.video.play.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.letv.sdk.onehundredtv.video.R;

/**
 * The loading and error screen over the video. An error screen stays until its button is pressed
 * or finish() is called: the controller's once-a-second loading() does not cover it.
 */
public class PlayLoadLayout extends FrameLayout {

    /**
     * The callbacks behind the error button: onRequestErr for a retry, onJumpErr for a jump, and
     * onVipErr with false for the login case.
     */
    public interface PlayLoadLayoutCallBack {
        void onRequestErr();

        void onVipErr(boolean isLogin);

        void onJumpErr();
    }

    /** What the screen shows and what its button does. */
    private static final int ACTION_NONE = 0;
    /**
     * ACTION_ERROR shows a message with no button, so the user has no way to reach the callback
     * from that screen.
     */
    private static final int ACTION_ERROR = 1;
    private static final int ACTION_RETRY = 2;
    private static final int ACTION_JUMP = 3;
    private static final int ACTION_VIP = 4;

    private PlayLoadLayoutCallBack callBack;
    private final View progress;
    private final View error;
    private final TextView errorText;
    private final Button errorButton;
    private int action = ACTION_NONE;

    public PlayLoadLayout(Context context) {
        super(context);
        // The layout is inflated into this view, so the four lookups below find its children and
        // need all four ids to be present in it.
        LayoutInflater.from(context).inflate(R.layout.play_load_layout, this, true);
        progress = findViewById(R.id.play_load_progress);
        error = findViewById(R.id.play_load_error);
        errorText = (TextView) findViewById(R.id.play_load_error_text);
        errorButton = (Button) findViewById(R.id.play_load_error_button);
        errorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the button does nothing and the error panel stays.
                if (callBack == null) {
                    return;
                }
                if (action == ACTION_RETRY) {
                    // A retry switches back to progress before it asks again, so the panel is gone
                    // while the new request runs. Jump and VIP leave the panel showing.
                    showLoading();
                    callBack.onRequestErr();
                } else if (action == ACTION_JUMP) {
                    callBack.onJumpErr();
                } else if (action == ACTION_VIP) {
                    callBack.onVipErr(false);
                }
            }
        });
    }

    public void setCallBack(PlayLoadLayoutCallBack callBack) {
        this.callBack = callBack;
    }

    public void loading() {
        if (action == ACTION_NONE) {
            showLoading();
        }
    }

    public void finish() {
        action = ACTION_NONE;
        setVisibility(View.GONE);
    }

    public void requestError() {
        showError(R.string.play_load_request_error, R.string.play_load_retry, ACTION_RETRY);
    }

    public void notPlay() {
        showError(R.string.play_load_not_play, 0, ACTION_ERROR);
    }

    public void ipError() {
        showError(R.string.play_load_ip_error, 0, ACTION_ERROR);
    }

    public void jumpError() {
        showError(R.string.play_load_jump_error, R.string.play_load_jump, ACTION_JUMP);
    }

    public void vipNotLoginError() {
        showError(R.string.play_load_vip_error, R.string.play_load_login, ACTION_VIP);
    }

    private void showLoading() {
        // Clearing the action is what lets later loading() calls through again.
        action = ACTION_NONE;
        setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * text and button are string resource ids, and a button id of 0 hides the button.
     */
    private void showError(int text, int button, int action) {
        this.action = action;
        setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
        errorText.setText(text);
        if (button == 0) {
            errorButton.setVisibility(View.GONE);
        } else {
            errorButton.setText(button);
            errorButton.setVisibility(View.VISIBLE);
        }
    }
}
