/*
 * Opens the page given to launch in a full-screen WebView with JavaScript on; the address and
 * title travel in the Intent extras under the keys url and title.
 */
package com.letv.sdk.onehundredtv.video.play.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page under a title; links open in the same view and back goes back through them.
 */
public class LetvWebViewActivity extends Activity {

	private static final String URL = "url";
	private static final String TITLE = "title";

	private WebView webView;

	public static void launch(Context context, String url, String title) {
		Intent intent = new Intent(context, LetvWebViewActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(TITLE));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links inside this view instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(URL));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history; only when there is no earlier page does the
		// activity close.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
