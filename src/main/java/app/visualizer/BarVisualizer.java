/*
 * Draws a segmented bar spectrum with falling caps and a faded reflection below it. layout derives
 * the bar count and three regions from the bounds: a cap area, a bar area above the midline and a
 * reflection area below it. updateBars turns each frame's frequency data into per-bar cap
 * positions and lower and upper segment counts, and onDraw paints those arrays. While the view is
 * not visible, refreshTask feeds zero data every 120 ms until all caps sit at or below the cap
 * area's bottom.
 */
package app.visualizer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.prisario.music.model.visualizer.VisualizerView;

import com.lb.library.DensityUtil;

public class BarVisualizer implements VisualizerRenderer {

    private VisualizerView view;
    /**
     * Reused output of smoothSpectrum, holding one height fraction per bar; it is reallocated when
     * barCount changes.
     */
    private float[] barHeights;
    private Paint paint;

    /**
     * Cap area; its bottom sits above the bar baseline by peakOffset plus peakLift.
     */
    private RectF topRect;
    /**
     * Bars grow upward from this region's bottom, just above the midline.
     */
    private RectF barRect;
    /**
     * The reflection grows downward from this region's top, just below the midline.
     */
    private RectF reflectionRect;

    private int barCount;
    private int barSpacing;
    private int segmentSpacing;
    private int barWidth;
    private int segmentHeight;
    /**
     * Gap around the midline, split half above and half below it; it equals one segment height.
     */
    private int edgeInset;
    private int peakHeight;
    /**
     * Gap kept between a cap and the top of its bar, twice the cap height.
     */
    private int peakOffset;
    private float peakLift;
    /**
     * Frames since each cap was last pushed up; this count drives the cap's accelerating fall.
     */
    private int[] barFallSteps;
    /**
     * Y of each cap's bottom edge in pixels, truncated to int.
     */
    private int[] barTops;
    private int[] lowerSegments;
    private int[] upperSegments;
    /**
     * Reused for every shape in onDraw, so drawing allocates no rectangles.
     */
    private final RectF drawRect = new RectF();

    public BarVisualizer(VisualizerView view) {
        this.view = view;
        // Sizes come from dp: 2 dp gaps, 16 dp bars and 6 dp segments. Caps are as tall as a
        // segment gap and sit twice that height above their bar.
        this.barSpacing = DensityUtil.dp2px(view.getContext(), 2.0f);
        this.segmentSpacing = DensityUtil.dp2px(view.getContext(), 2.0f);
        this.barWidth = DensityUtil.dp2px(view.getContext(), 16.0f);
        this.segmentHeight = DensityUtil.dp2px(view.getContext(), 6.0f);
        this.edgeInset = this.segmentHeight;
        this.peakHeight = this.segmentSpacing;
        this.peakOffset = this.peakHeight * 2;
        this.peakLift = (float) edgeInset;
        this.topRect = new RectF();
        this.barRect = new RectF();
        this.reflectionRect = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStrokeWidth((float) barWidth);
    }

    /**
     * A single zero sample. With length 1, smoothSpectrum fills every bar with 0, so each bar
     * shows one segment and the caps keep falling.
     */
    private final float[] unitHeights = new float[1];

