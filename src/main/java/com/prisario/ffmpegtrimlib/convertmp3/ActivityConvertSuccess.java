/*
 * Shows the result screen after a conversion and registers the output file with the app's media
 * library. open() packs the source path, output path and duration into the Intent; bindView reads
 * them back, fills the duration and size label and the preview, then builds a MediaItem for the
 * output file on a thread pool. When the user's exclusion preferences allow it, the item gets a
 * database id through the message bus and a MediaStore id from a media scan, each copied into the
 * matching item held by the playback controller. play() uses the item the background task
 * publishes.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisario.ffmpegtrimlib.util.TimeUtils;
import com.prisario.ffmpegtrimlib.util.Utils;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.video.MainActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.io.File;

import util.CollectionUtils;

import bus.IndexedTask;

import playback.PlaybackController;

import app.audio.AudioController;
import app.player2.MusicQueue.ItemUpdater;

import util.ViewUtils;

import bus.MessageBus;
import theme.Theme;
import executor.ThreadPool;
import app.media.MusicPreferences;
import app.ads.util.ShareUtils;

public class ActivityConvertSuccess
  extends ExportSuccessActivity
{
  /**
   * Starts true, is only cleared by the background task, and is set back to true in onDestroy.
   */
  private boolean canAddToDataBase = true;
  /**
   * Volatile because the pool thread writes it and the UI thread reads it; it stays null until the
   * task ends.
   */
  private volatile MediaItem mediaItem;
  private String mSourcePath;

  /**
   * The "sourcePath" and "FileDuration" keys must match the ones read in bindView.
   */
  public static void open(Context context, String sourcePath, String filePath, long duration)
  {
    Intent intent = new Intent(context, ActivityConvertSuccess.class);
    intent.putExtra("FilePath", filePath);
    intent.putExtra("FileDuration", duration);
    intent.putExtra("sourcePath", sourcePath);
    context.startActivity(intent);
  }

  /**
   * Runs on the caller's thread. A non-empty path is looked up by dispatching an IndexedTask
   * through MessageBus and reading its result as an Integer; an empty path gives -1. The id is
   * then pushed into the playback controller's matching item.
   */
  private void updateId(final MediaItem item)
  {
    if (CollectionUtils.isNotEmpty(ViewUtils.toMediaList(item)))
    {
      int id;
      if (!ViewUtils.isEmptyString(item.path))
      {
        IndexedTask query = new IndexedTask(8);
        query.value = item.path;
        id = (Integer)MessageBus.getInstance().dispatch(query).result;
      } else {
        id = -1;
      }
      item.id = id;
      PlaybackController.getInstance().updateMediaItem(item, new ItemUpdater<MediaItem>()
      {
        @Override
        public void update(MediaItem existingItem, MediaItem updatedItem)
        {
          // Copies from the captured item, not from updatedItem, and changes only the id.
          existingItem.id = item.id;
        }
      });
    }
  }

  /**
   * Asks the system media scanner to index the file with an audio or video MIME type by isAudio().
   * When the scan returns a content Uri, its trailing number becomes localId, so a Uri ending in
   * /42 gives 42; a null Uri changes nothing.
   */
  private void updateMediaid(final MediaItem item)
  {
    MediaScannerConnection.scanFile(this, new String[] { item.path }, new String[] { item.isAudio() ? "audio/*" : "video/*" }, new MediaScannerConnection.MediaScannerConnectionClient()
    {
      @Override
      public void onMediaScannerConnected() {}

      @Override
      public void onScanCompleted(String path, Uri uri)
      {
        if (uri != null)
        {
          item.localId = ((int)ContentUris.parseId(uri));
          PlaybackController.getInstance().updateMediaItem(item, new ItemUpdater<MediaItem>()
          {
            @Override
            public void update(MediaItem existingItem, MediaItem updatedItem)
            {
              existingItem.localId = item.localId;
            }
          });
        }
      }
    });
  }

  @Override
  public void bindView(View view, Bundle savedInstanceState)
  {
    super.bindView(view, savedInstanceState);
    mSourcePath = getIntent().getStringExtra("sourcePath");
    long fileDuration = getIntent().getLongExtra("FileDuration", 0L);
    findViewById(R.id.rl_video).setBackgroundColor(654311423);
    // Builds a label such as the formatted duration followed by the file size in parentheses, read
    // from the inherited mFilePath.
    StringBuilder builder = new StringBuilder();
    builder.append(TimeUtils.formatDuration(fileDuration));
    builder.append("(");
    builder.append(Utils.getAutoFileOrFilesSize(mFilePath));
    builder.append(")");
    String sizeText = builder.toString();
    ((TextView)findViewById(R.id.video_size)).setText(sizeText);
    // Glide refuses to start a load for a destroyed activity, hence the isDestroyed check.
    if ((mSourcePath != null) && (!isDestroyed())) {
      Glide.with(this).load(mSourcePath).override(200, 200).into(mVideoPreview);
    }
    // Reads the extra again into a final local so the Runnable below can capture it.
    final long duration = getIntent().getLongExtra("FileDuration", 0L);
    if (mFilePath != null) {
      ThreadPool.getExecutor().execute(new Runnable()
      {
        @Override
        public void run()
        {
          MediaItem mediaItem = new MediaItem();
          File file = new File(mFilePath);
          mediaItem.path = mFilePath;
          mediaItem.duration = ((int)duration);
          mediaItem.mediaType = 0;
          mediaItem.title = ViewUtils.getTitleFromPath(mFilePath, false);
          mediaItem.size = file.length();
          mediaItem.dateModified = file.lastModified();
          mediaItem.artist = getResources().getString(R.string.text_unknown);
          mediaItem.album = getResources().getString(R.string.text_unknown);
          String folderName = file.getParentFile().getName();
          mediaItem.folderName = folderName;
          // The folder id is the hashCode of the parent folder's name.
          mediaItem.folderId = folderName.hashCode();
          // Two exclusion rules: if ignoreShort is on (default off), durations under the threshold
          // (default 60000 ms) block registration; if ignoreSmall is on (default on), files under
          // the size threshold (default 51200 bytes) block it. With defaults, a 40960-byte file is
          // not added.
          boolean ignoreShort = MusicPreferences.getSharedInstance().getBoolean("pref_ignore_60seconds_music", false);
          boolean ignoreSmall = MusicPreferences.getSharedInstance().getBoolean("pref_ignore_50K_music", true);
          if ((ignoreShort) && (duration < MusicPreferences.getSharedInstance().getLong("pref_exclude_music_duration", 60000))) {
            canAddToDataBase = false;
          }
          if ((ignoreSmall) && (mediaItem.size < MusicPreferences.getSharedInstance().getLong("pref_exclude_music_size", 51200))) {
            canAddToDataBase = false;
          }
          if (canAddToDataBase)
          {
            // updateId finishes on this thread before the scan starts; the scan's localId arrives
            // later on the scanner's callback.
            updateId(mediaItem);
            updateMediaid(mediaItem);
          }
          // Published last, so play() never sees an item before its id lookup is done, although
          // localId may still be pending.
          ActivityConvertSuccess.this.mediaItem = mediaItem;
        }
      });
    }
  }

  @Override
  public String getFileMimeType()
  {
    return "audio/*";
  }

  @Override
  public void goHome()
  {
    AndroidUtil.start(this, MainActivity.class);
    AndroidUtil.end(this);
  }

  @Override
  public boolean isNavigationBarWhite(Theme theme)
  {
    return false;
  }

  @Override
  public boolean isTranslucentStatusStyle()
  {
    return true;
  }

  @Override
  public boolean isUseBlackStatusTextBar(Theme theme)
  {
    return false;
  }

  @Override
  public void onDestroy()
  {
    canAddToDataBase = true;
    super.onDestroy();
  }

  @Override
  public void play()
  {
    // Does nothing until the background task has published the item.
    if (mediaItem != null)
    {
      AudioController.getInstance().playListMode(ViewUtils.toMediaList(mediaItem), 0, 1);
      AndroidUtil.start(this, MusicPlayActivity.class);
      AndroidUtil.end(this);
    }
  }

  @Override
  public void shareMore()
  {
    ShareUtils.shareSingleItem(this, mediaItem);
  }
}
