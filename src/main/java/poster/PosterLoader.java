package poster;

import android.content.Context;

import com.bumptech.glide.Glide;

import app.util.AppContext;

/**
 * Loads the posters of the app wall's gifts ahead of showing them.
 */
public class PosterLoader {

    /**
     * Fetches the poster into the image cache; a null URL is ignored.
     */
    public static void preload(String url) {
        Context context = AppContext.getInstance().getContext();
        if (url != null && context != null) {
            Glide.with(context).load(url).preload();
        }
    }
}
