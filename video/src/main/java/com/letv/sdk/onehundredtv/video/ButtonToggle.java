/*
 * Holds small UI helpers: showing or hiding a button, and setting the window brightness from a
 * 0–255 value.
 */
package com.letv.sdk.onehundredtv.video;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class ButtonToggle{
	public MainActivity activity;
	
	public ButtonToggle() {
	}
	
	public ButtonToggle(MainActivity activity) {
		this.activity = activity;
	}
	
	public void buttonToggle(Button button,boolean toggle){
		if(toggle){
			button.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE hides the button but keeps its layout space.
			button.setVisibility(View.INVISIBLE);
		}
	}
	
    /**
     * 设置屏幕的亮度
     * 
     * @param activity
     * @param value
     */
    public static void setScreenBrightness(Activity activity, int value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Maps 0–255 onto the 0.0–1.0 window scale, so 255 gives 1.0 (full) and 128 gives about
        // 0.5.
        params.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(params);
    }
}
