package com.lb.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import androidx.core.content.ContextCompat;

import app.util.AppContext;

/**
 * Loads images on the calling thread.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The embedded cover of the media file (a frame for a video), or else the default drawable,
     * scaled to the requested size.
     */
    public Bitmap loadBitmap(ImageLoadOptions options) {
        Bitmap picture = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(options.source);
            byte[] data = retriever.getEmbeddedPicture();
            picture = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // Not a readable media file: the default image is drawn instead.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (picture != null) {
            return Bitmap.createScaledBitmap(picture, options.width, options.height, true);
        }
        Context context = AppContext.getInstance().getContext();
        Drawable drawable = ContextCompat.getDrawable(context, options.defaultResId);
        Bitmap bitmap = Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, options.width, options.height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
