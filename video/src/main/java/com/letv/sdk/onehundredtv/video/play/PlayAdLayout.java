package com.letv.sdk.onehundredtv.video.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.letv.ads.ADPlayFragment;

/**
 * The ad area of the player screen; a click on it goes to the ad callback. It stays hidden while
 * no ad is shown.
 */
public class PlayAdLayout extends FrameLayout {

    private ADPlayFragment.VipViewCallBack viewCallBack;

    public PlayAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewCallBack != null) {
                    viewCallBack.onClick();
                }
            }
        });
    }

    public void setViewCallBack(ADPlayFragment.VipViewCallBack viewCallBack) {
        this.viewCallBack = viewCallBack;
    }
}
