/*
 * Wraps an optional Surface and an int type code as a VideoDisplay, attaching the surface to a
 * MediaPlayer and detaching it on request. The factory methods fix the type code; the hidden, null
 * and default variants carry no surface.
 */
package app.player;

import android.media.MediaPlayer;
import android.view.Surface;

public class SurfaceDisplay implements VideoDisplay {
    private final Surface surface;
    private final int type;
    public SurfaceDisplay(Surface surface, int type) {
        this.surface = surface;
        this.type = type;
    }

    public static SurfaceDisplay createHiddenDisplay() {
        return new SurfaceDisplay(null, 4);
    }

    public static SurfaceDisplay createNullDisplay() {
        return new SurfaceDisplay(null, 0);
    }

    public static SurfaceDisplay createSurfaceDisplay(Surface surface) {
        return new SurfaceDisplay(surface, 1);
    }


    public static SurfaceDisplay createDefaultDisplay() {
        return new SurfaceDisplay(null, 3);
    }

    public static SurfaceDisplay createTextureDisplay(Surface surface) {
        return new SurfaceDisplay(surface, 2);
    }

    @Override
    public int getDisplayType() {
        return type;
    }

    @Override
    public void attachPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        // With a null surface this clears any video output the player had.
        mediaPlayer.setSurface(this.surface);
    }

    @Override
    public void detachPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        // setDisplay(null) removes whatever surface the player was using.
        mediaPlayer.setDisplay(null);
    }
}
