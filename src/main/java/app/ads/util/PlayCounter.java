/*
 * Keeps a play count in a lazily built singleton. The count is loaded once from PlayerSettings on
 * first use and written back after each increment or reset, so reads come from memory.
 */
package app.ads.util;

import app.media.PlayerSettings;

public class PlayCounter {
  private static volatile PlayCounter instance;

  private int count;

  private PlayCounter() {
    this.count = PlayerSettings.getInstance().getPlayCount();
  }

  public static PlayCounter getInstance() {
    if (instance == null) {
      synchronized (PlayCounter.class) {
        if (instance == null) {
          instance = new PlayCounter();
        }
      }
    }
    return instance;
  }

  public int getCount() {
    return count;
  }

  public void increment() {
    count++;
    PlayerSettings.getInstance().setPlayCount(count);
  }

  public void reset() {
    count = 0;
    PlayerSettings.getInstance().setPlayCount(count);
  }
}
