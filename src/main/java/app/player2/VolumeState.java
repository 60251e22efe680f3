package app.player2;

import app.equalizer.EqualizerManager;

/**
 * Pitch and speed as slider positions, and the event that tells the player's screens that one of
 * them changed. A position is the value's place between 0.5 and 2.0, in thousandths.
 */
public final class VolumeState {

    private static final float MIN = 0.5f;
    private static final float MAX = 2.0f;

    private VolumeState() {
    }

    private static int toPosition(float value) {
        float ratio = (value - MIN) / (MAX - MIN);
        return Math.round(Math.max(0f, Math.min(1f, ratio)) * 1000);
    }

    /**
     * The pitch as a position.
     */
    public static int volumeLeft(float pitch) {
        return toPosition(pitch);
    }

    /**
     * The speed as a position.
     */
    public static int volumeRight(float speed) {
        return toPosition(speed);
    }

    public static int fromVolume(float pitch) {
        return toPosition(pitch);
    }

    public static int fromSpeed(float speed) {
        return toPosition(speed);
    }

    /**
     * The current pitch and speed of the sound effects, as a change of both (type 3).
     */
    public static Change getState() {
        return new Change(fromVolume(EqualizerManager.getInstance().getPitch()), fromSpeed(EqualizerManager.getInstance().getSpeed()), 3);
    }

    /**
     * Pitch and speed positions after a change; type 1 means the pitch changed, 2 the speed.
     */
    public static class Change {
        private final int pitch;
        private final int speed;
        private final int type;

        public Change(int pitch, int speed, int type) {
            this.pitch = pitch;
            this.speed = speed;
            this.type = type;
        }

        public float getPitchRatio() {
            return pitch / 1000f;
        }

        public float getSpeedRatio() {
            return speed / 1000f;
        }

        public boolean isPitchChanged() {
            return type == 1;
        }

        public boolean isSpeedChanged() {
            return type == 2;
        }
    }
}
