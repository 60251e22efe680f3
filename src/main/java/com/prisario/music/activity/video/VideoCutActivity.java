/*
 * Trims a video. The item from the "video" extra, or a default item, plays in a SurfaceView sized
 * to its aspect ratio. A two-slider range view over thumbnail bitmaps picks the start and end as
 * fractions of the duration. Slider moves set the player's start and end bounds, the left slider
 * also seeks, and player seeks move the slider back. Save asks for a name, starts a CutTask
 * between the two times and shows a progress dialog that cut progress updates. On success a share
 * dialog appears; on failure a toast shows and the screen closes.
 */
package com.prisario.music.activity.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.VideoCutRangeView;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.dialog.CutVideoDialog;
import app.dialog.CutProgressDialog;
import app.dialog.VideoShareDialog;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;

import app.media.FormatUtils;
import app.media.VideoUtils;

import cutter.CutListener;
import com.prisario.videoyoutube.cut.CutTask;

import player.PlayerController;

import thumbnail.ThumbnailHelper;

import theme.Theme;

import app.util.Logger;
import com.lb.library.ToastUtil;
import util.TimeFormatUtil;
import util.StatusBarUtil;

/**
 * Lets lint accept API level 18 calls in this class without version checks.
 */
@TargetApi(18)
public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.OnViewRangeChangedListener,
        PlayerController.PlayerListener, View.OnClickListener, ThumbnailHelper.ThumbnailListener, CutListener {

    private PlayerController playerController;
    private ThumbnailHelper thumbnailHelper;
    private VideoCutRangeView rangeView;
    private SurfaceView surfaceView;
    private MediaItem mediaItem;
    private ImageView playButton, saveButton;
    private View controlsContainer;
    private TextView startTimeText, endTimeText, selectTimeText;
    /**
     * Progress dialog for a running cut; null until the first save is confirmed.
     */
    private CutProgressDialog fragment;
    /**
     * Kept so onDestroy can cancel a cut that is still running.
     */
    private CutTask cutTask;

    @Override
    public boolean isUseBlackStatusTextBar(Theme theme) {
        // Status bar text stays light; onThemeChanged reapplies this after each theme change.
        return false;
    }

    private void cutVideo(String outPath) {
        // Only one cut runs at a time: a request made while CutTask reports running is ignored.
        if (CutTask.isRunning())
            return;
        // Slider fractions become times by scaling the duration: 0.25 and 0.75 of 60000 give 15000
        // and 45000.
        long leftTime = (long) (rangeView.getLeftRange() * mediaItem.getDuration());
        long rightTime = (long) (rangeView.getRightRange() * mediaItem.getDuration());
        if (Logger.DEBUG) {
            Log.e("VideoCutter", "leftTime:" + TimeFormatUtil.formatDuration(leftTime));
            Log.e("VideoCutter", "rightTime:" + TimeFormatUtil.formatDuration(rightTime));
        }
        cutTask = new CutTask();
        cutTask.start(this, mediaItem, outPath, leftTime, rightTime, this);
        // Playback is paused once the cut has started.
        playerController.pause();
    }

    @Override
    public void onSliderChanged(VideoCutRangeView videoCutRange, boolean left, float range) {
        // Only the left slider seeks, so the preview moves to the new start. The int cast
        // truncates: 0.5 of 90001 gives 45000.
        if (left) {
            int time = (int) (range * mediaItem.getDuration());
            playerController.seekTo(time, false);
        }
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
        // The play button shows only while the player's controls are hidden.
        playButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSeekPosition(int position) {
        // Reverses the mapping in onSliderChanged: position 30000 in a 60000 duration puts the
        // slider at 0.5. The float cast keeps the fraction from truncating to 0.
        float sliderRange = (float) position / mediaItem.getDuration();
        rangeView.setSliderRange(sliderRange, false);
    }

    @Override
    public void onCutProgress(float progress) {
        // Progress arrives as a fraction, so 0.42 shows as 42. Values of 0 or less are dropped, as
        // are updates that come while the dialog is unset or hidden.
        if (null != fragment && fragment.isVisible() && progress > 0) {
            fragment.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void onViewRangeChanged(VideoCutRangeView videoCutRange, boolean fromUser, float leftRange, float rightRange) {
        if (Logger.DEBUG)
            Log.e("VideoCutActivity", "onViewRangeChanged left:" + leftRange + " right:" + rightRange);
        // Example: with duration 120000, left 0.1 and right 0.35 give 12000 and 42000, and the
        // selected length shown is 30000.
        int startTime = (int) (leftRange * mediaItem.getDuration());
        int endTime = (int) (rightRange * mediaItem.getDuration());
        // Player bounds are pushed only for the user's changes. The time labels always refresh.
        if (fromUser) {
            // Each bound is set only when it differs from the player's current value.
            if (playerController.getStartPosition() != startTime)
                playerController.setStartPosition(startTime);
            if (playerController.getEndPosition() != endTime)
                playerController.setEndPosition(endTime);
        }
        startTimeText.setText(FormatUtils.formatShortTime(startTime));
        endTimeText.setText(FormatUtils.formatShortTime(endTime));
        selectTimeText.setText(getString(R.string.cut_video_select_time, FormatUtils.formatShortTime(endTime - startTime)));
    }

    @Override
    public void onMediaLoaded(MediaItem item) {
        playerController.play();
        // Fills the labels for the full 0..1 range. fromUser is false, so the player bounds are left
        // alone.
        onViewRangeChanged(rangeView, false, 0, 1);
        // Controls were disabled in initView and are enabled only now, once the item has loaded.
        setControlsEnabled(true);
        // The smallest gap between sliders is 1000 in duration units, which is 0.05 of the range
        // for a 20000 duration.
        rangeView.setMinRange(1000.0f / item.getDuration());
        // Posted so it runs after layout, when the parent has a real width and height.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) surfaceView.getParent();
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                int itemWidth = item.getWidth();
                int itemHeight = item.getHeight();
                int videoWidth;
                int videoHeight1;
                // Compares aspect ratios by cross-multiplying. A 1080x1920 parent and a 1920x1080
                // video give 1166400 against 3686400, so the width matches the parent and the
                // height becomes 1080*1080/1920, truncated to 607.
                if (parentWidth * itemHeight > parentHeight * itemWidth) {
                    // video height match parent height
                    videoWidth = (int) ((float) (parentHeight * itemWidth) / itemHeight);
                    videoHeight1 = parentHeight;
                } else {
                    // video width match parent width
                    videoHeight1 = (int) ((float) (parentWidth * itemHeight) / itemWidth);
                    videoWidth = parentWidth;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = videoWidth;
                layoutParams.height = videoHeight1;
                surfaceView.setLayoutParams(layoutParams);
            }
        });
        // Loading ends paused; playback then starts only from the play button.
        playerController.pause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_cut_play:
                playerController.play();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_save:
                showSaveDialog();
                break;
            // Tapping the video area shows or hides the player's controls, and
            // onControlsVisibilityChanged mirrors that on the play button.
            case R.id.video_cut_container:
                playerController.toggleControls();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player and the thumbnail helper are released, and a cut still in progress is
        // cancelled.
        playerController.release();
        thumbnailHelper.release();
        if (cutTask != null)
            cutTask.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground and resumes only through the play
        // button.
        playerController.pause();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player starts rendering to the surface once it exists; initView registered this
        // callback on the holder.
        playerController.setSurface(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onCutComplete(String path) {
        // A null path means the cut failed, which shows a toast and closes the screen.
        if (path != null) {
            if (null != fragment && fragment.isVisible())
                fragment.dismissAllowingStateLoss();
            VideoShareDialog videoShareDialog = VideoShareDialog.newInstance(path);
            getSupportFragmentManager().beginTransaction().add(videoShareDialog, null).commitAllowingStateLoss();
            videoShareDialog.setListener(new VideoShareDialog.ConfirmShareListener() {
                @Override
                public void onShare(String path) {
                    // Sharing wraps the output path in a new MediaItem of media type 1. Both the
                    // share and the delete choice then close the screen.
                    MediaItem item = new MediaItem();
                    item.setMediaType(1);
                    item.setPath(path);
                    ShareUtils.shareSingleItem(VideoCutActivity.this, item);
                    AndroidUtil.end(VideoCutActivity.this);
                }

                @Override
                public void onDelete() {
                    AndroidUtil.end(VideoCutActivity.this);
                }
            });
        } else {
            ToastUtil.show(this, R.string.video_cut_error);
            AndroidUtil.end(this);
        }
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Keeps the screen on while this activity is shown. On Lollipop and later, content is laid
        // out under the status bar, and initView offsets it with status_bar_space.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The item is read here because initView uses it for the title, the player and the
        // thumbnails. Without the extra, a default item is created.
        mediaItem = getIntent().getParcelableExtra("video");
        if (mediaItem == null)
            mediaItem = MediaItem.createDefault(1);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    private void showSaveDialog() {
        // The cut starts only after a name is confirmed. Until fragment is assigned just after
        // cutVideo, the null check in onCutProgress drops any progress updates.
        CutVideoDialog cutVideoDialog = CutVideoDialog.newInstance(mediaItem);
        cutVideoDialog.setOnNameConfirmListener(new CutVideoDialog.OnNameConfirmListener() {
            @Override
            public void onNameConfirmed(String outPath) {
                cutVideo(outPath);
                fragment = CutProgressDialog.newInstance();
                getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
            }
        });
        getSupportFragmentManager().beginTransaction().add(cutVideoDialog, null).commitAllowingStateLoss();
    }

    /**
     * The buttons, range view and tap area are switched together. initView disables them, and
     * onMediaLoaded enables them.
     */
    private void setControlsEnabled(boolean enable) {
        playButton.setEnabled(enable);
        saveButton.setEnabled(enable);
        rangeView.setEnabled(enable);
        controlsContainer.setEnabled(enable);
    }

    /**
     * The item travels as a Parcelable extra under "video", which interceptBeforeSetContentView
     * reads.
     */
    public static void launch(Activity context, MediaItem item) {
        Intent intent = new Intent(context, VideoCutActivity.class);
        intent.putExtra("video", item);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Sizes the spacer to the status bar, because the layout extends under it.
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        findViewById(R.id.title_back).setOnClickListener(this);
        saveButton = findViewById(R.id.title_save);
        saveButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText(VideoUtils.getDisplayName(mediaItem));

        playButton = findViewById(R.id.video_cut_play);
        playButton.setOnClickListener(this);
        controlsContainer = findViewById(R.id.video_cut_container);
        controlsContainer.setOnClickListener(this);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);

        rangeView = findViewById(R.id.video_cut_range_view);
        rangeView.setOnViewRangeChangedListener(this);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        selectTimeText = findViewById(R.id.select_time);

        playerController = new PlayerController();
        playerController.setListener(this);
        playerController.setMediaItem(mediaItem);
        setControlsEnabled(false);

        thumbnailHelper = new ThumbnailHelper();
        thumbnailHelper.setListener(this);
        // Thumbnails are produced for the range view, and each ready bitmap comes back through
        // onThumbnailReady.
        thumbnailHelper.setup(rangeView, mediaItem);
    }

    @Override
    public void onThumbnailReady(int segmentIndex, MediaItem media, Bitmap bitmap) {
        rangeView.setScrollPaintBitmap(bitmap);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Reapplies non-light status bar content after the base theme handling, matching
        // isUseBlackStatusTextBar returning false.
        StatusBarUtil.setLightStatusBar(this, false);
    }

}
