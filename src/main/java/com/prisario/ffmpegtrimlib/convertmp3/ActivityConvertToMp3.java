/*
 * Trim-screen variant that extracts the audio of the selected range of a video into an MP3.
 * openVideoToMp3 checks audio permission, then starts this activity with an Intent from getIntent
 * or shows a permission dialog. doOperation calls videoToMp3 with the first source path and the
 * trim start; it shows the progress view, submits an ffmpeg background task to the service
 * wrapper, and routes the finish, error and progress callbacks to the setOperation* hooks. The
 * progress view's visibility is the shared state that back handling and the show and dismiss
 * methods agree on. showResultActivity opens ActivityConvertSuccess with the trimmed length.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.bottom.music.BottomAudioPermissionDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import helper.EditTextStyler;

import java.util.ArrayList;

import playback.PlaybackController;

import common.DebugFlags;
import util.ViewUtils;

public class ActivityConvertToMp3
  extends VTATrimActivity
{
  private ConvertToMp3ProgressView mConvertToMp3Progress;

  /**
   * Stores the single source path as a one-element list, in line with the code below that takes
   * element 0 of mOriginalPathList.
   */
  public static Intent getIntent(Context context, String sourcePath, String resultPath, long totalTime)
  {
    Intent intent = new Intent(context, ActivityConvertToMp3.class);
    ArrayList<String> paths = new ArrayList<>();
    paths.add(sourcePath);
    intent.putStringArrayListExtra("origin_path_list", paths);
    intent.putExtra("result_path", resultPath);
    intent.putExtra("origin_total_time", totalTime);
    return intent;
  }

  private void onCancelMerge()
  {
    cancelOperation();
  }

  public static void openVideoToMp3(BaseActivity activity, String sourcePath, String resultPath, long totalTime, int paramInt)
  {
    // Without audio permission nothing is started; a bottom dialog asking for it is shown instead.
    if (EditTextStyler.checkAudioPermission(activity)) {
      activity.startActivity(getIntent(activity, sourcePath, resultPath, totalTime));
    } else {
      new BottomAudioPermissionDialog().show(activity.getSupportFragmentManager(), null);
    }
  }

  // Forwards a cancel request to the given activity
  public static void cancelMerge(ActivityConvertToMp3 activity)
  {
    activity.onCancelMerge();
  }

  @Override
  public void bindView(View view, Bundle savedInstanceState)
  {
    super.bindView(view, savedInstanceState);
    toolbar.setTitle(R.string.lefy_menu_video_to_mp3);
    mConvertToMp3Progress = (findViewById(R.id.convert_progress_view));
    // The listener gets this activity, and cancelMerge is the static route to cancelOperation.
    mConvertToMp3Progress.setOnCancelMergeListener(new CancelMergeListener(this));
  }

  @Override
  public void dismissMergePopWindow()
  {
    // Undoes showMergePopWindow: re-enables save, hides the progress view and resets it to 0.
    mSaveButton.setEnabled(true);
    // onHandleBackPressed uses this visibility to tell whether a conversion is running.
    mConvertToMp3Progress.setVisibility(View.GONE);
    mConvertToMp3Progress.setProgress(0);
  }

  @Override
  public void doOperation()
  {
    videoToMp3(mOriginalPathList.get(0), mVideoTrimView.getMinRange());
  }

  @Override
  public void finish()
  {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public boolean isUseBlackStatusTextBar(Theme theme)
  {
    return false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onHandleBackPressed()
  {
    // While a conversion is showing, back opens a confirmation dialog and is consumed rather than
    // leaving.
    if (mConvertToMp3Progress.getVisibility() == View.VISIBLE)
    {
      mConvertToMp3Progress.showBackDialog();
      return true;
    }
    // After a successful save, the result path goes back to the caller under "VideoTrimSavePath".
    if (isSaveSuccessful)
    {
      Intent intent = new Intent();
      intent.putExtra("VideoTrimSavePath", mResultPath);
      setResult(RESULT_OK, intent);
    }
    isDestroy = true;
    finish();
    return true;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    resumePlay = false;
  }

  @Override
  public void onResume()
  {
    // Stops any playback from the app's player before this screen resumes.
    if (PlaybackController.getInstance().isPlaying()) {
      PlaybackController.getInstance().stop();
    }
    resumePlay = true;
    super.onResume();
  }

  @Override
  public void pausePlay()
  {
    // Drops pending messages of type 1 from the seek handler before pausing the preview player.
    mSeekHandler.removeMessages(1);
    if ((mMediaPlayer != null) && (mMediaPlayer.isPlaying())) {
      mMediaPlayer.pause();
    }
    ivPlayer.setImageResource(R.drawable.vt_vector_play);
  }

  @Override
  public void setOperationProgress(final int progress)
  {
    // Progress callbacks may arrive off the UI thread, so the view update is posted with
    // runOnUiThread.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        mConvertToMp3Progress.setProgress(progress);
      }
    });
  }

  @Override
  public void showMergePopWindow()
  {
    // Pauses the preview and disables save so the user cannot start a second conversion while this
    // one runs.
    pausePlay();
    mSaveButton.setEnabled(false);
    mConvertToMp3Progress.setVisibility(View.VISIBLE);
    mConvertToMp3Progress.setProgress(0);
  }

  @Override
  public void showResultActivity()
  {
    // The duration passed on is maxRange - minRange, so a range of 5000 to 20000 gives 15000.
    long minRange = mVideoTrimView.getMinRange();
    long maxRange = mVideoTrimView.getMaxRange();
    String sourcePath;
    // An empty path list yields an empty source path instead of an index error.
    if (ViewUtils.sizeOf(mOriginalPathList) == 0) {
      sourcePath = "";
    } else {
      sourcePath = mOriginalPathList.get(0);
    }
    ActivityConvertSuccess.open(this, sourcePath, mResultPath, maxRange - minRange);
    setResult(RESULT_OK);
  }

  public void videoToMp3(String path, long startTime)
  {
    // If the source has no audio stream, only a toast is shown; no progress view or task is
    // started.
    if (!FfmpegUtil.checkExistAudio(path))
    {
      ViewUtils.showToast(this, Toast.LENGTH_SHORT, "File not contain audio");
    }
    else
    {
      showMergePopWindow();
      long maxRange = mVideoTrimView.getMaxRange();
      long minRange = mVideoTrimView.getMinRange();
      VTAFfmpegServiceWrapper.get().checkService();
      // The command cuts from startTime to the trim end into mResultPath; the range length, cast
      // to int, goes to the wrapper with the task.
      VTAFfmpegServiceWrapper.get().exeCuteTask(new BackgroundTask(VtaCommoned.extractAudioMp3(path, mResultPath, startTime, mVideoTrimView.getMaxRange(), false, null), FfmpegTaskType.COMMON_TASK), (int)(maxRange - minRange), new VTAFfmpegServiceWrapper.CutCallback()
      {
        @Override
        public void doFinish()
        {
          setOperationFinish();
        }
        
        @Override
        public void error()
        {
          setOperationError();
          if (DebugFlags.debugEnabled) {}
        }
        
        @Override
        public void progress(int percent)
        {
          setOperationProgress(percent);
        }
      });
    }
  }
}
