package artwork;

import android.graphics.Bitmap;

/**
 * The artwork a notification shows: a bitmap, or none.
 */
public class ArtworkInfo {
    private final Bitmap bitmap;

    public ArtworkInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
