package app.ads.util;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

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

  /**
   * A rounded background of the given color; pressed, overlayColor is laid over it.
   */
  public static Drawable mixColor(int color, int overlayColor, int radius) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed},
        roundRect(androidx.core.graphics.ColorUtils.compositeColors(overlayColor, color), radius));
    drawable.addState(new int[0], roundRect(color, radius));
    return drawable;
  }

  private static GradientDrawable roundRect(int color, float radius) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(color);
    drawable.setCornerRadius(radius);
    return drawable;
  }

  /**
   * The color with its alpha replaced (0..255).
   */
  public static int setAlphaComponent(int color, int alpha) {
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
  }

  /**
   * A rectangle in color with corners of the given radius.
   */
  public static GradientDrawable createRoundDrawable(float radius, int color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(color);
    drawable.setCornerRadius(radius);
    return drawable;
  }

  /**
   * Same as {@link #createRoundDrawable(float, int)}.
   */
  public static GradientDrawable createRoundRect(float radius, int color) {
    return createRoundDrawable(radius, color);
  }

  /**
   * A rounded rectangle of the given corner radius, filled with fillColor and outlined
   * strokeWidth pixels wide in strokeColor.
   */
  public static GradientDrawable createDrawable(int radius, int strokeWidth, int strokeColor, int fillColor) {
    GradientDrawable drawable = createRoundDrawable(radius, fillColor);
    drawable.setStroke(strokeWidth, strokeColor);
    return drawable;
  }

  /**
   * A rounded rectangle filled with fillColor, and pressedColor while pressed or selected (the
   * pressed colour is unused when it equals 0).
   */
  public static Drawable createSolidRound(int pressedColor, int fillColor, int radius) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundDrawable(radius, pressedColor));
    drawable.addState(new int[]{}, createRoundDrawable(radius, fillColor));
    return drawable;
  }

  /**
   * A rounded outline strokeWidth pixels wide in strokeColor, pressedColor while pressed.
   */
  public static Drawable createStrokeRound(int radius, int strokeWidth, int strokeColor, int pressedColor) {
    return createRoundRect(radius, strokeWidth, strokeColor, pressedColor);
  }

  /**
   * A progress drawable for a seek bar: a rounded track in backgroundColor, the progress part in
   * progressColor, both with corners of the given radius.
   */
  public static Drawable createRoundDrawable(int backgroundColor, int progressColor, int radius) {
    LayerDrawable drawable = new LayerDrawable(new Drawable[]{createRoundDrawable(radius, backgroundColor),
        new android.graphics.drawable.ClipDrawable(createRoundDrawable(radius, progressColor), android.view.Gravity.START, android.graphics.drawable.ClipDrawable.HORIZONTAL)});
    drawable.setId(0, android.R.id.background);
    drawable.setId(1, android.R.id.progress);
    return drawable;
  }

  /**
   * A rounded rectangle filled with color and outlined 1 pixel wide in strokeColor.
   */
  public static GradientDrawable createRoundRect(int strokeColor, int color, int radius) {
    GradientDrawable drawable = createRoundDrawable(radius, color);
    drawable.setStroke(1, strokeColor);
    return drawable;
  }

  /**
   * An outlined rounded rectangle: strokeWidth pixels in strokeColor, filled with pressedColor
   * while pressed.
   */
  public static Drawable createRoundRect(float radius, int strokeWidth, int strokeColor, int pressedColor) {
    GradientDrawable normal = new GradientDrawable();
    normal.setCornerRadius(radius);
    normal.setStroke(strokeWidth, strokeColor);
    GradientDrawable pressed = new GradientDrawable();
    pressed.setCornerRadius(radius);
    pressed.setStroke(strokeWidth, strokeColor);
    pressed.setColor(pressedColor);
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
    drawable.addState(new int[]{}, normal);
    return drawable;
  }

  /**
   * normalColor, and pressedColor while pressed.
   */
  public static Drawable createPressedDrawable(int normalColor, int pressedColor) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
    drawable.addState(new int[]{}, new ColorDrawable(normalColor));
    return drawable;
  }

  /**
   * normalColor, and pressedColor while pressed or selected.
   */
  public static Drawable createSelector(int normalColor, int pressedColor) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
    drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(pressedColor));
    drawable.addState(new int[]{}, new ColorDrawable(normalColor));
    return drawable;
  }

  /**
   * A rounded button background in color, with pressedColor laid over it while pressed.
   */
  public static Drawable mixColor(int color, int pressedColor, float radius) {
    Drawable pressed = new LayerDrawable(new Drawable[]{
        createRoundDrawable(radius, color), createRoundDrawable(radius, pressedColor)});
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
    drawable.addState(new int[]{}, createRoundDrawable(radius, color));
    return drawable;
  }

  /**
   * A progress bar track of the given height (px): backgroundColor behind, progressColor for
   * the progress, both with fully rounded ends.
   */
  public static LayerDrawable createProgressDrawable(int backgroundColor, int progressColor, int height) {
    GradientDrawable background = createRoundDrawable(height / 2f, backgroundColor);
    background.setSize(-1, height);
    GradientDrawable progress = createRoundDrawable(height / 2f, progressColor);
    progress.setSize(-1, height);
    LayerDrawable drawable = new LayerDrawable(new Drawable[]{
        background, new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
    drawable.setId(0, android.R.id.background);
    drawable.setId(1, android.R.id.progress);
    return drawable;
  }

  /**
   * A transparent-by-default oval (normalColor) that turns pressedColor while pressed, for icon
   * buttons.
   */
  public static Drawable createOvalSelector(int normalColor, int pressedColor) {
    GradientDrawable normal = new GradientDrawable();
    normal.setShape(GradientDrawable.OVAL);
    normal.setColor(normalColor);
    GradientDrawable pressed = new GradientDrawable();
    pressed.setShape(GradientDrawable.OVAL);
    pressed.setColor(pressedColor);
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
    drawable.addState(new int[]{}, normal);
    return drawable;
  }

  /** Same as {@link #createPressedDrawable(int, int)}: a rectangle for list rows and bars. */
  public static Drawable createRectSelector(int normalColor, int pressedColor) {
    return createPressedDrawable(normalColor, pressedColor);
  }
}
