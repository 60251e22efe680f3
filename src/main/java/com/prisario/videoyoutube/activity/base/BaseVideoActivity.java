/*
 * Adds player-state listening to the base activity. Each instance registers with ListenerManager
 * in onCreate and unregisters in onDestroy, after the base class has removed it from the
 * application's activity list. exit and onRefresh are final, so subclasses keep the base
 * behaviour; the other overrides only delegate.
 */
package com.prisario.videoyoutube.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;

import com.prisario.videoyoutube.mode.ListenerManager;

public class BaseVideoActivity extends BaseActivity implements PlayerStateListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ListenerManager.getInstance().addListener((PlayerStateListener) this);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ListenerManager.getInstance().removeListener(this);
  }

  @Override
  public void onPlayerChanged() {
  }

  @Override
  public final void exit() {
    super.exit();
  }

  @Override
  public final void onRefresh() {
    super.onRefresh();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
  }

}
