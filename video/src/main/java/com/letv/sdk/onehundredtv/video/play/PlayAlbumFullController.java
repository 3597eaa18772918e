package com.letv.sdk.onehundredtv.video.play;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.letv.sdk.onehundredtv.video.IVideo;
import com.letv.sdk.onehundredtv.video.R;
import com.letv.sdk.onehundredtv.video.play.adapter.PlayExpandableAdapter;
import com.letv.sdk.onehundredtv.video.play.bean.AlbumNew;
import com.letv.sdk.onehundredtv.video.play.bean.Video;
import com.letv.sdk.onehundredtv.video.play.utils.LetvFunction;
import com.letv.sdk.onehundredtv.video.play.utils.LetvUtil;
import com.letv.sdk.onehundredtv.video.play.utils.NetWorkTypeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The full-screen controls laid over the player (detailplay_full_controller): title, clock,
 * battery and network on top; progress, play/pause, forward/rewind, favourite, download and the
 * episode list below; a lock at the side. Each control calls back PlayAlbumController through
 * PlayControllerCallBack, and the controller reports the player's state back here.
 */
public class PlayAlbumFullController {

    /**
     * Controls hide by themselves this long after the last use while playing.
     */
    private static final int HIDE_DELAYED = 5000;
    private static final int VOLUME_HIDE_DELAYED = 1500;

    /**
     * The controller whose controls are on screen; set when they are built and cleared in format,
     * so LetvSdk reaches the live player only.
     */
    private static PlayAlbumController playAlbumController;

    private PlayAlbumController mPlayController;
    private PlayControllerCallBack callBack;
    private Context context;

    private View controllerView;
    private View topLayout;
    private View bottomLayout;
    private View volumeLayout;
    private TextView title;
    private TextView netText;
    private TextView batteryText;
    private TextView timeText;
    private TextView curTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ProgressBar volumeBar;
    private Button backButton;
    private Button playButton;
    private Button forwardButton;
    private Button rewindButton;
    private Button favoriteButton;
    private Button downloadButton;
    private Button episodesButton;
    private Button lockButton;
    private ExpandableListView episodesList;
    private PlayExpandableAdapter episodesAdapter;

    private boolean isShowing;
    private boolean isPlaying;
    private boolean isFavorite;
    private boolean isTracking;
    private boolean canplay;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Runnable volumeHideRunnable = new Runnable() {
        @Override
        public void run() {
            volumeLayout.setVisibility(View.GONE);
        }
    };

    public PlayAlbumFullController(PlayAlbumController c, View root) {
        mPlayController = c;
        playAlbumController = c;
        context = c.getActivity();
        findView(root);
        initView();

        title.setText(c.mTitle);
        if (c.iVideo != null) {
            favorite(c.iVideo.mIsFavorite ? 1 : 0);
            download(c.iVideo.mDownloadStatus);
        } else {
            favorite(0);
            download(IVideo.DOWNLOAD_NONE);
        }
        // Download stays hidden until the video is known to be playable (initDownload).
        downloadButton.setVisibility(View.GONE);
        episodesButton.setVisibility(View.GONE);
        initProgress(0, 0, 0);
        inoperable();
        onTimeChange();
        onNetChange(c.LocalPlayUrl);
        // Shown while the video loads; hiding starts once it plays (continueShow(true)).
        show();
    }

    /**
     * @return the controller of the player on screen, or null when there is none
     */
    public static PlayAlbumController getPlayAlbumController() {
        return playAlbumController;
    }

    public void setCallBack(PlayControllerCallBack callBack) {
        this.callBack = callBack;
    }

