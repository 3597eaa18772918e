/*
 * Mutable record describing one video to play or download: ids, reference, resolution, download
 * state, favorite flag, metadata, episodes, times and URLs. Its public fields are filled in by
 * callers such as MainActivity and handed to LetvSdk.play or back through event callbacks.
 */
package com.letv.sdk.onehundredtv.video;

import android.os.Bundle;

import java.util.ArrayList;

public class IVideo<T extends Object> {
	public long vID;
	public long aid;
	
	public String vRefer; // ref
	private Object obj;

	public int vResolution;
	public static int RESOLUTION_HIGH = 2;
	public static int RESOLUTION_NORMAL = 1;
	public static int RESOLUTION_LOW = 0;

	public static int DOWNLOAD_FAILURE = -1;
	public static int DOWNLOAD_DONE = 0;
	public static int DOWNLOAD_ONGOING = 1;
	public static int DOWNLOAD_PAUSED = 2;
	public static int DOWNLOAD_NONE = 3;
	/**
	 * Starts at DOWNLOAD_NONE (3) until a download state is set.
	 */
	public int mDownloadStatus = DOWNLOAD_NONE;

	public boolean mIsFavorite;
	public boolean mIsFinished;
	/**
	 * Defaults to true; MainActivity's second button sets it false for its video.
	 */
	public boolean isShowDownload = true;
	public String mUid;
	public String mTitle;
	
	public String mRating;
	public String mLabels;
	public String mLocales;
	public String mTypes;
	public String mDescription;
	public int mTotalEpisold;
	public int mCurrentEpisold;

	public long mTotalTime;
	/**
	 * MainActivity copies the launch extra start_pos or a fixed number here before playing.
	 */
	public long mCurrentTime;
	public ArrayList<Bundle> mEpisoldes;
	public String mPlayUrl;
	public String mDownloadUrl;
	public String LocalPlayUrl = "";
	public int mSource;

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	
	/**
	 * Optional class token for T, stored and returned unchanged.
	 */
	private Class<T> clazz;
	public Class<T> getClazz() {
		return clazz;
	}

	public void setClazz(Class<T> clazz) {
		this.clazz = clazz;
	}

}
