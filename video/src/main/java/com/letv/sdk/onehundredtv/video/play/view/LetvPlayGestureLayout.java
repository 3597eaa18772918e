/*
 * Turns touches on the video surface into player callbacks or into direct changes of the volume
 * and window brightness. onTouchEvent tracks the touch from down to release, counts fingers and
 * passes single-finger events to a GestureDetector. The detector's onScroll picks a mode from the
 * first movement and keeps it in a shared field until the next down. Seek steps go to the callback
 * live and again on release. Volume and brightness steps change the system directly and show a
 * percentage label, which onTouchEvent hides on release. Once two fingers are down, the detector
 * is bypassed and the pair's vertical move is judged when one finger lifts.
 */
package com.letv.sdk.onehundredtv.video.play.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.letv.sdk.onehundredtv.video.ButtonToggle;

/**
 * The touch area over the video. A tap, a long press, a horizontal drag (seeking, as a fraction of
 * the width), and two fingers moved up or down go to the callback; a vertical drag sets the volume
 * on the right half and the window brightness on the left half, shown in the middle while it lasts.
 */
public class LetvPlayGestureLayout extends FrameLayout {

    /**
     * Receives the gestures on the UI thread from touch handling. Every call is skipped while no
     * callback is set.
     */
    public interface LetvPlayGestureCallBack {
        void onSingleTapUp();

        void onLongPress();

        /**
         * @param incremental the drag so far as a fraction of the width, negative to the left
         */
        void onLandscapeScroll(float incremental);

        void onLandscapeScrollFinish(float incremental);

        void onDoubleFingersUp();

        void onDoubleFingersDown();

        /**
         * Called after each volume-drag step with the stream maximum and the volume just set.
         */
        void curVolume(int max, int progress);
    }

    /**
     * The mode is chosen on the first scroll after a down and kept for the rest of that touch, so
     * a drag that starts horizontal stays a seek even if it later turns vertical.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_VOLUME = 2;
    private static final int MODE_BRIGHTNESS = 3;
    private static final int MODE_DOUBLE = 4;

    private LetvPlayGestureCallBack callBack;
    private final GestureDetector detector;
    private final AudioManager audioManager;
    private final TextView textView;

    private int mode = MODE_NONE;
    /**
     * The last seek fraction, reported once more through onLandscapeScrollFinish when the finger
     * lifts.
     */
    private float incremental;
    /**
     * The volume and brightness at the start of the drag. Each step adds the whole drag so far to
     * these, not to the current value, so rounding does not build up over many steps.
     */
    private int startVolume;
    private float startBrightness;
    /**
     * The height of the midpoint between the two fingers when the second one touched down.
     */
    private float doubleStartY;

    public LetvPlayGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x99000000);
        textView.setTextSize(20);
        textView.setPadding(20, 10, 20, 10);
        textView.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Above the middle, where the loading circle turns.
        params.bottomMargin = (int) (80 * getResources().getDisplayMetrics().density);
        addView(textView, params);
        // Only single-finger gestures reach this detector, because onTouchEvent stops feeding it
        // while in two-finger mode.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls, taps and long
                // presses for that touch.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (callBack != null) {
                    callBack.onSingleTapUp();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callBack != null) {
                    callBack.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 can be null when the detector missed the down event. A zero size would make
                // the fractions below infinite or NaN.
                if (e1 == null || callBack == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                // Both deltas are measured from the first down, not from the previous event, so
                // each step carries the whole drag. dy is positive when the finger moves up.
                float dx = e2.getX() - e1.getX();
                float dy = e1.getY() - e2.getY();
                if (mode == MODE_NONE) {
                    // A tie goes to the vertical modes. The side is fixed by where the finger
                    // first touched: the right half sets the volume and the left half the
                    // brightness.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        mode = MODE_SEEK;
                    } else if (e1.getX() > getWidth() / 2) {
                        mode = MODE_VOLUME;
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    } else {
                        mode = MODE_BRIGHTNESS;
                        // A negative window brightness means the window follows the system
                        // setting, so the drag then starts from 0.5. The context must be an
                        // Activity here.
                        float b = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
                        startBrightness = b < 0 ? 0.5f : b;
                    }
                }
                if (mode == MODE_SEEK) {
                    // For example, a 320-pixel drag to the right on a view 1280 wide gives 0.25.
                    incremental = dx / getWidth();
                    callBack.onLandscapeScroll(incremental);
                } else if (mode == MODE_VOLUME) {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // For example, with a maximum of 15 and a start of 5, a drag up of 360 pixels
                    // on a view 720 high adds round(0.5 × 15) = 8, which gives 13. The result is
                    // clamped to the range 0 to max.
                    int volume = Math.max(0, Math.min(max, startVolume + Math.round(dy / getHeight() * max)));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    callBack.curVolume(max, volume);
                    // The percentage is integer arithmetic, and a maximum of 0 is handled apart so
                    // that there is no division by zero.
                    showText("音量 " + (max == 0 ? 0 : volume * 100 / max) + "%");
                } else if (mode == MODE_BRIGHTNESS) {
                    // A drag over the full height moves the brightness by 1.0, and the floor of
                    // 0.01 keeps the screen from going fully dark. The value is handed on in the
                    // range 0 to 255, so 0.5 becomes 127.
                    float brightness = Math.max(0.01f, Math.min(1f, startBrightness + dy / getHeight()));
                    ButtonToggle.setScreenBrightness((Activity) getContext(), (int) (brightness * 255));
                    showText("亮度 " + (int) (brightness * 100) + "%");
                }
                return true;
            }
        });
    }

    public void setCallBack(LetvPlayGestureCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Shows a short text in the middle until the finger leaves the screen.
     */
    public void showText(String text) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts with no mode, so the next scroll chooses one afresh.
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts two-finger mode. A third finger leaves the saved
                // start height as it was.
                if (event.getPointerCount() == 2) {
                    mode = MODE_DOUBLE;
                    doubleStartY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so a count of 2 means
                // the pair is breaking up. Because the height is divided as an integer, a view 720
                // high needs a move of more than 72 pixels; smaller moves call nothing.
                if (mode == MODE_DOUBLE && event.getPointerCount() == 2 && callBack != null) {
                    float dy = (event.getY(0) + event.getY(1)) / 2 - doubleStartY;
                    if (dy < -getHeight() / 10) {
                        callBack.onDoubleFingersUp();
                    } else if (dy > getHeight() / 10) {
                        callBack.onDoubleFingersDown();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The seek is committed only when the touch was in seek mode, but the label is
                // hidden on every release or cancel.
                if (mode == MODE_SEEK && callBack != null) {
                    callBack.onLandscapeScrollFinish(incremental);
                }
                textView.setVisibility(View.GONE);
                break;
        }
        // In two-finger mode the detector gets no events, so the pair's move can't also count as a
        // scroll or a tap.
        if (mode != MODE_DOUBLE) {
            detector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the touch sequence coming to this view.
        return true;
    }
}
