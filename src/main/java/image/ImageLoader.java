package image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views.
 */
public class ImageLoader {

    /**
     * Shows the image at path (a local path or a URL), or placeholderRes while it loads, when it
     * fails and when path is null.
     */
    public static void load(ImageView view, String path, int placeholderRes) {
        Glide.with(view).load(path).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /** Shows the drawable resource. */
    public static void loadImage(ImageView view, int resId) {
        Glide.with(view).load(resId).into(view);
    }

    /** Shows the set's artwork, or placeholderRes when it has none. */
    public static void loadMediaSetImage(ImageView view, com.prisario.mediaplayer.entity.MediaSet mediaSet, int placeholderRes) {
        load(view, mediaSet.artworkPath, placeholderRes);
    }

    /** Shows the song's artwork (or the cover in its file), or placeholderRes when there is none. */
    public static void loadCover(ImageView view, com.prisario.mediaplayer.entity.MediaItem item, int placeholderRes) {
        display(view, new ImageRequest(item).setPlaceholder(placeholderRes));
    }

    /** Shows the song's cover as a screen's backdrop, or the default backdrop when there is none. */
    public static void loadSkinAlbum(ImageView view, com.prisario.mediaplayer.entity.MediaItem item) {
        loadCover(view, item, free.online.hd.video.player.R.drawable.default_musicplay_album);
    }

    /** Same as {@link #loadMediaSetImage}. */
    public static void loadCover(ImageView view, com.prisario.mediaplayer.entity.MediaSet mediaSet, int placeholderRes) {
        loadMediaSetImage(view, mediaSet, placeholderRes);
    }

    /** Shows the request's image, or its placeholder while it loads and when there is none. */
    public static void display(ImageView view, ImageRequest request) {
        load(view, request.getSource(), request.getPlaceholder());
    }

    /** Told the loaded bitmap, or null when it could not be loaded. */
    public interface BitmapCallback {
        void onBitmap(android.graphics.Bitmap bitmap);
    }

    /** Loads the image at path as a size x size bitmap; a null path gives null at once. */
    public static void loadBitmap(android.content.Context context, String path, int size, final BitmapCallback callback) {
        if (path == null) {
            callback.onBitmap(null);
            return;
        }
        Glide.with(context).asBitmap().load(path).into(
                new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(android.graphics.Bitmap resource,
                                                com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                        callback.onBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                        callback.onBitmap(null);
                    }

                    @Override
                    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                    }
                });
    }

    /** True when the context is an activity that is finishing or gone, so no image should load. */
    public static boolean isDestroyed(android.content.Context context) {
        return context instanceof android.app.Activity
                && (((android.app.Activity) context).isFinishing() || ((android.app.Activity) context).isDestroyed());
    }
}