    private void findView(View root) {
        controllerView = root.findViewById(R.id.full_controller);
        topLayout = controllerView.findViewById(R.id.full_top);
        bottomLayout = controllerView.findViewById(R.id.full_bottom);
        volumeLayout = controllerView.findViewById(R.id.full_volume_layout);
        title = (TextView) controllerView.findViewById(R.id.full_title);
        netText = (TextView) controllerView.findViewById(R.id.full_net);
        batteryText = (TextView) controllerView.findViewById(R.id.full_battery);
        timeText = (TextView) controllerView.findViewById(R.id.full_time);
        curTimeText = (TextView) controllerView.findViewById(R.id.full_cur_time);
        totalTimeText = (TextView) controllerView.findViewById(R.id.full_total_time);
        seekBar = (SeekBar) controllerView.findViewById(R.id.full_seekbar);
        volumeBar = (ProgressBar) controllerView.findViewById(R.id.full_volume);
        backButton = (Button) controllerView.findViewById(R.id.full_back);
        playButton = (Button) controllerView.findViewById(R.id.full_play);
        forwardButton = (Button) controllerView.findViewById(R.id.full_forward);
        rewindButton = (Button) controllerView.findViewById(R.id.full_rewind);
        favoriteButton = (Button) controllerView.findViewById(R.id.full_favorite);
        downloadButton = (Button) controllerView.findViewById(R.id.full_download);
        episodesButton = (Button) controllerView.findViewById(R.id.full_episodes);
        lockButton = (Button) controllerView.findViewById(R.id.full_lock);
        episodesList = (ExpandableListView) controllerView.findViewById(R.id.full_episodes_list);
    }

