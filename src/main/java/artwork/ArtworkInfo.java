package artwork;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

/**
 * The artwork a notification shows: a bitmap, or none.
 */
public class ArtworkInfo {
    private final Bitmap bitmap;
    private Palette palette;

    public ArtworkInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The colour palette of the bitmap, worked out on first use; null without a bitmap. */
    public Palette getPalette() {
        if (palette == null && hasBitmap()) {
            palette = Palette.from(bitmap).generate();
        }
        return palette;
    }
}
