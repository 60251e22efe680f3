package cover;

import free.online.hd.video.player.R;

/**
 * The covers shown for a media set (album, playlist, folder...) that has no artwork of its own.
 */
public final class CoverDrawables {

    private CoverDrawables() {
    }

    /** The default cover of the set with the given id (a drawable resource). */
    public static int getDefaultCover(int setId) {
        return R.drawable.default_album_large;
    }

    /** The default cover of the set, as drawn into a bitmap (e.g. a home-screen shortcut icon). */
    public static int getCoverResId(int setId, boolean large) {
        return getDefaultCover(setId);
    }
}
