/*
 * Full-screen player for a list of local video files, drawn on a SurfaceView through a
 * VideoMediaPlayer wrapper. onCreate binds the views and reads the list position, source type and
 * start offset from saved state or the launching intent. Playback begins when the surface is
 * created or in onResume: startPlayback opens the file and prepares it asynchronously, and
 * onPrepared sets the orientation, sizes the surface, seeks to a resume point and starts the
 * progress updater. The resume point is written by saveRememberDuration, either to VideoListStore
 * when fromType is 2 or to PlayRecordDatabase otherwise. Touch gestures seek and change volume or
 * brightness, and a Handler hides the controls 3 s after the last interaction.
 */
package com.prisario.videoyoutube.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.ads.AdManager;
import com.prisario.ads.core.request.AdRequestBuilder;
import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.dialog.OverlayPermissionDialog;
import com.prisario.videoyoutube.dialog.PlayErrorDialog;
import com.prisario.videoyoutube.mode.ListenerManager;
import com.prisario.videoyoutube.mode.cache.CacheStore;
import com.prisario.videoyoutube.mode.equalizer.EqualizerManager;
import com.prisario.videoyoutube.mode.player.MediaStateMonitor;
import com.prisario.videoyoutube.mode.player.PlayRecordDatabase;
import com.prisario.videoyoutube.mode.player.PlayStateListener;
import com.prisario.videoyoutube.mode.player.SeekPressController;
import com.prisario.videoyoutube.mode.player.VideoMediaPlayer;
import com.prisario.videoyoutube.model.VideoItem;
import com.prisario.videoyoutube.popup.ItemListView;
import com.prisario.videoyoutube.popup.PlaylistPopup;
import com.prisario.videoyoutube.service.VideoPlayService;
import com.prisario.videoyoutube.util.CacheUtil;
import com.prisario.videoyoutube.util.ScreenUtils;
import com.prisario.videoyoutube.util.SystemUiUtil;
import com.prisario.videoyoutube.util.TimeFormat;
import com.prisario.videoyoutube.util.VideoListStore;
import com.prisario.videoyoutube.view.seekbar.TextMoveLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;
import com.lb.library.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import free.online.hd.video.player.R;

/**
 * 视频播放页面
 */
