/*
 * Frame layout that rounds its own corners from a per-corner radius array. setRadiusArray sorts
 * the radii into radiusMode: 0 means no positive radius, 1 means all radii are equal and are
 * handled by an outline clip, and 2 means mixed radii, handled by clipping to a Path during draw
 * inside a software layer. clipPath is shared by setRadiusArray, onSizeChanged and draw, and it
 * stays empty until the view has a positive width and height.
 */
package com.lb.library.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;

import com.lb.library.configuration.ConfigurationFrameLayout;

import java.util.Arrays;

import outline.RoundOutlineProvider;

import util.ViewUtils;

public class CommonContainerLayout extends ConfigurationFrameLayout {
    public float[] radiusArray;
    public int radiusMode = 0;
    public final Path clipPath = new Path();

    public CommonContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only mixed radii need the path, and the path depends on size, so it is rebuilt here on
        // every resize.
        if (radiusMode == 2) {
            if (radiusArray != null) {
                clipPath.reset();
                if (w > 0 && h > 0) {
                    clipPath.addRoundRect(new RectF(0, 0, w, h), radiusArray, Path.Direction.CW);
                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // -1 marks that nothing was saved; canvas.save never returns it, so the restore below runs
        // only after a clip.
        int saveCount = -1;
        if (radiusMode == 2) {
            if (!clipPath.isEmpty()) {
                saveCount = canvas.save();
                canvas.clipPath(clipPath);
            }
        }
        super.draw(canvas);
        if (saveCount != -1) {
            canvas.restoreToCount(saveCount);
        }
    }

    public void setRadiusArray(float[] radiusArray) {
        // A null or empty array throws. The copy keeps later changes to the caller's array from
        // reaching the view, and addRoundRect reads eight values from it, an x and a y radius for
        // each corner.
        this.radiusArray = Arrays.copyOf(radiusArray, radiusArray.length);
        float value = radiusArray[0];
        boolean all0 = true;
        boolean allEqual = true;
        for (float f : radiusArray) {
            // Negative values count as zero here, so eight -4s give mode 0, eight 8s give mode 1,
            // and {8,8,8,8,0,0,0,0} gives mode 2.
            if (all0 && f > 0) {
                all0 = false;
            }
            if (allEqual && !ViewUtils.isEqual(f, value)) {
                allEqual = false;
            }
        }
        radiusMode = all0 ? 0 : allEqual ? 1 : 2;

        if (radiusMode == 1) {
            setClipToOutline(true);
            setOutlineProvider(new RoundOutlineProvider(this.radiusArray[0]));
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            if (radiusMode == 2) {
                // Path clipping runs in a software layer. Before layout, width and height are 0,
                // so the path stays empty until onSizeChanged fills it.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                int width = getWidth();
                int height = getHeight();
                clipPath.reset();
                if (width > 0 && height > 0) {
                    clipPath.addRoundRect(new RectF(0, 0, width, height), this.radiusArray, Path.Direction.CW);
                }
            } else {
                setLayerType(LAYER_TYPE_HARDWARE, null);
            }
        }
        postInvalidate();
    }
}
