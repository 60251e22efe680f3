/*
 * Notification base that tints its background from the artwork palette and keeps one fallback
 * bitmap in a soft cache. getBackgroundColor tries the palette first and falls back to the base
 * class colour when the palette gives nothing usable.
 */
package notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.List;

import app.ads.util.ColorUtils;
import artwork.ArtworkInfo;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Palette.Swatch;

public abstract class ArtworkNotification extends BaseNotification {

    private SoftReference<Bitmap> cachedBitmap;

    public ArtworkNotification(Context context, boolean dark) {
        super(context, dark);
    }

    private int paletteColor(ArtworkInfo info, int defaultColor) {
        Palette palette = info.getPalette();
        if (palette != null) {
            List<Swatch> swatchList = palette.getSwatches();
            if (!swatchList.isEmpty()) {
                // Picks the most populous swatch that is not light; because the comparison is
                // strict, a tie keeps the earlier swatch.
                Swatch selectedSwatch = null;
                for (Swatch swatch : swatchList) {
                    if (!ColorUtils.isLightColor(swatch.getRgb()) && (selectedSwatch == null || swatch.getPopulation() > selectedSwatch.getPopulation())) {
                        selectedSwatch = swatch;
                    }
                }
                if (selectedSwatch != null) {
                    int color = selectedSwatch.getRgb();
                    float[] hsv = new float[3];
                    Color.colorToHSV(color, hsv);
                    // Caps the HSV value at 0.5 and keeps hue and saturation: a swatch with value
                    // 0.8 becomes 0.5, and one at 0.3 is unchanged.
                    if (hsv[2] > 0.5f) {
                        hsv[2] = 0.5f;
                    }
                    return Color.HSVToColor(hsv);
                }
            }
        }
        // Reached when there is no palette, no swatch, or only light swatches.
        return defaultColor;
    }

    @Override
    protected int getBackgroundColor(ArtworkInfo info) {
        return paletteColor(info, super.getBackgroundColor(info));
    }

    public Bitmap loadBitmap(final int resId) {
        // Returns the cached bitmap while the soft reference still holds it and it is not
        // recycled; otherwise the resource is decoded again and cached.
        if (cachedBitmap != null) {
            Bitmap bitmap = cachedBitmap.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap bitmap;
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        cachedBitmap = new SoftReference<>(bitmap);
        return bitmap;
    }

}
