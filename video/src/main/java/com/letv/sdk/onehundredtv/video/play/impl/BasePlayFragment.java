package com.letv.sdk.onehundredtv.video.play.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.media.VideoView;

/**
 * Holds the player view. Its states go on to the listener given by setStateChangeListener: -1
 * error, 0 loading, 1 prepared, 3 playing, 4 paused, 6 feature finished then 5 completed, and 7
 * when a prepared video is held back for a front ad (enforcement wait).
 */
public class BasePlayFragment extends Fragment implements VideoView.VideoViewStateChangeListener {

	/** Step of forward and rewind, in ms. */
	private static final int STEP = 15000;

	private VideoView videoView;
	private VideoView.VideoViewStateChangeListener stateChangeListener;

	/** Where the video being opened starts, in ms; used once when it is prepared. */
	private int startMs;
	private boolean prepared;
	/** Position left at onPause, sought again at onResume unless notResumeSeek. */
	private int resumeMs;
	private boolean notResumeSeek;

	private boolean enforcementWait;
	private boolean enforcementPause;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		videoView = new VideoView(getActivity());
		videoView.setVideoViewStateChangeListener(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		return root;
	}

	@Override
	public void onChange(int state) {
		if (state == VideoView.STATE_PREPARED) {
			prepared = true;
			if (startMs > 0) {
				videoView.seekTo(startMs);
				startMs = 0;
			}
		} else if (state == VideoView.STATE_LOADING || state == VideoView.STATE_ERROR) {
			prepared = false;
		}
		if (stateChangeListener != null) {
			stateChangeListener.onChange(state);
		}
		// A video held for a front ad stays paused; the ad's end starts it.
		if (state == VideoView.STATE_PREPARED && (enforcementWait || enforcementPause) && stateChangeListener != null) {
			stateChangeListener.onChange(7);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isInPlaybackState()) {
			resumeMs = getCurrentPosition();
			pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!notResumeSeek && resumeMs > 0) {
			seekTo(resumeMs);
		}
		resumeMs = 0;
	}

	public void setStateChangeListener(VideoView.VideoViewStateChangeListener l) {
		stateChangeListener = l;
	}

	public void setNotResumeSeek(boolean notResumeSeek) {
		this.notResumeSeek = notResumeSeek;
	}

	/**
	 * Opens an address and plays it from startMs once prepared, unless it is held for an ad. The
	 * player view picks its decoder itself, so the two flags change nothing here.
	 */
	public void playNet(String url, boolean isNative, boolean isDolby, int startMs) {
		play(url, startMs);
	}

	public void playLocal(String url, int startMs) {
		play(url, startMs);
	}

	private void play(String url, int startMs) {
		this.startMs = startMs;
		// Drops a start still pending for the previous address, so that a hold below holds.
		videoView.stopPlayback();
		videoView.setVideoPath(url);
		if (!enforcementWait && !enforcementPause) {
			videoView.start();
		}
	}

	public void start() {
		videoView.start();
	}

	public void pause() {
		videoView.pause();
	}

	public void stopPlayback() {
		prepared = false;
		videoView.stopPlayback();
	}

	public void seekTo(int ms) {
		videoView.seekTo(ms);
	}

	public void forward() {
		seekTo(Math.min(getCurrentPosition() + STEP, getDuration()));
	}

	public void rewind() {
		seekTo(Math.max(getCurrentPosition() - STEP, 0));
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	public int getBufferPercentage() {
		return videoView.getBufferPercentage();
	}

	public boolean isInPlaybackState() {
		return prepared;
	}

	public boolean isEnforcementWait() {
		return enforcementWait;
	}

	public void setEnforcementWait(boolean enforcementWait) {
		this.enforcementWait = enforcementWait;
	}

	public boolean isEnforcementPause() {
		return enforcementPause;
	}

	public void setEnforcementPause(boolean enforcementPause) {
		this.enforcementPause = enforcementPause;
	}
}
