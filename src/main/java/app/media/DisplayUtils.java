package app.media;

import android.content.Context;

import util.ScreenUtils;

/**
 * Sizes of the video picture, {width, height} in pixels, for each display mode of the player,
 * worked out from the screen size and the video's aspect ratio.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** The whole screen. */
    public static int[] getDefaultSize(Context context) {
        return new int[]{ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)};
    }

    /** The largest picture of the given ratio (width / height) that fits on the screen. */
    public static float[] getFitScreenSize(Context context, float ratio) {
        float width = ScreenUtils.getScreenWidth(context);
        float height = ScreenUtils.getScreenHeight(context);
        if (ratio > width / height) {
            return new float[]{width, width / ratio};
        }
        return new float[]{height * ratio, height};
    }

    /** The smallest picture of the given ratio that covers the screen (cropped at the edges). */
    public static float[] getFillScreenSize(Context context, float ratio) {
        float width = ScreenUtils.getScreenWidth(context);
        float height = ScreenUtils.getScreenHeight(context);
        if (ratio > width / height) {
            return new float[]{height * ratio, height};
        }
        return new float[]{width, width / ratio};
    }

    /** The picture stretched over the whole screen, whatever its ratio. */
    public static float[] getFullScreenSize(Context context, float ratio) {
        int[] size = getDefaultSize(context);
        return new float[]{size[0], size[1]};
    }

    /** The video at its own pixel size. */
    public static float[] getOriginalSize(Context context, int videoWidth, int videoHeight) {
        return new float[]{videoWidth, videoHeight};
    }

    /** The standard 16:9 picture fitted on the screen. */
    public static float[] getStandardSize(Context context) {
        return getFitScreenSize(context, 16f / 9f);
    }

    /** A cinema wide-screen (21:9) picture fitted on the screen. */
    public static float[] getWideScreenSize(Context context, float ratio) {
        return getFitScreenSize(context, 21f / 9f);
    }

    public static float[] get16To9Size(Context context, float ratio) {
        return getFitScreenSize(context, 16f / 9f);
    }

    public static float[] get4To3Size(Context context, float ratio) {
        return getFitScreenSize(context, 4f / 3f);
    }
}
