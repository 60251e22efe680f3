/*
 * Launch screen that checks storage permissions, starts a background database update and then
 * routes the launch intent. Routing happens after a delay, or at once when the activity is not the
 * task root. handleStartIntent either starts music playback from a playlist or file path carried
 * by the intent, or hands the intent to MainActivity through its static startIntent field. In both
 * cases it then opens MainActivity and ends itself. The static MyApplication.databaseUpdated flag
 * limits the update to once per process on the task-root paths, and a delayed empty message is
 * queued 2000 ms ahead on the handler.
 */
package com.prisario.videoyoutube.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.entity.MusicFolder;
import com.prisario.videoyoutube.entity.MusicItem;
import com.prisario.videoyoutube.mode.player.MusicManager;
import com.prisario.videoyoutube.service.MusicPlayService;
import com.lb.library.AndroidUtil;
import com.lb.library.LogUtil;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity {
  private static final String TAG = "jdoe_" + WelcomeActivity.class.getSimpleName();
  /**
   * Both storage permissions are checked and requested together under request code 10000.
   */
  private static final String[] PERMISSIONS = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE };
  /**
   * Created with this activity; handleStartIntent cancels any message still queued on it.
   */
  private Handler handler = new WelcomeHandler(this);

  private void checkPermissions() {
    boolean granted = true;
    // Stops at the first permission not yet granted, since one missing permission is enough to
    // request the whole array.
    for (String p : PERMISSIONS) {
      if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
        granted = false;
        break;
      }
    }
    if (!granted) {
      ActivityCompat.requestPermissions(this, PERMISSIONS, 10000);
    } else {
      // The flag is set before the thread starts, so a later call in the same process skips the
      // update.
      if (!MyApplication.databaseUpdated) {
        MyApplication.databaseUpdated = true;
        updateDatabaseInBackground();
      }
      handler.sendEmptyMessageDelayed(0, 2000);
    }
  }

  private void updateDatabaseInBackground() {
    new DatabaseUpdateThread(this, "updateDatabase").start();
  }

  final void handleStartIntent() {
    LogUtil.trace(TAG, "--->>>handleStartIntent");
    Intent intent = getIntent();
    if (intent != null) {
      String type = intent.getStringExtra("extra_type");
      String data = intent.getStringExtra("extra_data");
      // A "music_set" request needs non-null data, which is parsed into a folder. An empty folder,
      // or one whose songs the library does not find, gives a toast instead of playback. The
      // intent is consumed either way so MainActivity never receives it.
      if (data != null && "music_set".equals(type)) {
        MusicFolder folder = MusicFolder.parse(data);
        if (folder.getCount() == 0)
          ToastUtil.show(this, R.string.playlist_null_message);
        else if (MusicManager.getInstance().getMusicList(folder).isEmpty())
          ToastUtil.show(this, R.string.widget_start_message);
        else {
          MusicPlayService.setPlayList(this, folder, null);
          MusicPlayService.sendAction(this, "music_action_start");
        }
        intent = null;
      } else {
        // The extra wins over the intent's data URI. For example, with no extra and a URI whose
        // path is /a/b.mp3, path becomes /a/b.mp3.
        String path = data == null ? intent.getData() != null ? intent.getData().getPath() : null : data;
        if (path != null) {
          String mimeType = intent.getType();
          // Only a missing or non-video MIME type is treated as music; a video type leaves the
          // intent intact so it is forwarded.
          if (mimeType == null || !mimeType.startsWith("video")) {
            MusicItem music = MusicManager.getInstance().getMusicByPath(path);
            if (music != null) {
              MusicPlayService.setPlayList(this, new MusicFolder(-1), music);
              MusicPlayService.sendAction(this, "music_action_start");
            } else
              ToastUtil.show(this, R.string.widget_start_message);
            intent = null;
          }
        } else
          intent = null;
      }

    } else
      intent = null;
    // Cancels the pending delayed message, if any, before leaving.
    handler.removeCallbacksAndMessages(null);
    // Only an intent still unconsumed at this point, such as one with a video type, is passed on.
    if (intent != null)
      MainActivity.startIntent = intent;
    AndroidUtil.start(this, MainActivity.class);
    AndroidUtil.end(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(Color.TRANSPARENT);
      window.getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    // When not the task root, permissions and the delay are skipped and the update starts without
    // checking databaseUpdated.
    if (!isTaskRoot()) {
      updateDatabaseInBackground();
      handleStartIntent();
    }
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      checkPermissions();
    else {
      // Below Marshmallow permissions come from install, so this repeats the granted branch of
      // checkPermissions directly.
      if (!MyApplication.databaseUpdated) {
        MyApplication.databaseUpdated = true;
        updateDatabaseInBackground();
      }
      handler.sendEmptyMessageDelayed(0, 2000);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any denied permission ends the activity. Otherwise checkPermissions runs again; an empty
    // result array, as from an interrupted request, also leaves granted true and so re-checks.
    if (requestCode == 10000) {
      boolean granted = true;
      for (int grantResult : grantResults)
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
          granted = false;
          break;
        }
      if (granted)
        checkPermissions();
      else
        AndroidUtil.end(this);
    }
  }

}