    private void initView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.back();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack == null) {
                    return;
                }
                if (isPlaying) {
                    callBack.pause();
                    pause();
                } else {
                    callBack.start();
                    start();
                    continueShow(true);
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.forward();
                }
                continueShow(isPlaying);
            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.rewind();
                }
                continueShow(isPlaying);
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button changes when the controller answers with favorite(1|0).
                if (callBack != null) {
                    if (isFavorite) {
                        callBack.cancelFavorite();
                    } else {
                        callBack.favorite();
                    }
                }
                continueShow(isPlaying);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state shown changes when the host answers through LetvSdk.changeDownState.
                if (callBack != null) {
                    callBack.download();
                }
                continueShow(isPlaying);
            }
        });
        episodesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (episodesList.getVisibility() == View.VISIBLE) {
                    episodesList.setVisibility(View.GONE);
                    continueShow(isPlaying);
                } else {
                    showEpisodes();
                }
            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLock(!mPlayController.isLock);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    curTimeText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                if (callBack != null) {
                    callBack.seekFinish(seekBar.getProgress());
                }
                continueShow(isPlaying);
            }
        });

        episodesAdapter = new PlayExpandableAdapter(context);
        episodesList.setGroupIndicator(null);
        episodesList.setAdapter(episodesAdapter);
        episodesList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // One page open at a time; a page not loaded yet is requested, and the group
                // shows its spinner until initVideos brings it.
                for (int i = 0; i < episodesAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        episodesList.collapseGroup(i);
                    }
                }
                if (callBack != null) {
                    callBack.getVideoList(groupPosition + 1);
                }
            }
        });
        episodesAdapter.setItemSelectedListener(new PlayExpandableAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int groupIndex, int childIndex, Video video) {
                episodesList.setVisibility(View.GONE);
                if (callBack != null) {
                    callBack.play(video);
                }
                continueShow(isPlaying);
            }
        });
    }

    private void showEpisodes() {
        handler.removeCallbacks(hideRunnable);
        episodesList.setVisibility(View.VISIBLE);
        // Opens the page last loaded when no page is open yet.
        int group = mPlayController.curPage - 1;
        if (group >= 0 && group < episodesAdapter.getGroupCount() && !episodesList.isGroupExpanded(group)) {
            episodesList.expandGroup(group);
        }
    }

    private void setLock(boolean lock) {
        // While locked, taps and drags on the picture are ignored (PlayAlbumController reads
        // isLock), so the lock button stays on screen to unlock.
        mPlayController.isLock = lock;
        lockButton.setSelected(lock);
        lockButton.setText(lock ? R.string.full_unlock : R.string.full_lock);
        if (lock) {
            hide();
        } else {
            show();
            continueShow(isPlaying);
        }
    }

    private void show() {
        isShowing = true;
        lockButton.setVisibility(View.VISIBLE);
        if (mPlayController.isLock) {
            return;
        }
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void hide() {
        isShowing = false;
        handler.removeCallbacks(hideRunnable);
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        episodesList.setVisibility(View.GONE);
        lockButton.setVisibility(mPlayController.isLock ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the controls when hidden and hides them when shown (a tap on the picture).
     */
    public void clickShowAndHide() {
        clickShowAndHide(!isShowing);
    }

    /**
     * @param show true shows the controls, which then hide by themselves while playing
     */
    public void clickShowAndHide(boolean show) {
        if (show) {
            show();
            continueShow(isPlaying);
        } else {
            hide();
        }
    }

    /**
     * Keeps the controls as they are; with autoHide they hide after HIDE_DELAYED, without it they
     * stay until tapped.
     */
    public void continueShow(boolean autoHide) {
        handler.removeCallbacks(hideRunnable);
        if (autoHide && isShowing && episodesList.getVisibility() != View.VISIBLE) {
            handler.postDelayed(hideRunnable, HIDE_DELAYED);
        }
    }

    /**
     * Playing: the button offers pause.
     */
    public void start() {
        isPlaying = true;
        setOperable(true);
        playButton.setSelected(false);
        playButton.setText(R.string.full_pause);
    }

    /**
     * Paused: the button offers play, and the controls stay on screen.
     */
    public void pause() {
        isPlaying = false;
        setOperable(true);
        playButton.setSelected(true);
        playButton.setText(R.string.full_play);
        show();
        continueShow(false);
    }

    /**
     * Loading or buffering: the playback controls do nothing until start or pause.
     */
    public void inoperable() {
        setOperable(false);
    }

    private void setOperable(boolean operable) {
        playButton.setEnabled(operable);
        seekBar.setEnabled(operable);
        forwardButton.setEnabled(operable);
        rewindButton.setEnabled(operable);
    }

    /**
     * All values in seconds.
     */
    public void initProgress(int totalSec, int curSec, int bufferSec) {
        seekBar.setMax(totalSec);
        seekBar.setProgress(curSec);
        seekBar.setSecondaryProgress(bufferSec);
        totalTimeText.setText(formatTime(totalSec));
        curTimeText.setText(formatTime(curSec));
    }

    /**
     * Called every second while playing; the position is left alone while the bar is dragged.
     */
    public void updateProgress(int curSec, int bufferSec) {
        seekBar.setSecondaryProgress(bufferSec);
        if (isTracking) {
            return;
        }
        seekBar.setProgress(curSec);
        curTimeText.setText(formatTime(curSec));
    }

    /**
     * @param state 1 is a favourite, 0 is not
     */
    public void favorite(int state) {
        isFavorite = state == 1;
        favoriteButton.setSelected(isFavorite);
        favoriteButton.setText(isFavorite ? R.string.full_favorite_done : R.string.full_favorite);
    }

    /**
     * Shows the download state, one of the IVideo.DOWNLOAD_ codes; only "none" and "failure" can
     * be clicked.
     */
    public void download(int state) {
        int text;
        boolean enabled = false;
        if (state == IVideo.DOWNLOAD_DONE) {
            text = R.string.full_download_done;
        } else if (state == IVideo.DOWNLOAD_ONGOING) {
            text = R.string.full_download_ongoing;
        } else if (state == IVideo.DOWNLOAD_PAUSED) {
            text = R.string.full_download_paused;
        } else if (state == IVideo.DOWNLOAD_FAILURE) {
            text = R.string.full_download_failure;
            enabled = true;
        } else {
            text = R.string.full_download;
            enabled = true;
        }
        downloadButton.setText(text);
        downloadButton.setEnabled(enabled);
        downloadButton.setSelected(state == IVideo.DOWNLOAD_DONE);
    }

    /**
     * Shows or hides the download button at the host's wish; it shows only for a playable video.
     */
    public void setDownLoadShow(boolean show) {
        mPlayController.DownloadShow = show;
        showDownload();
    }

    /**
     * The video was found playable: the download button shows unless the host said not to.
     */
    public void initDownload(AlbumNew album, Video video, boolean canplay) {
        this.canplay = canplay && video != null;
        showDownload();
    }

    private void showDownload() {
        downloadButton.setVisibility(canplay && mPlayController.DownloadShow ? View.VISIBLE : View.GONE);
    }

    /**
     * A new album: its style decides whether episodes are listed by name or in a grid of numbers.
     */
    public void albumChange(AlbumNew album) {
        if (album == null) {
            return;
        }
        episodesAdapter.setList(LetvFunction.getIsList(album.getStyle()));
        episodesAdapter.notifyDataSetChanged();
    }

    /**
     * A new current video: its name becomes the title and it is marked in the episode list.
     */
    public void videoChange(AlbumNew album, Video video) {
        if (video == null) {
            return;
        }
        // Another episode starts with no download state until the host reports one.
        if (episodesAdapter.getCurId() != 0 && episodesAdapter.getCurId() != video.getId()) {
            download(IVideo.DOWNLOAD_NONE);
        }
        if (!TextUtils.isEmpty(video.getNameCn())) {
            title.setText(video.getNameCn());
        }
        episodesAdapter.setCurId(video.getId());
        episodesAdapter.notifyDataSetChanged();
    }

    /**
     * The controller's pages of episodes changed (a page arrived or the episode changed).
     */
    public void initVideos() {
        episodesAdapter.setTotle(mPlayController.totle);
        episodesAdapter.setPageSize(mPlayController.pageSize);
        episodesAdapter.setList(mPlayController.isList);
        episodesAdapter.setVideos(mPlayController.videos);
        episodesAdapter.setCurId(mPlayController.vid);
        episodesAdapter.notifyDataSetChanged();
        episodesButton.setVisibility(mPlayController.totle > 0 ? View.VISIBLE : View.GONE);
    }

    public void onTimeChange() {
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }

    /**
     * @param localPlayUrl not empty when a local file plays, which needs no network
     */
    public void onNetChange(String localPlayUrl) {
        int text;
        if (!TextUtils.isEmpty(localPlayUrl)) {
            text = R.string.full_net_local;
        } else if (!LetvUtil.hasNet(context)) {
            text = R.string.full_net_none;
        } else if (NetWorkTypeUtils.isWifi(context)) {
            text = R.string.full_net_wifi;
        } else {
            text = R.string.full_net_mobile;
        }
        netText.setText(text);
    }

    /**
     * @param status a BatteryManager.BATTERY_STATUS_ value
     * @param power  percent
     */
    public void onBatteryChange(int status, int power) {
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            batteryText.setText(context.getString(R.string.full_battery_charging, power));
        } else {
            batteryText.setText(context.getString(R.string.full_battery, power));
        }
    }

    /**
     * Shows the volume level for a moment.
     */
    public void onVolumeChange(int max, int progress) {
        volumeBar.setMax(max);
        volumeBar.setProgress(progress);
        volumeLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(volumeHideRunnable);
        handler.postDelayed(volumeHideRunnable, VOLUME_HIDE_DELAYED);
    }

    /**
     * The player is closing or being rebuilt: the controls leave the screen and the controller is
     * no longer reachable through getPlayAlbumController.
     */
    public void format() {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(volumeHideRunnable);
        if (playAlbumController == mPlayController) {
            playAlbumController = null;
        }
        callBack = null;
        if (controllerView.getParent() != null) {
            ((ViewGroup) controllerView.getParent()).removeView(controllerView);
        }
    }

    /**
     * 90 gives 01:30; an hour or more gives 1:01:30.
     */
    static String formatTime(int sec) {
        if (sec < 0) {
            sec = 0;
        }
        int h = sec / 3600;
        int m = sec % 3600 / 60;
        int s = sec % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
