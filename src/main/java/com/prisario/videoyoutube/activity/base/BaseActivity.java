/*
 * Common base for the app's activities. It registers each instance in MyApplication.activities
 * from onCreate to onDestroy so the application can end them all. It also routes the volume keys
 * to music volume, reports pause and resume to StatsAgent, and clears CacheUtil on every stop. On
 * KitKat and later, setContentView makes the status bar translucent and setActionBarHeight resizes
 * an optional spacer to the status bar height. The ActivityCallback methods are empty defaults,
 * except exit, which ends the activity.
 */
package com.prisario.videoyoutube.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.videoyoutube.entity.MusicItem;
import com.prisario.videoyoutube.mode.player.PlayQueue;
import com.prisario.videoyoutube.util.CacheUtil;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;
import com.stats.agent.StatsAgent;

import free.online.hd.video.player.R;

public class BaseActivity extends FragmentActivity implements ActivityCallback {
  /**
   * Set in onCreate; getPlayer and onDestroy depend on it having been set.
   */
  public MyApplication app;

  final public void initActionBarMargin() {
    setActionBarHeight(findViewById(android.R.id.content));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtil.log(getClass().getSimpleName(), "onCreate");
    app = (MyApplication) getApplication();
    // Pairs with the removal in onDestroy; MyApplication.finishAllActivities drains this list and
    // calls exit on each entry.
    app.activities.add(this);
  }

  @Override
  protected void onDestroy() {
    app.activities.remove(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = true;
    switch (keyCode) {
    case KeyEvent.KEYCODE_VOLUME_UP:
    case KeyEvent.KEYCODE_VOLUME_DOWN: {
      AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      // Volume keys are always consumed here and adjust with STREAM_MUSIC as the suggested stream,
      // showing the system volume UI.
      int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
      audioManager.adjustSuggestedStreamVolume(direction, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI);
      break;
    }
    default:
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  protected void onPause() {
    super.onPause();
    StatsAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatsAgent.onResume(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    LogUtil.log(getClass().getSimpleName(), "onStart");
  }

  @Override
  protected void onStop() {
    LogUtil.log(getClass().getSimpleName(), "onStop");
    // The cache is cleared each time any activity stops.
    CacheUtil.clear();
    super.onStop();
  }

  @Override
  public void onMusicChanged(MusicItem music) {
  }

  @Override
  public void onListChanged() {
  }

  @Override
  public void onRefresh() {
  }

  @Override
  public void exit() {
    AndroidUtil.end(this);
  }

  public void setActionBarHeight(View root) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Layouts without an action_bar_margin_top view are left unchanged.
      View targetView = root.findViewById(R.id.action_bar_margin_top);
      if (targetView != null) {
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        // A view without params gets match-parent width; only the height is then set to the status
        // bar height.
        if (layoutParams == null)
          layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.height = DisplayUtils.getStatusBarHeight(this);
        targetView.setLayoutParams(layoutParams);
      }
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // The translucent flag is added after inflation; a subclass that wants to clear it, as
    // WebVideoActivity's onCreate does, must do so after calling here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
  }

  @Override
  public void onModeChanged(boolean singleSong) {
  }

  @Override
  public void onStateChanged(int state) {
  }

  protected final PlayQueue getPlayer() {
    // Reaches the queue through the application's MusicPlayer, so it is valid only after onCreate
    // has set app.
    return app.playbackManager.getPlayQueue();
  }

}
