/*
 * Base of the trim screens: reads the source paths and output path from the intent, then prepares
 * a MediaPlayer on the first source without blocking. The `prepared` flag gates all playback. Once
 * playback starts, `mSeekHandler` polls every 100 ms and stops the preview at the trim view's max
 * range. Save hands off to the subclass's `doOperation`, which reports back through
 * `setOperationProgress`, `setOperationFinish` or `setOperationError`. `isDestroy` keeps a late
 * finish from opening the result screen after the activity is gone.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.ToastUtil;
import com.prisario.ffmpegtrimlib.view.VideoTrimView;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the trim screens: previews the video of "origin_path_list" between the two sliders,
 * and on save runs the subclass's operation into "result_path", showing its progress and then
 * its result.
 */
public abstract class VTATrimActivity extends BaseActivity implements SurfaceHolder.Callback {
    protected Toolbar toolbar;
    protected View mSaveButton;
    protected ImageView ivPlayer;
    protected VideoTrimView mVideoTrimView;
    protected MediaPlayer mMediaPlayer;
    protected ArrayList<String> mOriginalPathList;
    protected String mResultPath;
    protected boolean isSaveSuccessful;
    protected boolean isDestroy;
    protected boolean resumePlay;
    private boolean prepared;

    /** Message 1 moves the preview on: at the range end it pauses and goes back to the start. */
    protected final Handler mSeekHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // `onDestroy` nulls the player and removes message 1, so a message handled later does
            // nothing.
            if (msg.what == 1 && mMediaPlayer != null && prepared) {
                // At or past the range end it pauses and rewinds to the range start, ending the
                // loop; otherwise it polls again in 100 ms.
                if (mMediaPlayer.getCurrentPosition() >= mVideoTrimView.getMaxRange()) {
                    pausePlay();
                    mMediaPlayer.seekTo((int) mVideoTrimView.getMinRange());
                } else {
                    sendEmptyMessageDelayed(1, 100);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.vt_activity_trim;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // These extras must be read before `bindView`, which opens the first path in the list.
        mOriginalPathList = getIntent().getStringArrayListExtra("origin_path_list");
        mResultPath = getIntent().getStringExtra("result_path");
        bindView(view, savedInstanceState);
    }

    public void bindView(View view, Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSaveButton = findViewById(R.id.vt_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOperation();
            }
        });
        ivPlayer = findViewById(R.id.vt_play);
        ivPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player exists from `bindView` until `onDestroy`; before preparation ends,
                // `startPlay` returns at once.
                if (mMediaPlayer.isPlaying()) {
                    pausePlay();
                } else {
                    startPlay();
                }
            }
        });
        mVideoTrimView = findViewById(R.id.vt_trim_view);
        ((SurfaceView) findViewById(R.id.vt_surface)).getHolder().addCallback(this);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Until this runs, `startPlay` and the seek loop do nothing.
                prepared = true;
                mVideoTrimView.setDuration(mp.getDuration());
                mVideoTrimView.setMinRange(Math.min(1f, 1000f / Math.max(1, mp.getDuration())));
            }
        });
        try {
            // Only the first source is previewed. If opening it fails, a toast is shown and
            // `prepared` stays false, so the play button has no effect.
            mMediaPlayer.setDataSource(mOriginalPathList.get(0));
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            ToastUtil.show(this, R.string.video_cut_error);
        }
    }

    /** Plays the preview from the range start when it stands outside the range. */
    public void startPlay() {
        if (!prepared) {
            return;
        }
        int position = mMediaPlayer.getCurrentPosition();
        // With a range of 2000 to 8000, a position of 9000 or 1500 seeks to 2000 first, while 5000
        // plays on from there.
        if (position < mVideoTrimView.getMinRange() || position >= mVideoTrimView.getMaxRange()) {
            mMediaPlayer.seekTo((int) mVideoTrimView.getMinRange());
        }
        mMediaPlayer.start();
        ivPlayer.setImageResource(R.drawable.vt_vector_pause);
        // Starts the polling loop that stops playback at the range end.
        mSeekHandler.sendEmptyMessage(1);
    }

    public void pausePlay() {
        // Removing message 1 ends the polling loop. The null check lets this run in `onPause` even
        // after the player is released.
        mSeekHandler.removeMessages(1);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        ivPlayer.setImageResource(R.drawable.vt_vector_play);
    }

    /** Runs the screen's operation on the chosen range into mResultPath. */
    public abstract void doOperation();

    public abstract void showMergePopWindow();

    public abstract void dismissMergePopWindow();

    public abstract void setOperationProgress(int progress);

    public abstract void showResultActivity();

    /** Stops the running operation; the unfinished file is dropped. */
    public void cancelOperation() {
        // Only the running task is cancelled; the progress window is closed either way.
        VTAFfmpegServiceWrapper.get().cancelTask();
        dismissMergePopWindow();
    }

    public void setOperationFinish() {
        // Success is recorded even when the screen is already destroyed and no result screen
        // follows.
        isSaveSuccessful = true;
        dismissMergePopWindow();
        if (!isDestroy) {
            showResultActivity();
        }
    }

    public void setOperationError() {
        dismissMergePopWindow();
        // Deleting the output keeps a partly written file from staying at the result path.
        new File(mResultPath).delete();
        ToastUtil.show(this, R.string.video_cut_error);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        mSeekHandler.removeMessages(1);
        // Clearing the field after release lets the handler and `pausePlay` see there is no
        // player.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Video is drawn only once the surface exists; this callback was added in `bindView`.
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