    // Keeps the peaks falling while any of them is still inside the top area
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Nothing to animate before the first updateBars call.
            if (barTops == null) {
                return;
            }
            boolean outOfBound = true;
            for (int i = 0; i < barTops.length; i++) {
                if (barTops[i] < (int) topRect.bottom) {
                    outOfBound = false;
                    break;
                }
            }
            if (!outOfBound) {
                updateBars(unitHeights, unitHeights);
                view.postInvalidate();
                // Reschedules itself, so stop or onVisibilityChanged must remove it to end the
                // loop.
                view.postDelayed(this, 120L);
            }
        }
    };

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            view.removeCallbacks(refreshTask);
        } else {
            view.postDelayed(refreshTask, 120L);
        }
    }

    @Override
    public void layout(Rect bounds) {
        // Horizontal gradient across the full bounds, shared by caps, bars and reflection.
        LinearGradient fill = new LinearGradient(
                (float) bounds.left,
                0.0f,
                (float) bounds.right,
                0.0f,
                new int[]{-389361, -664547, -15701938},
                new float[]{0.0f, 0.5f, 1.0f},
                Shader.TileMode.CLAMP);
        this.paint.setShader(fill);

        // Counts whole bar-plus-gap units, adding one gap because the last bar has none after it.
        // For example, 300 px with 4 px gaps and 32 px bars gives (300+4)/36*10 = 84.4, cast to
        // 84, and 84/10 = 8 bars.
        this.barCount = (int) (((float) (bounds.width() + barSpacing))
                / ((float) (barSpacing + barWidth)) * 10.0f) / 10;

        // Leftover width after bars and gaps; adding half of it on the left centers the group.
        // With the numbers above, 300 - 256 - 28 = 16, so the bars start 8 px in.
        float totalWidth = (float) (bounds.width()) - (float) barCount * (float) barWidth
                - (float) (barCount - 1) * (float) barSpacing;
        // The midline at three quarters of the height separates the bars from their reflection.
        float verticalMid = ((float) bounds.top) + (float) bounds.height() * 0.75f;
        float horizontalOffset = (float) bounds.left + totalWidth / 2.0f;

        this.reflectionRect.set(horizontalOffset, verticalMid + (float) edgeInset / 2.0f,
                (float) bounds.right, (float) bounds.bottom);
        // refreshTask treats a cap at or below this region's bottom as settled.
        this.topRect.set(horizontalOffset, (float) bounds.top,
                (float) bounds.right, verticalMid - (float) edgeInset / 2.0f
                        - (float) peakOffset - peakLift);
        // The bar region starts low enough to leave room for one cap and its gap at the very top.
        this.barRect.set(horizontalOffset, (float) bounds.top + (float) peakHeight + (float) peakOffset,
                (float) bounds.right, verticalMid - (float) edgeInset / 2.0f);

        // Builds zero-level state so that onDraw has arrays matching the new barCount.
        updateBars(unitHeights, unitHeights);
    }

    @Override
    public void stop() {
        view.removeCallbacks(refreshTask);
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Like the other array getters, reallocates whenever barCount has changed, which drops the
     * previous contents.
     */
    public int[] getLowerSegments() {
        if (lowerSegments == null || lowerSegments.length != barCount) {
            lowerSegments = new int[barCount];
        }
        return lowerSegments;
    }

    public int[] getBarTops() {
        if (barTops == null || barTops.length != barCount) {
            barTops = new int[barCount];
        }
        return barTops;
    }

    public int[] getBarFallSteps() {
        if (barFallSteps == null || barFallSteps.length != barCount) {
            barFallSteps = new int[barCount];
        }
        return barFallSteps;
    }

    /**
     * With more than 10 values, the first six are averaged and a fifth of that average is a floor
     * for every bar. Each bar then adds its bin boosted by 1.5, capped at 1 and scaled by 0.8,
     * before radius-1 smoothing. For example, a first-six average of 0.5 gives a floor of 0.1, and
     * a bin of 0.4 gives 0.6, so the height is 0.1 + 0.48 = 0.58. Shorter input is repeated across
     * the bars unchanged.
     */
    public float[] smoothSpectrum(float[] spectrum) {
        if (barHeights == null || barHeights.length != barCount) {
            barHeights = new float[barCount];
        }

        if (spectrum.length > 10) {
            float baseline = 0.0f;
            for (int i = 0; i < 6; i++) {
                baseline += spectrum[i];
            }
            baseline = baseline / 6.0f * 0.2f;
            for (int i = 0; i < barCount; i++) {
                // Starts at bin 10 and wraps to the start when there are more bars than remaining
                // bins.
                int idx = (i + 10) % spectrum.length;
                float val = Math.min(spectrum[idx] * 1.5f, 1.0f);
                barHeights[i] = baseline + val * 0.8f;
            }
            SpectrumSmoother.smooth(barHeights, 1);
        } else {
            for (int i = 0; i < barCount; i++) {
                barHeights[i] = spectrum[i % spectrum.length];
            }
        }
        return barHeights;
    }

    public int[] getUpperSegments() {
        if (upperSegments == null || upperSegments.length != barCount) {
            upperSegments = new int[barCount];
        }
        return upperSegments;
    }

    @Override
    public void updateBars(float[] frequencyData, float[] waveformData) {
        float[] spectrum = smoothSpectrum(frequencyData);
        int[] tops = getBarTops();
        int[] lowerSegs = getLowerSegments();
        int[] upperSegs = getUpperSegments();
        int[] fallSteps = getBarFallSteps();

        for (int i = 0; i < barCount; i++) {
            // Bars use whole segments: count = floor((height + gap) / (segment + gap)), at least
            // 1. With 6 px segments and 2 px gaps, 58 px gives 60/8 = 7.5, so 7 segments, which
            // are 7*6 + 6*2 = 54 px tall.
            float lowerHeight = barRect.height() * spectrum[i];
            int lowerCount = Math.max(1,
                    (int) ((lowerHeight + segmentSpacing)
                            / ((float) (segmentSpacing + segmentHeight))));
            float lowerTotal = lowerCount * segmentHeight + (lowerCount - 1) * segmentSpacing;

            // The reflection applies the same fraction to its own region height, so its count can
            // differ from the bar's.
            float upperHeight = reflectionRect.height() * spectrum[i];
            int upperCount = Math.max(1,
                    (int) ((upperHeight + segmentSpacing)
                            / ((float) (segmentSpacing + segmentHeight))));

            // The fall accelerates: at step n the cap moves down 3n² - 3(n-1)², so 3, 9 and 15 px
            // for n = 1, 2 and 3.
            float nextTop = tops[i] + (float) (fallSteps[i] * 3 * fallSteps[i]);
            if (fallSteps[i] > 1) {
                nextTop -= (float) (3 * (fallSteps[i] - 1) * (fallSteps[i] - 1));
            }
            float fallLimit = barRect.bottom - lowerTotal - (float) peakOffset;
            // A cap may not drop below peakOffset above its bar's top. When it would, or when its
            // y is exactly 0 as on the first frame, it snaps there and its steps reset, so a
            // rising bar pushes the cap up.
            if (nextTop == 0.0f || nextTop > fallLimit) {
                nextTop = fallLimit;
                fallSteps[i] = 0;
            } else {
                fallSteps[i]++;
            }
            tops[i] = (int) nextTop;
            lowerSegs[i] = lowerCount;
            upperSegs[i] = upperCount;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (barTops != null) {
            // Caps are peakHeight-tall rectangles ending at their stored y.
            paint.setAlpha(255);
            for (int i = 0; i < barCount; i++) {
                int top = barTops[i];
                drawRect.left = barRect.left + (float) ((barSpacing + barWidth) * i);
                drawRect.right = drawRect.left + (float) barWidth;
                drawRect.bottom = top;
                drawRect.top = top - peakHeight;
                canvas.drawRoundRect(drawRect, 2.0f, 2.0f, paint);
            }
        }

        if (lowerSegments != null) {
            paint.setAlpha(255);
            for (int i = 0; i < barCount; i++) {
                int segments = lowerSegments[i];
                drawRect.left = barRect.left + (float) ((barSpacing + barWidth) * i);
                drawRect.right = drawRect.left + (float) barWidth;
                for (int j = 0; j < segments; j++) {
                    // Lower segments stack upward from the bar region's bottom, with j = 0 at the
                    // baseline.
                    drawRect.bottom = barRect.bottom - (float) ((segmentHeight + segmentSpacing) * j);
                    drawRect.top = drawRect.bottom - (float) segmentHeight;
                    canvas.drawRoundRect(drawRect, 2.0f, 2.0f, paint);
                }
            }
        }

        if (upperSegments != null) {
            // The reflection uses alpha 77 of 255, about 30%, and stacks downward from its
            // region's top.
            paint.setAlpha(77);
            for (int i = 0; i < barCount; i++) {
                int segments = upperSegments[i];
                drawRect.left = reflectionRect.left + (float) ((barSpacing + barWidth) * i);
                drawRect.right = drawRect.left + (float) barWidth;
                for (int j = 0; j < segments; j++) {
                    drawRect.top = reflectionRect.top + (float) ((segmentHeight + segmentSpacing) * j);
                    drawRect.bottom = drawRect.top + (float) segmentHeight;
                    canvas.drawRoundRect(drawRect, 2.0f, 2.0f, paint);
                }
            }
        }
    }
}
