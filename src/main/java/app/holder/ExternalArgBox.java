/*
 * Instances come only from create, which passes its PlayMode to the private constructor, and the
 * class declares no fields.
 */
package app.holder;

import app.playmode.PlayMode;

public class ExternalArgBox {
    private ExternalArgBox(PlayMode playMode) {
    }

    public static ExternalArgBox create(PlayMode playMode) {
        return new ExternalArgBox(playMode);
    }
}
