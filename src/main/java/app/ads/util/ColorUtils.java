package app.ads.util;

import android.graphics.Color;

public class ColorUtils {
  /**
   * Composite given color and alpha value into color
   */
  public static int withAlpha(int color, float alpha) {
    // Alpha is clamped to 0..1 and then truncated, so 0.5 becomes 127 in the top byte while RGB is
    // kept.
    if (alpha < 0)alpha = 0;
    int alphaInt = (int) (255 * (alpha > 1 ? 1 : alpha));
    int clearColor = color & ~0xFF000000;
    return clearColor | (alphaInt << 24);
  }

  public static boolean isLightColor(int color) {
    // A color counts as light only when every channel is at least 204 of 255.
    int threshold = 204;
    return Color.red(color) >= threshold && Color.green(color) >= threshold &&
        Color.blue(color) >= threshold;
  }
}
