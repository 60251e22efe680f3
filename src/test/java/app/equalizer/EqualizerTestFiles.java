package app.equalizer;

import android.media.audiofx.AudioEffect;

import java.lang.reflect.Field;

/**
 * Test set-up for the sound effects: the effect manager lives in a static field that outlasts a
 * test, so it is dropped and the test gets a new one on its own preferences.
 */
public class EqualizerTestFiles {

    public static void setUp() throws ReflectiveOperationException {
        Field instance = EqualizerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The audio session of the video player's media player. */
    public static int playerSession() throws ReflectiveOperationException {
        Field engine = app.player2.VideoPlaybackController.class.getDeclaredField("playerEngine");
        engine.setAccessible(true);
        Field player = app.player.BassPlayer2.class.getDeclaredField("player");
        player.setAccessible(true);
        return ((android.media.MediaPlayer) player.get(engine.get(app.player2.VideoPlaybackController.getInstance()))).getAudioSessionId();
    }

    /**
     * The audio effect the manager holds in the field (bandEffect, bassBoostEffect, ...), checked to
     * be on the player's audio session.
     */
    public static <T extends AudioEffect> T sessionEffect(Class<T> type, String field) throws ReflectiveOperationException {
        EqualizerManager manager = EqualizerManager.getInstance();
        Field session = EqualizerManager.class.getDeclaredField("audioSessionId");
        session.setAccessible(true);
        if (session.getInt(manager) != playerSession()) {
            throw new AssertionError("the effects are not on the player's audio session");
        }
        Field effect = EqualizerManager.class.getDeclaredField(field);
        effect.setAccessible(true);
        return type.cast(effect.get(manager));
    }
}
