/*
 * Computes the next, previous and current queue positions for non-shuffled playback from the mode
 * code given at construction. It reads only the position and queue size passed in and keeps no
 * state of its own.
 */
package app.playmode;

public class ListPlayMode extends PlayMode {
    /**
     * PlayMode.create and isShuffle compare against the type value to tell list modes from shuffle
     * modes.
     */
    public static final int TYPE = 1;
    static final int MODE_LOOP_NONE = 2;
    static final int MODE_LOOP_QUEUE = 1;
    static final int MODE_LOOP_ONE = 0;
    static final int MODE_NO_AUTO_PLAY = 3;

    public ListPlayMode(int mode) {
        super(TYPE, mode);
    }

    @Override
    public int next(int playingPosition, int playQueueSize) {
        switch (getMode()) {
            // The default branch covers MODE_LOOP_NONE and MODE_NO_AUTO_PLAY. For example,
            // position 4 in a queue of 5 gives -1, which marks the end of the queue.
            default:
                // Sequential playback
                int next = playingPosition + 1;
                return (next < playQueueSize) ? next : -1;
            case MODE_LOOP_QUEUE:
                // Looped playback
                return (playingPosition + 1) % playQueueSize;
            case MODE_LOOP_ONE:
                // Looped playback in one position
                return playingPosition;
        }
    }

    @Override
    public int nextLooped(int playingPosition, int playQueueSize) {
        return (playingPosition + 1) % playQueueSize;
    }

    @Override
    public int previous(int playingPosition, int playQueueSize) {
        // Adding the queue size before the modulo keeps the result non-negative: position 0 of 5
        // gives (0 - 1 + 5) % 5 = 4.
        return (playingPosition - 1 + playQueueSize) % playQueueSize;
    }

    @Override
    public int current(int playingPosition, int length) {
        return playingPosition;
    }
}
