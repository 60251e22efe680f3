package app.player2;

import app.equalizer.EqualizerManager;

/**
 * Pitch and speed as slider positions, and the event that tells the player's screens that one of
 * them changed. A position is the slider's ratio in thousandths: 0.5 (the middle) is the normal
 * value 1.0, the ends are 0.5 and 2.0. Pitch goes by semitones (-12 to +12 across the slider),
 * speed by 0.5 to 1.0 on the left half and 1.0 to 2.0 on the right.
 */
public final class VolumeState {

    private static final float MIN = 0.5f;
    private static final float MAX = 2.0f;

    private VolumeState() {
    }

    private static int toPosition(float ratio) {
        return Math.round(Math.max(0f, Math.min(1f, ratio)) * 1000);
    }

    private static int pitchPosition(float pitch) {
        return toPosition((float) (Math.log(Math.max(MIN, pitch)) / Math.log(2) + 1) / 2);
    }

    private static int speedPosition(float speed) {
        return toPosition(speed <= 1f ? speed - MIN : speed / MAX);
    }

    /**
     * The pitch at a slider ratio: 2 to the power of its semitones / 12.
     */
    public static float ratioToPitch(float ratio) {
        return (float) Math.pow(2, ratioToPitchValue(ratio) / 12f);
    }

    /**
     * The semitones at a slider ratio, -12 to +12, as the dialog shows them.
     */
    public static int ratioToPitchValue(float ratio) {
        return Math.round(ratio * 24) - 12;
    }

    public static String formatPitch(float ratio) {
        return String.valueOf(ratioToPitchValue(ratio));
    }

    /**
     * The speed at a slider ratio, rounded to hundredths.
     */
    public static float ratioToSpeed(float ratio) {
        float speed = ratio <= 0.5f ? MIN + ratio : MAX * ratio;
        return Math.round(speed * 100) / 100f;
    }

    public static float formatSpeed(float ratio) {
        return ratioToSpeed(ratio);
    }

    /**
     * The pitch as a position.
     */
    public static int volumeLeft(float pitch) {
        return pitchPosition(pitch);
    }

    /**
     * The speed as a position.
     */
    public static int volumeRight(float speed) {
        return speedPosition(speed);
    }

    public static int fromVolume(float pitch) {
        return pitchPosition(pitch);
    }

    public static int fromSpeed(float speed) {
        return speedPosition(speed);
    }

    /**
     * The current pitch and speed of the sound effects, as a change of both (type 3, both bits).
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
            return (type & 1) != 0;
        }

        public boolean isSpeedChanged() {
            return (type & 2) != 0;
        }
    }
}
