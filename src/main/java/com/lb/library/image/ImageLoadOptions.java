package com.lb.library.image;

/**
 * What {@link ImageLoader#loadBitmap} loads: the picture of the media file at source (loadType 1),
 * scaled to width x height, or defaultResId when the file has none.
 */
public class ImageLoadOptions {
    public int width;
    public int height;
    public String source;
    public int loadType;
    /** Whether a view fades the image in; a loaded bitmap is not animated. */
    public boolean animate;
    public int defaultResId;
}
