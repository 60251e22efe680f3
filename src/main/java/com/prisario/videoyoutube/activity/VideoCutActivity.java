/*
 * Lets the user preview a video and choose a start and end range to cut from it. The video is set
 * through the static setVideo before the activity starts. onCreate pauses app playback, loads
 * VideoInfo, wires the range bar, time labels and buttons, and starts timeUpdater. surfaceCreated
 * starts a ThumbnailTask, creates a MediaPlayer sized to fit surfaceLayout at the video's aspect
 * ratio, and prepares it asynchronously. The range is held as percentages of the duration, and
 * startCut hands start, end and an output name to VideoTrimTask. The listener and runnable objects
 * all receive this activity and share its package-private fields.
 */
package com.prisario.videoyoutube.activity;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.prisario.videoyoutube.actions.CacheUtil;
import com.prisario.videoyoutube.actions.TimeFormat;
import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.cut.CutTask;
import com.prisario.videoyoutube.mode.ThumbnailTask;
import com.prisario.videoyoutube.mode.video.VideoInfo;
import com.prisario.videoyoutube.mode.video.VideoTrimTask;
import com.prisario.videoyoutube.model.VideoItem;

import free.online.hd.video.player.R;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VideoCutActivity extends BaseActivity implements
        SurfaceHolder.Callback {
    /**
     * Set by setVideo before launch and read throughout; onCreate returns early while it is null.
     */
    public static VideoItem currentVideo;
    public static boolean pendingCut;
    public float ratio;
    VideoInfo videoInfo;
    MediaPlayer mediaPlayer;
    CutTask cutTask;

    RangeBar rangeBar;
    TextView startTimeView;
    private TextView endTimeView;
    private TextView titleView;
    private RelativeLayout saveLayout;
    private RelativeLayout surfaceLayout;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    RelativeLayout loadingLayout;
    private ImageView point1View;
    private ImageView point2View;
    private ImageView point3View;
    boolean paused = false;
    /**
     * The range as a percentage of the duration; 0 and 100 cover the whole video at first.
     */
    int startPercent = 0;
    int endPercent = 100;
    int currentPercent = 0;
    public Drawable placeholder;
    int pointState = 3;
    /**
     * A fixed pool that creates threads on demand, up to 100.
     */
    Executor executor = Executors.newFixedThreadPool(100);
    /**
     * Each handler is created with the activity and bound to the looper of the thread building it.
     */
    Handler progressHandler = new Handler();
    Runnable progressRunnable = new ProgressRunnable(this);
    Handler timeHandler = new Handler();
    Handler uiHandler = new UiHandler(this);
    Runnable timeUpdater = new TimeRunnable(this);

    // Cuts the chosen range out of the current video in the background.
    static void startCut(VideoCutActivity activity, long start, long end, String outputName) {
        // The mime type comes from videoInfo, so this needs videoInfo loaded by onCreate.
        new VideoTrimTask(activity, currentVideo, activity.videoInfo.getMimeType(), start, end, outputName,
                new TrimCallback(activity)).execute(new String[0]);
    }

    /**
     * Must be called before the activity is launched; it also resets pendingCut to false.
     */
    public static void setVideo(VideoItem video) {
        currentVideo = video;
        pendingCut = false;
    }

    /**
     * Values 1 to 3 enlarge that dot and shrink the other two; any other value leaves all three as
     * they were.
     */
    public final void highlightPoint(int position) {
        switch (position) {
            case 1:
                point1View.setImageDrawable(getResources().getDrawable(
                        R.drawable.large_p));
                point2View.setImageDrawable(getResources().getDrawable(
                        R.drawable.small_p));
                point3View.setImageDrawable(getResources().getDrawable(
                        R.drawable.small_p));
                break;
            case 2:
                point1View.setImageDrawable(getResources().getDrawable(
                        R.drawable.small_p));
                point2View.setImageDrawable(getResources().getDrawable(
                        R.drawable.large_p));
                point3View.setImageDrawable(getResources().getDrawable(
                        R.drawable.small_p));
                break;
            case 3:
                point1View.setImageDrawable(getResources().getDrawable(
                        R.drawable.small_p));
                point2View.setImageDrawable(getResources().getDrawable(
                        R.drawable.small_p));
                point3View.setImageDrawable(getResources().getDrawable(
                        R.drawable.large_p));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the play overlay and sets paused; mediaPlayer must not be null here.
     */
    public final void pausePlayback() {
        findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
        mediaPlayer.pause();
        paused = true;
    }

    public final void updateStartTime() {

        mediaPlayer.getCurrentPosition();
        // Range start in seconds, e.g. 200000 ms at startPercent 25 gives 50; with the player at
        // 80 s the label shows 30 s into the range.
        int start = currentVideo.getDuration() * startPercent / 100 / 1000;
        startTimeView.setText(TimeFormat.format(mediaPlayer.getCurrentPosition() / 1000 - start));
    }

    public final void updateEndTime() {
        // Range length in seconds. For 200000 ms with start 25 and end 75: 200000 × 75 / 100 /
        // 1000 = 150, minus 50 = 100.
        int end = currentVideo.getDuration() * endPercent / 100 / 1000 - currentVideo.getDuration() * startPercent / 100 / 1000;
        endTimeView.setText(TimeFormat.format(end));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(128);
        setContentView(R.layout.activity_video_cut);
        initActionBarMargin();
        MyApplication application = (MyApplication) getApplication();
        // App-wide playback is paused so its audio does not overlap the preview.
        if (application.playbackManager.isPlaying()) {
            application.playbackManager.pause();
        }
        videoInfo = CacheUtil.loadVideoInfo(currentVideo);
        // Returns with the layout set but no listeners wired and timeUpdater never posted when
        // there is no video, or when it has neither title nor path.
        if ((currentVideo == null)
                || ((currentVideo.getTitle() == null) && (currentVideo.getPath() == null))) {
            return;
        }
        findViewById(R.id.title_back).setOnClickListener(
                new BackClickListener(this));
        // The play overlay starts hidden; pausePlayback and onPause show it.
        findViewById(R.id.play_layout).setVisibility(View.GONE);
        findViewById(R.id.surfaceView_layout).setOnClickListener(
                new SurfaceClickListener(this));
        saveLayout = (RelativeLayout) findViewById(R.id.save_layout);
        saveLayout.setOnClickListener(new SaveClickListener(this));
        surfaceLayout = (RelativeLayout) findViewById(R.id.surfaceView_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        rangeBar = (RangeBar) findViewById(R.id.rangebar);
        rangeBar.setBackgroundColor(getResources().getColor(R.color.black));
        rangeBar.a(new RangeChangeListener(this));
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        rangeBar.a();
        rangeBar.a(new RangeStopListener(this));
        startTimeView = (TextView) findViewById(R.id.start_time);
        startTimeView.setText(TimeFormat.format(0));
        endTimeView = (TextView) findViewById(R.id.end_time);
        // The end label starts at the full range length, since the percentages are still 0 and
        // 100.
        updateEndTime();
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(currentVideo.getTitle());
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        point1View = (ImageView) findViewById(R.id.point1);
        point2View = (ImageView) findViewById(R.id.point2);
        point3View = (ImageView) findViewById(R.id.point3);
        // Removed again in onDestroy.
        timeHandler.post(timeUpdater);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped and released once, then cleared so later checks see no player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        timeHandler.removeCallbacks(timeUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused and the overlay shown, so the user resumes from the overlay.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Thumbnails are rebuilt every time the surface is created; any exception here is dropped
        // so the player setup still runs.
        try {
            ThumbnailTask thumbnailTask = new ThumbnailTask(this, rangeBar, videoInfo,
                    currentVideo, new ThumbnailCallback(this));
            thumbnailTask.execute(new String[]{""});
        } catch (Exception ignored) {
        }
        // A surface created again, e.g. on coming back to the screen, releases the old player
        // before making a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentVideo.getPath());
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if ((mediaPlayer != null) && (surfaceView != null)) {
            int[] size;
            int width;
            int height;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView
                    .getLayoutParams();
            // Fit the video inside surfaceLayout while keeping its aspect ratio. A wide video
            // fills the width and then shrinks to the height if needed, e.g. 1280×720 (1.78) in
            // 1080 wide gives 1080×607. A tall one fills
            // the height and then shrinks to the width if needed, e.g. 720×1280 in 1080×800 gives
            // 450×800.
            float aspect = (float) videoInfo
                    .getWidth()
                    / videoInfo.getHeight();
            float maxWidth = surfaceLayout.getWidth();
            float maxHeight = surfaceLayout.getHeight();
            if (aspect > 1.0F) {
                width = (int) maxWidth;
                height = (int) (width / aspect);
                if (height > maxHeight) {
                    height = (int) maxHeight;
                    width = (int) (height * aspect);
                }
            } else {
                height = (int) maxHeight;
                width = (int) (height * aspect);
                if (width > maxWidth) {
                    width = (int) maxWidth;
                    height = (int) (width / aspect);
                }
            }
            size = new int[]{width, height};
            layoutParams.width = size[0];
            layoutParams.height = size[1];
            surfaceView.setLayoutParams(layoutParams);
        }
        if (mediaPlayer != null) {
            findViewById(R.id.play_layout).setVisibility(View.GONE);
            // progressRunnable is posted before preparation starts; PreparedListener is attached
            // right after prepareAsync.
            progressHandler.post(progressRunnable);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
