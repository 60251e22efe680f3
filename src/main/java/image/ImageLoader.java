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
}