public class VideoPlayActivity extends
        BaseActivity implements OnCompletionListener, OnErrorListener, OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener,
        OnTouchListener, SeekBar.OnSeekBarChangeListener, PlayStateListener {

    /**
     * Set to this activity in onCreate and cleared in onDestroy, so other components can reach the
     * running player screen only while it exists.
     */
    public static VideoPlayActivity instance = null;
    /**
     * Filled from ScreenUtils.isTablet in onCreate; static, so it keeps the value measured by the
     * most recently created instance.
     */
    public static boolean isTablet = false;
    /**
     * Posted on handler at the end of onPrepared; releaseMediaPlayer, onError and onPrepared
     * itself remove it, so it stops before the player it reads is released.
     */
    public Runnable progressUpdater = new ProgressUpdater(this);
    public VideoMediaPlayer videoPlayer;
    /**
     * Index into videoList of currentVideo; getNextVideo and getPreviousVideo move it with
     * wrap-around, and it is saved under "key_position".
     */
    int position;
    VideoItem currentVideo;
    TextView startTimeText;
    SeekBar seekBar;
    TextMoveLayout seekTextLayout;
    TextView scaleText;
    private Runnable hideControlsTask = new HideControlsTask(this);
    private int maxVolume;
    /**
     * Index 0 to 6 that picks both the icon in scaleIcons and the sizing branch in
     * updateSurfaceSize; onClick wraps it back to 0 after 6.
     */
    private int scaleMode = 0;

    /**
     * Order must match the scaleMode cases in onClick and updateSurfaceSize: best fit, horizontal,
     * vertical, fill, 4:3, 16:9, center.
     */
    private int[] scaleIcons = new int[]{R.drawable.scale_best_selector, R.drawable.scale_horizontal_selector, R.drawable.scale_vertical_selector, R.drawable.scale_fill_selector,
            R.drawable.scale_43_selector, R.drawable.scale_169_selector, R.drawable.scale_center_selector};

    /**
     * Raw list of VideoItem copied from the cache in restoreState; entries with id -1 are skipped
     * when stepping through it.
     */
    private ArrayList videoList = new ArrayList();

    Handler handler = new Handler();
    /**
     * Time in ms of the last back press that only showed the exit toast; a second press within
     * 2000 ms of it closes the activity.
     */
    private long lastBackPressTime = 0L;

    /**
     * Seek target in percent (0 to 100) during a horizontal swipe, starting from the seek bar
     * progress at ACTION_DOWN and applied in applyPendingSeek.
     */
    private int progressValue = 0;
    /**
     * Counts qualifying vertical move events on the right side; the volume changes only when it
     * passes 2, so one step per three events.
     */
    private int volumeStepCount = 0;
    /**
     * True when a horizontal swipe paused playback, so applyPendingSeek knows to resume it after
     * seeking.
     */
    private boolean seekPending = false;
    /**
     * False while a rewind or speed button is held; onPlayState then leaves the play button icon
     * alone.
     */
    private boolean isButtonPressed = true;

    /**
     * When true, touches on the content area only toggle the reduced locked controls and the seek
     * bar is detached and disabled.
     */
    private boolean isLocked = false;
    /**
     * Toggled by taps; together with isLocked it picks one of the four layouts in
     * refreshControlsMode.
     */
    boolean controlsVisible = false;


    private AudioManager audioManager;

    /**
     * Created lazily on the first content touch and set to null when dismissed, so each gesture
     * starts with a fresh overlay whose mode (0 brightness, 1 volume, 2 seek) is fixed by the
     * first direction moved.
     */
    private ItemListView gestureOverlay;

    /**
     * Source of the list: value 2 keeps remembered positions in VideoListStore, any other value
     * uses PlayRecordDatabase keyed by video id.
     */
    private int fromType;

    /**
     * True until the first onPrepared finishes; the first prepare hides the status and navigation
     * placeholder views, later ones show them to match the orientation.
     */
    private boolean isFirstPrepare = true;

    private boolean autoRotateEnabled = true;

    /**
     * Static start offset in ms from the intent or saved state; onPrepared seeks to it when
     * positive, and changeVideo, onCompletion and onStop reset it to 0 so the stored resume point
     * is used instead.
     */
    private static int playingPosition = 0;


    private TextView titleName;
    private TextView endTimeText;
    private ImageView lockButton;
    private ImageView flipButton;
    private ImageView scaleButton;
    private ImageView playButton;
    private Animation seekTextFadeOut;

    private LinearLayout topTitleLayout;
    private LinearLayout bottomLayout;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomRightLayout;

    private RelativeLayout progressLayout;
    private LinearLayout bottomPlayButtonLayout;
    private ImageView screenLockButton;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private int screenWidth;
    private int screenHeight;

    private RelativeLayout contentLayout;
    private View helpView;
    private PlaylistPopup playlistPopup;

    private View decorView;
    private View statusTopView;
    private View rightNavigationView;
    private View bottomNavigationView;

    private Configuration currentConfiguration;
    private MediaStateMonitor mediaStateMonitor;
    /**
     * downX/downY move forward with each handled move step to measure direction, while
     * clickX/clickY keep the ACTION_DOWN point to test the 10 px tap threshold.
     */
    private float downX;
    private float downY;
    private float clickX;
    private float clickY;

    private SeekPressController seekPressController;
    /**
     * Records in onPause whether the video was playing, so the next onPrepared starts playback
     * only if it was; onPrepared sets it back to true.
     */
    private boolean playOnResume = true;
    /**
     * 获取当前帧对应的位图
     */
    private Bitmap getFrameBitmap(String path) {
        // Grabs the frame at the current playback position from the file. getFrameAtTime takes
        // microseconds, hence ms times 1000 (12,345 ms becomes 12,345,000). A frame is taken only
        // once position*100/duration reaches 1: with duration 600,000 ms, position 5,000 gives 0
        // and null, position 6,000 gives 1. Returns null for an empty path or any exception, and
        // the retriever is released in every case.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(path);
                int duration = this.videoPlayer.getDuration();
                int currentPosition = this.videoPlayer.getCurrentPosition();
                if ((currentPosition * 100) / duration > 0) {
                    bitmap = mediaMetadataRetriever.getFrameAtTime((long) currentPosition * 1000, 2);
                }
            } catch (Exception e2) {
                e2.printStackTrace();

            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Saved state takes priority over the intent, so after the activity is recreated the position
     * it was showing wins over the one it was launched with. The intent fallbacks are 0 for all
     * three values.
     */
    private void restoreState(Bundle savedInstanceState) {
        Intent intent;
        if (savedInstanceState != null) {
            LogUtil.log("MyTest", "initData --->>> 初始化数据 savedInstanceState");
            this.fromType = savedInstanceState.getInt("key_from_type");
            this.position = savedInstanceState.getInt("key_position");
            playingPosition = savedInstanceState.getInt("key_playing_position");

        } else {
            intent = getIntent();
            if (intent != null) {
                LogUtil.log("MyTest", "initData --->>> 初始化数据 intent");
                this.fromType = intent.getIntExtra("key_from_type", 0);
                this.position = intent.getIntExtra("key_position", 0);
                playingPosition = intent.getIntExtra("key_playing_position", 0);
            }
        }
        // Removes only the first entry whose id is -1 and stops scanning; if position is above 3
        // it moves back one, e.g. position 5 becomes 4. When the cache holds nothing, videoList
        // and currentVideo keep their previous contents.
        ArrayList arrayList = (ArrayList) CacheStore.get("key_video_items", false);
        if (arrayList != null) {
            int i = 0;
            while (i < arrayList.size()) {
                if (((VideoItem) arrayList.get(i)).getId() != -1) {
                    i++;
                } else {
                    arrayList.remove(i);
                    if (this.position > 3) {
                        this.position--;
                    }
                    break;
                }
            }

            videoList.clear();
            videoList.addAll(arrayList);
            if (!videoList.isEmpty()) {
                // Requires position to be a valid index into the filtered list.
                currentVideo = (VideoItem) videoList.get(position);
            }

        }
    }

    // 事件处理响应
    private void handleSingleTap(MotionEvent motionEvent) {
        // Called for ACTION_UP and ACTION_CANCEL on the content area. A release within 10 px of
        // the down point on both axes counts as a tap and toggles the controls; anything longer
        // just commits the gesture and restarts the hide timer.
        LogUtil.log("MyTest", "--->>> 响应单击事件");

        if (Math.abs(motionEvent.getX() - clickX) < 10.0f && Math.abs(motionEvent.getY() - clickY) < 10.0f) {
            // Runs first in both branches so a pending swipe seek is applied and the gesture
            // overlay closed before the controls change.
            applyPendingSeek();
            Log.e("MyTest", "屏幕单击事件" + this.controlsVisible);
            this.controlsVisible = !this.controlsVisible;
            refreshControlsMode();

        } else {
            applyPendingSeek();
            scheduleHideControls();
        }
    }

    /**
     * Handles the rewind (speedMode false) and fast-forward (speedMode true) buttons. onTouch
     * consumes their events, so the pressed look is set here by hand. While held,
     * SeekPressController drives the player, and the auto-hide timer is paused; release or cancel
     * stops it and restarts the timer.
     */
    private void handleSeekButtonTouch(View view, MotionEvent event, boolean speedMode) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setPressed(false);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.controlsVisible) {
                    cancelHideControls();
                }
                // Cleared so onPlayState does not flip the play icon while the controller pauses
                // and resumes playback during the press.
                this.isButtonPressed = false;
                this.seekPressController.startSeeking(this.videoPlayer, speedMode);
                return;
            case MotionEvent.ACTION_UP:
                this.isButtonPressed = true;
                this.seekPressController.stopSeeking();
                scheduleHideControls();
                return;
            case MotionEvent.ACTION_CANCEL:
                this.isButtonPressed = true;
                this.seekPressController.stopSeeking();
                scheduleHideControls();
                return;
            default:
                return;
        }
    }

    /**
     * Ignores null or id -1 items, leaving the current player running. Otherwise it drops the old
     * player and builds a new one for the item, and startPlayback prepares it. playingPosition is
     * zeroed first so onPrepared resumes from the remembered position rather than a launch offset.
     */
    private void changeVideo(VideoItem videoItem) {

        LogUtil.log("MyTest", "--->>> changeVideo 更换当前播放的视频文件");
        playingPosition = 0;
        if (videoItem != null && videoItem.getId() != -1) {
            this.currentVideo = videoItem;
            releaseMediaPlayer();
            this.videoPlayer = new VideoMediaPlayer(this);
            this.videoPlayer.playStateListener = this;
            startPlayback();
        }
    }

    /**
     * 保存当前播放时长
     */
    final void saveRememberDuration(VideoItem videoItem, int remeberTime) {
        // Stores remeberTime (ms) on the item itself and in the store chosen by fromType. With
        // fromType 2 the whole list is loaded, every entry with the same id is updated, and the
        // list is saved back; otherwise the database row for the id is written. Listeners are
        // notified in both cases; a null item does nothing.
        LogUtil.log("MyTest", "--->>> saveRememberDuration 保存当前播放时长");
        if (videoItem != null) {
            videoItem.setRememberDuration(remeberTime);
            if (this.fromType == 2) {
                ArrayList list = VideoListStore.load();
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        VideoItem videoItem2 = (VideoItem) it.next();
                        if (videoItem2.getId() == videoItem.getId()) {
                            videoItem2.setRememberDuration(remeberTime);
                        }
                    }
                    VideoListStore.save(list);
                }
            } else {
                PlayRecordDatabase.getInstance().saveDuration(videoItem.getId(), remeberTime);
            }
            ListenerManager.getInstance().notifyDataChanged();
        }
    }

    /**
     * Mode 1 hides everything with the system bars hidden; 2 shows the full controls and system
     * bars; 3 is the locked view with only the progress row and the unlock button; 4 hides
     * everything while locked. Modes 2 and 3 start the 3 s hide timer; 1 and 4 cancel it so
     * nothing reappears on its own.
     */
    private void setControlsMode(int mode) {
        switch (mode) {
            case 1:
                this.topTitleLayout.setVisibility(View.GONE);
                this.bottomLeftLayout.setVisibility(View.GONE);
                this.bottomRightLayout.setVisibility(View.GONE);
                this.progressLayout.setVisibility(View.GONE);
                this.bottomPlayButtonLayout.setVisibility(View.GONE);
                this.screenLockButton.setVisibility(View.GONE);
                SystemUiUtil.hideSystemUi(this.decorView);
                this.statusTopView.setVisibility(View.GONE);
                this.bottomNavigationView.setVisibility(View.GONE);
                this.rightNavigationView.setVisibility(View.GONE);
                cancelHideControls();
                return;
            case 2:
                this.topTitleLayout.setVisibility(View.VISIBLE);
                this.bottomLeftLayout.setVisibility(View.VISIBLE);
                this.bottomRightLayout.setVisibility(View.VISIBLE);
                this.progressLayout.setVisibility(View.VISIBLE);
                this.bottomPlayButtonLayout.setVisibility(View.VISIBLE);
                this.screenLockButton.setVisibility(View.GONE);
                // Clearing the flags brings the system bars back; the placeholder views below
                // reserve room for them.
                this.decorView.setSystemUiVisibility(0);
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    this.statusTopView.setVisibility(View.VISIBLE);
                } else {
                    this.statusTopView.setVisibility(View.GONE);
                }
                // Orientation value 2 puts the navigation placeholder on the right, value 1 at the
                // bottom, using the orientation copied in onConfigurationChanged.
                if (this.currentConfiguration.orientation == 2) {
                    this.rightNavigationView.setVisibility(View.VISIBLE);
                    this.bottomNavigationView.setVisibility(View.GONE);
                } else if (this.currentConfiguration.orientation == 1) {
                    this.rightNavigationView.setVisibility(View.GONE);
                    this.bottomNavigationView.setVisibility(View.VISIBLE);
                }
                scheduleHideControls();
                return;
            case 3:
                this.topTitleLayout.setVisibility(View.GONE);
                this.bottomLeftLayout.setVisibility(View.GONE);
                this.bottomRightLayout.setVisibility(View.GONE);
                this.progressLayout.setVisibility(View.VISIBLE);
                this.bottomPlayButtonLayout.setVisibility(View.GONE);
                this.screenLockButton.setVisibility(View.VISIBLE);
                SystemUiUtil.hideSystemUi(this.decorView);
                this.statusTopView.setVisibility(View.GONE);
                this.rightNavigationView.setVisibility(View.GONE);
                this.bottomNavigationView.setVisibility(View.GONE);
                scheduleHideControls();
                return;
            case 4:
                this.topTitleLayout.setVisibility(View.GONE);
                this.bottomLeftLayout.setVisibility(View.GONE);
                this.bottomRightLayout.setVisibility(View.GONE);
                this.progressLayout.setVisibility(View.GONE);
                this.bottomPlayButtonLayout.setVisibility(View.GONE);
                this.screenLockButton.setVisibility(View.GONE);
                SystemUiUtil.hideSystemUi(this.decorView);
                cancelHideControls();
                return;
            default:
        }
    }

    /**
     * Commits a horizontal swipe: only when the overlay is in seek mode and the player is usable.
     * The target is duration*progressValue/100, e.g. 200,000 ms at 30 gives 60,000 ms; no seek
     * happens if the value still equals the seek bar. Playback resumes if the swipe paused it.
     */
    private void applyPendingSeek() {
        if (this.gestureOverlay.getMode() == 2 && this.videoPlayer != null && this.videoPlayer.isAvailable()) {
            if (this.progressValue != this.seekBar.getProgress()) {
                this.videoPlayer.mediaPlayer.seekTo((this.videoPlayer.getDuration() * this.progressValue) / 100);
            }
            if (this.seekPending) {
                this.videoPlayer.play();
                this.seekPending = false;
            }
        }
        // Dropping the overlay reference makes the next touch create a new one, which clears the
        // locked gesture mode.
        if (this.gestureOverlay != null && this.gestureOverlay.isShowing()) {
            this.gestureOverlay.dismiss();
            this.gestureOverlay = null;
        }
    }

    @Override
    public final void onPlayState(boolean playing) {
        // Callback from VideoMediaPlayer when playback starts or stops.
        LogUtil.log("MyTest", "--->>> onPlayState 播放状态：" + playing);
        if (this.isButtonPressed) {
            // The play button's selected state mirrors whether the video is playing.
            this.playButton.setSelected(playing);
        }
        // Pauses the application-wide player whenever this one reports a state, so two sources do
        // not play together.
        if (MyApplication.instance.playerManager != null && MyApplication.instance.playerManager.isPlaying()) {
            MyApplication.instance.playerManager.pause();
        }
    }

    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at t shows the toast, one at t+1500 ends the
        // activity, but one at t+2500 only shows the toast again and restarts the window.
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
            this.lastBackPressTime = System.currentTimeMillis();
            ToastUtil.showToast(this, R.string.video_exit);
        } else {
            AndroidUtil.end(this);
        }
    }

    /**
     * Copies the new orientation into the Configuration kept since onCreate, which setControlsMode
     * reads to place the navigation placeholder. Any open playlist popup is dismissed and dropped.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.currentConfiguration.orientation = configuration.orientation;
        refreshControlsMode();
        if (this.playlistPopup != null && this.playlistPopup.isShowing()) {
            this.playlistPopup.dismiss();
            this.playlistPopup = null;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(128);
        setContentView((int) R.layout.video_play_activity);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(0);
            window.getDecorView().setSystemUiVisibility(1280);
        }
        // Kept for setControlsMode, which hides the system UI through it or resets its flags.
        this.decorView = getWindow().getDecorView();
        SystemUiUtil.hideSystemUi(this.decorView);
        instance = this;
        // Closes the floating window of the playback service, if one is running, when the
        // full-screen player opens.
        if (VideoPlayService.getInstance() != null) {
            VideoPlayService.getInstance().closeWindow();
        }
        this.topTitleLayout = (LinearLayout) findViewById(R.id.controller_top_title_view);
        this.bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        this.contentLayout = (RelativeLayout) findViewById(R.id.content);
        this.contentLayout.setOnTouchListener(this);
        this.helpView = findViewById(R.id.help_view);
        this.helpView.setOnClickListener(this);
        this.surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        // Registering this callback makes surfaceCreated, not onCreate, start the first playback,
        // because the display target exists only then.
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);

        this.lockButton = (ImageView) findViewById(R.id.bottom_lock);
        this.flipButton = (ImageView) findViewById(R.id.bottom_flip);
        this.bottomLeftLayout = (LinearLayout) findViewById(R.id.controller_bottom_middle_left_view);
        this.bottomRightLayout = (LinearLayout) findViewById(R.id.controller_bottom_middle_right_view);

        this.lockButton.setOnClickListener(this);
        this.flipButton.setOnClickListener(this);
        this.scaleText = (TextView) findViewById(R.id.scale_text);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_capture).setOnClickListener(this);
        findViewById(R.id.title_list).setOnClickListener(this);
        this.titleName = (TextView) findViewById(R.id.title_name);
        this.startTimeText = (TextView) findViewById(R.id.start_time);

        this.endTimeText = (TextView) findViewById(R.id.end_time);
        this.seekTextLayout = (TextMoveLayout) findViewById(R.id.seekbar_text);
        this.seekBar = (SeekBar) findViewById(R.id.bottom_seekbar);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Fills the percent label for the seek bar's initial progress; with no player yet the time
        // text is left alone.
        onProgressChanged(this.seekBar, this.seekBar.getProgress(), false);
        this.seekTextFadeOut = AnimationUtils.loadAnimation(this, R.anim.seekbar_text_fade_out);
        this.seekTextFadeOut.setFillAfter(true);
        this.seekTextFadeOut.setAnimationListener(new SeekTextAnimationListener(this));
        this.scaleButton = (ImageView) findViewById(R.id.bottom_scale);
        findViewById(R.id.bottom_previous).setOnClickListener(this);
        findViewById(R.id.bottom_rewind).setOnTouchListener(this);
        this.playButton = (ImageView) findViewById(R.id.bottom_play);
        findViewById(R.id.bottom_speed).setOnTouchListener(this);
        findViewById(R.id.bottom_next).setOnClickListener(this);
        findViewById(R.id.bottom_float).setOnClickListener(this);
        this.scaleButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.bottomNavigationView = findViewById(R.id.navigation_bottom);
        this.rightNavigationView = findViewById(R.id.navigation_right);
        this.statusTopView = findViewById(R.id.status_top);
        // Placeholder views are sized to the navigation bar (width for the right one, height for
        // the bottom one) and the status bar, so controls shown in mode 2 are not drawn under the
        // system bars.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = SystemUiUtil.getNavigationBarHeight(this);
        params1.height = SystemUiUtil.getNavigationBarHeight(this);
        params2.height = ScreenUtils.getStatusBarHeight(this);
        this.rightNavigationView.setLayoutParams(params);
        this.bottomNavigationView.setLayoutParams(params1);
        this.statusTopView.setLayoutParams(params2);
        LogUtil.log("MyTest-Screen", "MaxHeight" + DisplayUtils.getMaxHeight(this) + "当前屏幕宽高：" + SystemUiUtil.getScreenSize(this)[0] + "xxx" + SystemUiUtil.getScreenSize(this)[1]);
        this.bottomPlayButtonLayout = (LinearLayout) findViewById(R.id.controller_bottom_play_btn);
        this.progressLayout = (RelativeLayout) findViewById(R.id.controller_bottom_progress_layout);
        this.screenLockButton = (ImageView) findViewById(R.id.bottom_lock_screen_lock);
        this.screenLockButton.setOnClickListener(this);

        // Runs after the views are bound and before playback can start, so currentVideo and
        // position are ready for surfaceCreated.
        restoreState(savedInstanceState);
        isTablet = ScreenUtils.isTablet(this);
        this.screenWidth = DisplayUtils.getScreenWidth(this);
        this.screenHeight = DisplayUtils.getScreenHeight(this);
        this.mediaStateMonitor = new MediaStateMonitor((MyApplication) getApplication());
        this.mediaStateMonitor.register();
        this.audioManager = (AudioManager) getSystemService("audio");
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.seekPressController = new SeekPressController();
        // Must be set before any refreshControlsMode call, since setControlsMode dereferences it.
        this.currentConfiguration = getResources().getConfiguration();
        Log.e("MyTest", ">>>>OnCreate");
        // The help overlay appears only once; marking it shown right away keeps it from appearing
        // again.
        if (MyApplication.dataManager.shouldShowHelp()) {
            this.helpView.setVisibility(View.VISIBLE);
            MyApplication.dataManager.markHelpShown();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log("MyTest", "--->>> onDestroy 停止播放并释放MediaPlayer对象");

        // Clearing the static reference keeps other components from reaching a destroyed activity.
        instance = null;
        this.mediaStateMonitor = null;
        setRequestedOrientation(4);
        // Stops and releases any player still held; onStop has usually released it already.
        if (this.videoPlayer != null) {
            this.videoPlayer.stop();
            releaseMediaPlayer();
        }
    }

    /**
     * Maps the two flags to a mode: locked and visible gives 3, locked and hidden 4, unlocked and
     * visible 2, unlocked and hidden 1.
     */
    final void refreshControlsMode() {
        if (this.isLocked) {
            if (this.controlsVisible) {
                setControlsMode(3);
                return;
            } else {
                setControlsMode(4);
                return;
            }
        } else if (this.controlsVisible) {
            setControlsMode(2);
            return;
        } else {
            setControlsMode(1);
            return;
        }
    }

    /**
     * Steps position forward with wrap-around and skips null or id -1 entries; with 3 items,
     * position 2 becomes 0. Returns null only for an empty list. position changes even if the
     * caller does not go on to play the item.
     */
    private com.prisario.videoyoutube.model.VideoItem getNextVideo() {
        com.prisario.videoyoutube.model.VideoItem videoItem = null;
        do {
            LogUtil.log("MyTest", "--->>> getNextVideo");
            if (this.videoList == null || this.videoList.isEmpty()) {
                return null;
            }
            this.position++;
            if (this.position >= this.videoList.size()) {
                this.position = 0;
            }
            videoItem = (VideoItem) this.videoList.get(this.position);
        } while (videoItem == null || videoItem.getId() == -1);
        return videoItem;
    }

    /**
     * Mirror of getNextVideo stepping backward: position 0 wraps to size-1, and null or id -1
     * entries are skipped.
     */
    private com.prisario.videoyoutube.model.VideoItem getPreviousVideo() {
        com.prisario.videoyoutube.model.VideoItem videoItem = null;
        do {
            LogUtil.log("MyTest", "--->>> getPreviousVideo");
            if (this.videoList == null || this.videoList.isEmpty()) {
                return null;
            }
            this.position--;
            if (this.position < 0) {
                this.position = this.videoList.size() - 1;
            }
            videoItem = (VideoItem) this.videoList.get(this.position);
        } while (videoItem == null || videoItem.getId() == -1);
        return videoItem;
    }

    /**
     * 释放 videoPlayer 对象
     */
    private void releaseMediaPlayer() {
        // Removes the progress callback first so it cannot run against a released player. Stop,
        // reset and release happen in that order, and both the wrapper field and its inner
        // MediaPlayer are set to null. If the player is absent or unusable, nothing is released
        // and the field is left as it is.
        LogUtil.log("MyTest", "--->>> releaseMediaPlayer 释放MediaPlayer对象");
        this.handler.removeCallbacks(this.progressUpdater);
        if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
            if (this.videoPlayer.mediaPlayer.isPlaying()) {
                this.videoPlayer.stop();
            }
            this.videoPlayer.reset();
            VideoMediaPlayer player = this.videoPlayer;
            try {
                if (player.mediaPlayer != null) {
                    player.mediaPlayer.release();
                    player.mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.videoPlayer.mediaPlayer = null;
            this.videoPlayer = null;
        }
    }

    /**
     * Needs currentVideo and a usable player, otherwise it does nothing. It registers this
     * activity as the prepared, completion and error listener, hands the file to MediaPlayer
     * through a file descriptor and calls prepareAsync, so playback continues in onPrepared.
     */
    private void startPlayback() {
        LogUtil.log("MyTest", "--->>> start 开始播放");
        if (this.currentVideo != null && this.videoPlayer != null && this.videoPlayer.isAvailable()) {
            // An empty title shows as "unknown".
            this.titleName.setText(TextUtils.isEmpty(this.currentVideo.getTitle()) ? "unknown" : this.currentVideo.getTitle());
            Log.e("MyTest", "Video Info" + this.videoPlayer.getVideoWidth() + "---width:" + this.videoPlayer.getVideoHeight());
            VideoItem videoItem = this.currentVideo;
            // Keeps an open playlist popup's highlight on the video about to play.
            if (!(this.playlistPopup == null || !this.playlistPopup.isShowing())) {
                this.playlistPopup.setCurrentVideo(videoItem);
            }
            this.videoPlayer.mediaPlayer.setOnPreparedListener(this);
            this.videoPlayer.mediaPlayer.setOnCompletionListener(this);
            this.videoPlayer.mediaPlayer.setOnErrorListener(this);

            try {
                File file = new File(this.currentVideo.getPath());
                FileInputStream fis = new FileInputStream(file);
                try {
                    this.videoPlayer.reset();
                    // MediaPlayer documents that the caller may close the descriptor as soon as
                    // setDataSource returns, so the stream is closed here before preparing.
                    this.videoPlayer.mediaPlayer.setDataSource(fis.getFD());
                } finally {
                    fis.close();
                }
                this.videoPlayer.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log("MyTest", "--->>> Exception 播放异常");
                // Any failure opening or preparing the file releases the player and shows
                // PlayErrorDialog with actions built from this activity.
                this.handler.removeCallbacks(this.progressUpdater);
                releaseMediaPlayer();
                PlayErrorDialog dialog = PlayErrorDialog.newInstance();
                dialog.setPositiveAction(new PlayExceptionRetry(this));
                dialog.setNegativeAction(new PlayExceptionExit(this));
                dialog.show(obtainFragmentManager());
            }
        }
    }

    /**
     * Cancelling first leaves at most one pending hide, so each interaction restarts the full 3000
     * ms countdown.
     */
    final void scheduleHideControls() {
        cancelHideControls();
        this.handler.postDelayed(this.hideControlsTask, 3000);
    }

    private void cancelHideControls() {
        this.handler.removeCallbacks(this.hideControlsTask);
    }

    /**
     * Dispatches button taps. Navigation and play buttons restart the hide timer, and the playlist
     * popup cancels it while it is open.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                AndroidUtil.end(this);
                return;
            case R.id.title_capture: //截图事件处理
                if (this.currentVideo != null && this.videoPlayer != null && this.videoPlayer.isAvailable()) {
                    // Saves the frame under DCIM/Screenshots on external storage; the directory is
                    // created if missing and a failure there is only logged.
                    String filePath = Environment.getExternalStorageDirectory().toString();
                    File file = new File(filePath + File.separator + "DCIM" + File.separator + "Screenshots");
                    try {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The file name is the local time to the second; Locale.US keeps the digits
                    // ASCII whatever the device locale.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd_HH-mm-ss", Locale.US);
                    String imagePath = file.getPath() + File.separator + simpleDateFormat.format(new Date()) + ".png";
                    Bitmap bitmap = getFrameBitmap(this.currentVideo.getPath());//获取当前帧图片
                    if (bitmap != null) {
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(imagePath);
                            // Writes a PNG at quality 100, which PNG ignores as it is lossless,
                            // then reports the full path; both failures show the same toast.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            ToastUtil.showMessage(this, getResources().getString(R.string.video_save_to) + imagePath);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            ToastUtil.showToast(this, R.string.screenshot_failed);
                            return;
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                        }
                    } else {
                        ToastUtil.showToast(this, R.string.screenshot_failed);
                        return;
                    }
                }
                return;
            case R.id.title_list:
                cancelHideControls();
                // A new popup is built on each tap from the current list and video; the hide timer
                // was cancelled above so the controls stay up behind it.
                this.playlistPopup = new PlaylistPopup(this, this.videoList, this.currentVideo);
                this.playlistPopup.setOnItemSelectListener(new PlaylistSelectListener(this));
                this.playlistPopup.setOnDismissListener(new PlaylistDismissListener(this));
                this.playlistPopup.show(v);
                return;
            case R.id.bottom_previous:
                scheduleHideControls();
                // The current position is saved before switching so returning to this video
                // resumes where it was left.
                if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
                    if (this.videoPlayer.mediaPlayer.isPlaying()) {
                        this.videoPlayer.pause();
                    }
                    saveRememberDuration(this.currentVideo, this.videoPlayer.getCurrentPosition());
                }
                changeVideo(getPreviousVideo());
                return;
            case R.id.bottom_play:
                scheduleHideControls();
                if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
                    // Pausing through this button also requests an ad for the configured ad group
                    // and shows it over this activity; resuming plays with no ad.
                    if (this.videoPlayer.mediaPlayer.isPlaying()) {
                        this.videoPlayer.pause();

                        AdManager.load(new AdRequestBuilder()
                                .setAdGroup("ADMOB_RECT_MAIN")).show(this);
                    } else {
                        this.videoPlayer.play();
                        return;
                    }
                }
                return;
            case R.id.bottom_next:
                scheduleHideControls();
                if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
                    if (this.videoPlayer.mediaPlayer.isPlaying()) {
                        this.videoPlayer.pause();
                    }
                    saveRememberDuration(this.currentVideo, this.videoPlayer.getCurrentPosition());
                }
                changeVideo(getNextVideo());
                return;
            case R.id.bottom_float://悬浮窗播放
                // Hands playback to the floating window: the equalizer is stopped, playback
                // paused, and the list, position, fromType and current ms passed to the service
                // before it starts and this activity closes.
                if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
                    EqualizerManager.getInstance().stop();
                    if (this.videoPlayer.mediaPlayer.isPlaying()) {
                        this.videoPlayer.pause();
                    }
                    if (this.videoList != null && !this.videoList.isEmpty()) {
                        ArrayList arrayList = this.videoList;
                        int listPosition = this.position;
                        int type = this.fromType;
                        int currentPosition = this.videoPlayer.getCurrentPosition();
                        // Without the overlay permission the service is not started and the
                        // permission dialog is shown instead.
                        if (!CacheUtil.hasPermission(this)) {
                            if (((Object) this) instanceof WelcomeActivity) {
                                ToastUtil.showToast(this, R.string.video_permissions);
                            } else {
                                OverlayPermissionDialog.newInstance().show(obtainFragmentManager());
                            }
                        } else {
                            Log.e("MyTest", "startVideoService");
                            VideoPlayService.setPlaylist(arrayList, listPosition, type, currentPosition);
                            startService(new Intent(this, VideoPlayService.class));
                            closeActivity();
                        }
                        Log.e("MyTest", "悬浮窗播放！！！");
                        return;
                    }
                    return;
                }
                return;
            case R.id.help_view:
                this.helpView.setVisibility(View.GONE);
                return;
            case R.id.bottom_lock:
                // Locking detaches and disables the seek bar so it cannot be dragged, and
                // refreshControlsMode switches to mode 3 or 4; the unlock button below restores
                // everything.
                this.isLocked = true;
                this.seekBar.setOnSeekBarChangeListener(null);
                this.seekBar.setClickable(false);
                this.seekBar.setEnabled(false);
                this.seekBar.setSelected(false);
                this.seekBar.setFocusable(false);
                refreshControlsMode();
                Toast.makeText(this, R.string.play_lock, Toast.LENGTH_SHORT).show();
                return;
            case R.id.bottom_lock_screen_lock:
                this.isLocked = false;
                this.seekBar.setOnSeekBarChangeListener(this);
                this.seekBar.setClickable(true);
                this.seekBar.setEnabled(true);
                this.seekBar.setSelected(true);
                this.seekBar.setFocusable(true);
                refreshControlsMode();
                Toast.makeText(this, R.string.play_unlock, Toast.LENGTH_SHORT).show();
                return;
            case R.id.bottom_flip:
                // Toggles the requested orientation between the two values and resizes the surface
                // for the current scale mode.
                if (this.currentConfiguration.orientation == 2) {
                    setRequestedOrientation(1);
                    updateSurfaceSize();
                    return;
                } else if (this.currentConfiguration.orientation == 1) {
                    setRequestedOrientation(0);
                    updateSurfaceSize();
                    return;
                } else {
                    return;
                }
            case R.id.bottom_scale://切换画面缩放模式
                // Advances through the seven scale modes, 6 wrapping to 0, resizes the surface
                // first, then shows the matching label and icon for 2000 ms.
                this.scaleMode++;
                if (this.scaleMode > 6) {
                    this.scaleMode = 0;
                }
                updateSurfaceSize();
                switch (this.scaleMode) {
                    case 0:
                        this.scaleText.setText(R.string.best_fit);
                        this.scaleButton.setImageResource(this.scaleIcons[0]);
                        break;
                    case 1:
                        this.scaleText.setText(R.string.fit_horizontal);
                        this.scaleButton.setImageResource(this.scaleIcons[1]);
                        break;
                    case 2:
                        this.scaleText.setText(R.string.fit_vertical);
                        this.scaleButton.setImageResource(this.scaleIcons[2]);
                        break;
                    case 3:
                        this.scaleText.setText(R.string.fill);
                        this.scaleButton.setImageResource(this.scaleIcons[3]);
                        break;
                    case 4:
                        this.scaleText.setText(String.valueOf("4 : 3"));
                        this.scaleButton.setImageResource(this.scaleIcons[4]);
                        break;
                    case 5:
                        this.scaleText.setText(String.valueOf("16 : 9"));
                        this.scaleButton.setImageResource(this.scaleIcons[5]);
                        break;
                    case 6:
                        this.scaleText.setText(R.string.center);
                        this.scaleButton.setImageResource(this.scaleIcons[6]);
                        break;
                    default:
                        break;
                }
                this.scaleText.setVisibility(View.VISIBLE);
                this.scaleText.postDelayed(new HideScaleTextTask(this), 2000);
        }
    }

    /**
     * Resets the saved position to 0 so the finished video starts from the beginning next time,
     * then moves to the next entry; at the end of the list it wraps to the first, so the list
     * loops.
     */
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtil.log("MyTest", "--->>> onCompletion 播放完毕");
        playingPosition = 0;
        if (this.currentVideo != null && this.videoPlayer != null && this.videoPlayer.isAvailable()) {
            this.videoPlayer.pause();
            saveRememberDuration(this.currentVideo, 0);
        }
        changeVideo(getNextVideo());
    }

    /**
     * For what -38 with extra 0 it restarts from the list's first item and returns false; per
     * MediaPlayer, false also makes the completion listener run. Any other error closes the
     * floating window, stops the updater, saves 0 as the resume point, releases the player and
     * shows PlayErrorDialog. It returns true so onCompletion is not called.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtil.log("MyTest", "--->>> onError 播放错误：" + what + ":" + extra);
        if (what == -38 && extra == 0) {
            VideoItem videoItem = (VideoItem) this.videoList.get(0);
            if (videoItem != null) {
                changeVideo(videoItem);
            }
            return false;
        }
        if (VideoPlayService.getInstance() != null) {
            VideoPlayService.getInstance().closeWindow();
        }
        this.handler.removeCallbacks(this.progressUpdater);
        saveRememberDuration(this.currentVideo, 0);
        releaseMediaPlayer();

        PlayErrorDialog dialog = PlayErrorDialog.newInstance();
        dialog.setPositiveAction(new ErrorRetryAction(this));
        dialog.setNegativeAction(new ErrorExitAction(this));
        dialog.show(obtainFragmentManager());
        return true;
    }

    /**
     * Only pauses; onStop releases the player. playOnResume records whether it was playing, so the
     * prepare that follows re-creation starts playback only in that case.
     */
    protected void onPause() {
        super.onPause();
        LogUtil.log("MyTest", "--->>> onPause 只暂停播放");

        if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
            if (this.videoPlayer.mediaPlayer.isPlaying()) {
                this.videoPlayer.pause();
                this.playOnResume = true;
            } else {
                this.playOnResume = false;
            }
        }
    }

    /**
     * Runs once prepareAsync finishes. The requested orientation follows the video's shape: taller
     * than wide is portrait, anything else landscape. The first prepare hides the bar
     * placeholders; later ones show the status view and the navigation placeholder at the bottom
     * for portrait or on the right for landscape.
     */
    public void onPrepared(MediaPlayer player) {
        LogUtil.log("MyTest", "--->>> onPrepared 准备播放");
        int videoWidth = this.videoPlayer.getVideoWidth();
        int videoHeight = this.videoPlayer.getVideoHeight();
        if (this.isFirstPrepare) {
            //竖向视频
            if (videoWidth < videoHeight) {//当视频为竖向播放时需要把横屏的导航栏全部隐藏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.statusTopView.setVisibility(View.GONE);
                this.bottomNavigationView.setVisibility(View.GONE);
                this.rightNavigationView.setVisibility(View.GONE);
            } else {//横向视频
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.statusTopView.setVisibility(View.GONE);
                this.bottomNavigationView.setVisibility(View.GONE);
                this.rightNavigationView.setVisibility(View.GONE);
            }
        } else {
            if (videoWidth < videoHeight) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.statusTopView.setVisibility(View.VISIBLE);
                this.bottomNavigationView.setVisibility(View.VISIBLE);
                this.rightNavigationView.setVisibility(View.GONE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.statusTopView.setVisibility(View.VISIBLE);
                this.bottomNavigationView.setVisibility(View.GONE);
                this.rightNavigationView.setVisibility(View.VISIBLE);
            }
        }

        if (Build.VERSION.SDK_INT < 19) {
            this.statusTopView.setVisibility(View.GONE);
        }
        updateSurfaceSize();
        this.videoPlayer.mediaPlayer.setDisplay(this.surfaceHolder);
        this.handler.removeCallbacks(this.progressUpdater);
        this.titleName.setText(TextUtils.isEmpty(this.currentVideo.getTitle()) ? "unknown" : this.currentVideo.getTitle());
        // The duration comes from the VideoItem in ms and is shown in seconds.
        this.endTimeText.setText(TimeFormat.format(this.currentVideo.getDuration() / 1000));
        // Non-playlist sources get their last play time recorded now, and list listeners are told.
        if (this.fromType != 2) {
            PlayRecordDatabase.getInstance().saveLastPlayTime(this.currentVideo.getId(), System.currentTimeMillis());
            ListenerManager.getInstance().notifyDataChanged();
        }
        if (this.videoPlayer == null || !this.videoPlayer.isAvailable()) {
            return;
        }
        // A positive launch offset wins; otherwise the remembered position is used. When about to
        // autoplay, positions over 10,000 ms step back 5,000 ms so some context replays (65,000
        // becomes 60,000, while 8,000 stays 8,000), the item is updated and a toast shown. Without
        // autoplay it seeks to the exact value silently.
        if (playingPosition > 0) {
            this.videoPlayer.mediaPlayer.seekTo(playingPosition);
        } else {
            int lastPlayTime;
            if (this.fromType == 2) {
                lastPlayTime = this.currentVideo.getRememberDuration();
            } else {
                lastPlayTime = PlayRecordDatabase.getInstance().getDuration(this.currentVideo.getId());
            }
            LogUtil.log("MyTest", "上一次播放时长111：" + lastPlayTime);
            if (lastPlayTime > 0) {
                LogUtil.log("MyTest", "上一次播放时长222：" + lastPlayTime);
                if (this.playOnResume) {
                    if (lastPlayTime > 10000) {
                        lastPlayTime -= 5000;
                    }
                    this.currentVideo.setRememberDuration(lastPlayTime);
                    this.videoPlayer.mediaPlayer.seekTo(lastPlayTime);
                    ToastUtil.showToast(this, R.string.played_location);
                } else {
                    this.videoPlayer.mediaPlayer.seekTo(lastPlayTime);
                }
            } else {
                this.videoPlayer.mediaPlayer.seekTo(0);
            }
        }
        if (!this.surfaceHolder.isCreating()) {
            this.videoPlayer.mediaPlayer.setDisplay(this.surfaceHolder);
        }
        LogUtil.log("MyTest", "是否立马播放：" + this.playOnResume);
        // Autoplays unless onPause saw the video paused; the flag then returns to true so later
        // prepares autoplay.
        if (this.playOnResume) {
            this.videoPlayer.play();
        }
        this.playOnResume = true;
        this.isFirstPrepare = false;
        // Starts the progress updater only after the seek, so it reports the resumed position.
        this.handler.post(this.progressUpdater);
    }

    /**
     * Updates the floating percent label and the elapsed time for any progress change. The percent
     * is progress*100/max, so 37 of 100 shows "37%". Elapsed seconds are
     * duration*progress/max/1000: 240,000 ms at 25 of 100 gives 60. The right padding is 1.5 times
     * the thumb offset.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.seekTextLayout.setPadding(seekBar.getThumbOffset(), 0, (int) (((double) seekBar.getThumbOffset()) * 1.5d), 0);
        this.seekTextLayout.setText(String.valueOf((progress * 100) / seekBar.getMax() + "%"));
        this.seekTextLayout.a(((float) progress) / ((float) seekBar.getMax()));
        if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
            this.startTimeText.setText(TimeFormat.format(this.videoPlayer.getDuration() * progress / seekBar.getMax() / 1000));
        }
    }

    /**
     * Rebuilds the player when onStop released it. surfaceCreated may do the same when the surface
     * comes back, and it releases whatever is there first.
     */
    protected void onResume() {
        super.onResume();
        Log.e("MyTest", ">>>>onResume");
        if (this.videoPlayer == null || !this.videoPlayer.isAvailable()) {
            LogUtil.log("MyTest", "onResume --->>> 重新初始化 mVideoMediaPlayer");
            this.videoPlayer = new VideoMediaPlayer(this);
            this.videoPlayer.playStateListener = this;
            startPlayback();
        }
    }

    /**
     * Both overloads write the same three keys that restoreState reads back.
     */
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putInt("key_from_type", this.fromType);
        outState.putInt("key_position", this.position);
        outState.putInt("key_playing_position", playingPosition);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("key_from_type", this.fromType);
        outState.putInt("key_position", this.position);
        outState.putInt("key_playing_position", playingPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps the controls up during a drag and shows the percent label.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtil.log("MyTest", "--->>> onStartTrackingTouch 进度条刚开始拖动时");
        if (this.controlsVisible) {
            cancelHideControls();
        }
        this.seekTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the current position as the resume point, zeroes playingPosition so the next prepare
     * uses that saved value, and releases the player; onResume builds a new one.
     */
    protected void onStop() {
        super.onStop();
        LogUtil.log("MyTest", "--->>> onStop 保存当前播放时长，并且释放MediaPlayer对象");
        if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
            LogUtil.log("MyTest", "--->>> onStop：" + this.videoPlayer.getCurrentPosition());
            saveRememberDuration(this.currentVideo, this.videoPlayer.getCurrentPosition());
            playingPosition = 0;
            releaseMediaPlayer();
        }
    }

    /**
     * Seeks to progress*duration/100, which treats the bar's range as 0 to 100: 50 with 180,000 ms
     * seeks to 90,000. The label fades out and the hide timer restarts.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.log("MyTest", "--->>> onStopTrackingTouch 停止拖动进度条时");
        scheduleHideControls();
        this.seekTextLayout.startAnimation(this.seekTextFadeOut);
        if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
            this.videoPlayer.mediaPlayer.seekTo((seekBar.getProgress() * this.videoPlayer.getDuration()) / 100);
        }
    }

    /**
     * Returning true consumes every event so the views keep receiving MOVE and UP after DOWN. The
     * two seek buttons go to handleSeekButtonTouch; the content area handles tap and swipe
     * gestures.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.bottom_rewind:
                handleSeekButtonTouch(view, event, false);
                return true;
            case R.id.content:
                if (this.gestureOverlay == null) {
                    this.gestureOverlay = new ItemListView(this);
                }
                int volume;
                // While locked, only a finger lift toggles the locked controls; no gestures apply.
                if (this.isLocked) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                            this.controlsVisible = !this.controlsVisible;
                            refreshControlsMode();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: //手指触摸到屏幕
                            this.downX = event.getX();
                            this.downY = event.getY();
                            this.clickX = event.getX();
                            this.clickY = event.getY();
                            this.progressValue = this.seekBar.getProgress();
                            if (this.controlsVisible) {
                                cancelHideControls();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE: //手指在屏幕上移动
                            float moveX = event.getX();
                            float moveY = event.getY();
                            float deltaX = moveX - this.downX;
                            float deltaY = moveY - this.downY;
                            // Moves within 10 px of the down point on both axes are ignored, so a
                            // small jitter stays a tap.
                            if (Math.abs(moveX - this.clickX) >= 10.0f || Math.abs(moveY - this.clickY) >= 10.0f) {
                                // Horizontal swipes seek: each move event shifts the target by one
                                // percent whatever the distance, clamped to 0 to 100. The first
                                // step pauses a playing video and marks it for resume. Nothing
                                // happens if the overlay is already in volume or brightness mode.
                                if (Math.abs(deltaX) > Math.abs(deltaY)) {//x轴滑动-快进/快退
                                    int mode = this.gestureOverlay.getMode();
                                    if (!(mode == 0 || mode == 1)) {
                                        this.gestureOverlay.setMode(2);
                                        if (this.videoPlayer != null && this.videoPlayer.isAvailable() && this.videoPlayer.mediaPlayer.isPlaying()) {
                                            this.videoPlayer.pause();
                                            this.seekPending = true;
                                        }
                                        if (deltaX > 0.0f) {
                                            this.progressValue++;
                                        } else {
                                            this.progressValue--;
                                        }
                                        if (this.progressValue > 100) {
                                            this.progressValue = 100;
                                        }
                                        if (this.progressValue < 0) {
                                            this.progressValue = 0;
                                        }
                                        if (!this.gestureOverlay.isShowing()) {
                                            this.gestureOverlay.show(view);
                                        }
                                        this.gestureOverlay.setProgress(this.progressValue);
                                    }
                                    // Resetting the anchor makes the next event's direction
                                    // relative to this one, so reversing mid-swipe reverses the
                                    // seek.
                                    this.downX = moveX;
                                } else if (Math.abs(deltaY) > Math.abs(deltaX)) {
                                    // On a 1080 px wide screen the right zone is x ≥ 648 and the
                                    // left zone x ≤ 432; vertical moves in the middle fifth do
                                    // nothing.
                                    if (this.downX >= ((float) ((this.screenWidth * 3) / 5))) {//拖动屏幕右边-音量改变
                                        int mode = this.gestureOverlay.getMode();
                                        if (!(mode == 2 || mode == 0)) {
                                            this.gestureOverlay.setMode(1);
                                            // Volume changes one step on every third qualifying
                                            // event: upward moves (negative deltaY) raise it, and
                                            // it is clamped to 0 and the stream maximum.
                                            this.volumeStepCount++;
                                            if (this.volumeStepCount > 2) {
                                                volume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                                if (deltaY < 0.0f) {
                                                    volume++;
                                                } else {
                                                    volume--;
                                                }
                                                if (volume > this.maxVolume) {
                                                    volume = this.maxVolume;
                                                }
                                                if (volume < 0) {
                                                    volume = 0;
                                                }
                                                if (!this.gestureOverlay.isShowing()) {
                                                    this.gestureOverlay.show(view);
                                                }
                                                this.gestureOverlay.setLevel(volume, this.maxVolume);
                                                this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 4);
                                                this.volumeStepCount = 0;
                                            }
                                        }
                                        this.downY = moveY;
                                    } else if (this.downX <= ((float) ((this.screenWidth * 2) / 5))) {//拖动屏幕左边-亮度改变
                                        int mode = this.gestureOverlay.getMode();
                                        if (!(mode == 2 || mode == 1)) {
                                            this.gestureOverlay.setMode(0);
                                            WindowManager.LayoutParams attributes = getWindow().getAttributes();
                                            if (deltaY < 0.0f) {
                                                attributes.screenBrightness = (float) (((double) attributes.screenBrightness) + 0.02d);
                                            } else {
                                                attributes.screenBrightness = (float) (((double) attributes.screenBrightness) - 0.02d);
                                            }
                                            if (((double) attributes.screenBrightness) > 1.0d) {
                                                attributes.screenBrightness = 1.0f;
                                            }
                                            if (((double) attributes.screenBrightness) < 0.0d) {
                                                attributes.screenBrightness = 0.0f;
                                            }
                                            if (!this.gestureOverlay.isShowing()) {
                                                this.gestureOverlay.show(view);
                                            }
                                            this.gestureOverlay.setLevel((int) (attributes.screenBrightness * 100.0f), 100);
                                            getWindow().setAttributes(attributes);
                                        }
                                        this.downY = moveY;
                                    }

                                }
                            } else {
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_UP: //手指从屏幕上提起
                            // Lift and cancel both go through handleSingleTap, which commits a
                            // seek and decides whether the touch was a tap.
                            handleSingleTap(event);
                            break;

                        case MotionEvent.ACTION_CANCEL: //意外终端事件相应
                            handleSingleTap(event);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            case R.id.bottom_speed:
                handleSeekButtonTouch(view, event, true);
                return true;
            default:
                return true;
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /**
     * Each new surface drops any existing player and starts the current video again; onPrepared
     * then seeks to the saved position.
     */
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e("MyTest", ">>>>surfaceCreated");
        releaseMediaPlayer();
        this.videoPlayer = new VideoMediaPlayer(this);
        this.videoPlayer.playStateListener = this;
        startPlayback();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Resizes the SurfaceView for the current scaleMode from the video's width/height ratio and
     * the screen size. With no usable player nothing changes.
     */
    private void updateSurfaceSize() {
        Log.e("MyTest", ">>>>setSurfaceViewSize");
        if (this.surfaceView != null) {
            Log.e("MyTest", ">>>>getSurfaceViewSize");
            int[] size = null;
            if (this.videoPlayer != null && this.videoPlayer.isAvailable()) {
                int videoWidth = this.videoPlayer.getVideoWidth();
                int videoHeight = this.videoPlayer.getVideoHeight();
                Log.e("MyTest", ">>>>getSurfaceViewSize---width:" + videoWidth + "---height:" + videoHeight);
                float ratio = ((float) videoWidth) / ((float) videoHeight);
                int width;
                int height;
                switch (this.scaleMode) {
                    // Best fit: a wider-than-tall video fills the screen width, e.g. 1920x1080 on
                    // a 1080x2340 screen gives 1080x607. Otherwise it fills the height, and if
                    // that gets too wide it falls back to the width: 720x1280 gives 1316 wide, too
                    // wide, so 1080x1920.
                    case 0: {
                        float displayWidth = (float) SystemUiUtil.getScreenSize(this)[0];
                        float displayHeight = (float) SystemUiUtil.getScreenSize(this)[1];
                        if (ratio > 1.0f) {
                            width = (int) displayWidth;
                            height = (int) (((float) width) / ratio);
                        } else {
                            height = (int) displayHeight;
                            width = (int) (((float) height) * ratio);
                            if (((float) width) > displayWidth) {
                                width = (int) displayWidth;
                                height = (int) (((float) width) / ratio);
                            }
                        }
                        size = new int[]{width, height};
                        break;
                    }
                    case 1: {
                        float displayWidth = (float) SystemUiUtil.getScreenSize(this)[0];
                        size = new int[]{(int) displayWidth, (int) (displayWidth / ratio)};
                        break;
                    }
                    case 2: {
                        float displayHeight = (float) SystemUiUtil.getScreenSize(this)[1];
                        size = new int[]{(int) (ratio * displayHeight), (int) displayHeight};
                        break;
                    }
                    // Fill stretches to the full screen size regardless of ratio.
                    case 3:
                        size = new int[]{(int) ((float) SystemUiUtil.getScreenSize(this)[0]), (int) ((float) SystemUiUtil.getScreenSize(this)[1])};
                        break;
                    // The fixed ratios 4:3 and 16:9 use the full screen width and set the height
                    // from it: width 1080 gives 810 or 607.
                    case 4: {
                        float displayWidth = (float) SystemUiUtil.getScreenSize(this)[0];
                        size = new int[]{(int) displayWidth, (int) (displayWidth / 1.3333334f)};
                        break;
                    }
                    case 5: {
                        float displayWidth = (float) SystemUiUtil.getScreenSize(this)[0];
                        size = new int[]{(int) displayWidth, (int) (displayWidth / 1.7777778f)};
                        break;
                    }
                    case 6: {
                        float displayWidth = (float) SystemUiUtil.getScreenSize(this)[0];
                        float displayHeight = (float) SystemUiUtil.getScreenSize(this)[1];
                        float videoRatio = ((float) videoWidth) / ((float) videoHeight);
                        // Center starts at half the native size; if that exceeds the screen, a
                        // wider-than-tall video takes the screen width and any other the screen
                        // height times the ratio. The height always comes from width/ratio, e.g.
                        // 3840x2160 halves to 1920x1080, which fits on a 2340x1080 screen and is
                        // kept.
                        width = (int) (((double) videoWidth) * 0.5d);
                        height = (int) (((double) videoHeight) * 0.5d);
                        // 原始尺寸的一半超出屏幕时，按屏幕宽或高缩放
                        if (((float) width) > displayWidth || ((float) height) > displayHeight) {
                            if (width > height) {
                                width = (int) displayWidth;
                            } else {
                                width = (int) (((int) displayHeight) * videoRatio);
                            }
                        }
                        size = new int[]{width, (int) (((float) width) / videoRatio)};
                        break;
                    }
                    default:
                        break;
                }
            }
            if (size != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.surfaceView.getLayoutParams();
                layoutParams.width = size[0];
                layoutParams.height = size[1];
                this.surfaceView.setLayoutParams(layoutParams);
            }
        }
    }
}
