/*
 * Plays a queue in a random order that is built lazily. order holds a permutation of queue
 * indices, position is the index into order of the current item, and first is the queue index the
 * permutation started from. Every stepping method first calls updatePosition, which rebuilds the
 * permutation when its length no longer matches the queue size. next and nextLooped stop or
 * restart a cycle when stepping would reach first again, so one cycle visits every index once.
 * current and getOrder read the index and queue size from PlaybackManager and the audio or video
 * controller instead of their arguments.
 */
package app.playmode;

import app.audio.AudioController;
import app.player.PlaybackManager;
import app.player2.VideoPlaybackController;

import java.util.Random;

import util.ArrayUtil;

public class ShufflePlayMode extends PlayMode {

    public final static int TYPE = 0;

    /**
     * A permutation of 0..size-1; it is EMPTY until first used or after reset.
     */
    private int[] order;
    /**
     * An index into order, not a queue index.
     */
    private int position;
    /**
     * The queue index the current permutation started at; reaching it again ends a cycle.
     */
    private int first;
    private final Random random = new Random();

    public ShufflePlayMode(int mode) {
        super(TYPE, mode);
        this.order = EMPTY;
    }

    private void updatePosition(int playingPosition, int queueSize, boolean force) {
        // A rebuild happens when forced or when the queue size changed, for example from 5 to 6.
        // An out-of-range playingPosition is clamped to 0. Otherwise playingPosition is ignored
        // and only a position beyond the queue end is reset.
        if (force || ArrayUtil.getLength(order) != queueSize) {
            if (playingPosition < 0 || playingPosition >= queueSize) {
                playingPosition = 0;
            }
            this.position = playingPosition;
            this.order = shuffleOrder(playingPosition, queueSize);
            this.first = playingPosition;
        } else if (position >= queueSize) {
            this.position = 0;
        }
    }

    private int[] shuffleOrder(final int preservePosition, final int size) {
        // Shuffles from the end of the array while never moving preservePosition. Its slot is
        // skipped as a source, and a target equal to it is drawn again once; if it is drawn again,
        // that step swaps nothing. So order[preservePosition] equals preservePosition, which lets
        // position start equal to the playing index. With size 3 and preserve 1, index 2 swaps
        // with 0 or itself, and index 1 is skipped.
        final int[] order = new int[size];
        if (size == 0) {
            return order;
        }
        for (int i = 0; i < size; i++) {
            order[i] = i;
        }

        int swap = size;
        while (swap > 1) {
            final int from = swap - 1;
            if (from == preservePosition) {
                swap--;
                continue;
            }
            int to = random.nextInt(swap);
            if (to == preservePosition) {
                to = random.nextInt(swap);
            }
            if (to != preservePosition) {
                swap(order, from, to);
            }
            swap--;
        }

        return order;
    }

    private void swap(int[] order, int i, int j) {
        int tmp = order[i];
        order[i] = order[j];
        order[j] = tmp;
    }

    private static final int[] EMPTY = new int[0];

    @Override
    public int next(int playingPosition, int playQueueSize) {
        // An empty queue returns the given position and leaves order untouched.
        if (playQueueSize == 0) {
            return playingPosition;
        }

        int mode = getMode();
        switch (mode) {
            case ListPlayMode.MODE_LOOP_ONE:
                // Repeats the item but still keeps order in step with the queue size.
                updatePosition(playingPosition, playQueueSize, false);
                return playingPosition;

            case ListPlayMode.MODE_LOOP_NONE:
                updatePosition(playingPosition, playQueueSize, false);
                int next = position + 1;
                if (next >= playQueueSize) {
                    next = 0;
                }
                // Landing on first ends the cycle: order is reshuffled around first and -1 is
                // returned. For example, with order [2,1,0], first 1 and position 1, successive
                // calls return 0, then 2, then -1.
                if (order[next] == first) {
                    updatePosition(first, playQueueSize, true);
                    return -1;
                }
                position = next;
                return order[position];

            // This branch includes MODE_LOOP_QUEUE, the sub mode PlayModes.fromCode uses, and
            // never returns -1.
            default:
                return nextLooped(playingPosition, playQueueSize);
        }
    }

    @Override
    public void reset() {
        // Clearing order makes the next call with a non-empty queue rebuild, since its length 0 no
        // longer matches.
        position = 0;
        order = EMPTY;
    }

    @Override
    public int nextLooped(int playingPosition, int playQueueSize) {
        if (playQueueSize == 0) {
            return playingPosition;
        }

        updatePosition(playingPosition, playQueueSize, false);
        int next = position + 1;
        if (next >= playQueueSize) {
            next = 0;
        }
        if (order[next] == first) {
            // At the end of a cycle a fresh permutation is built around first, which sets position
            // to first, so first is returned again before the new order starts.
            updatePosition(first, playQueueSize, true);
        } else {
            position = next;
        }
        return order[position];
    }

    @Override
    public int previous(int playingPosition, int queueSize) {
        if (queueSize == 0) {
            return playingPosition;
        }

        updatePosition(playingPosition, queueSize, false);
        // Steps back through order, wrapping to the last slot, with no check against first.
        if (--position < 0) {
            position = queueSize - 1;
        }

        return order[position];
    }

    @Override
    public int current(int playingPosition, int length) {
        // Ignores playingPosition and uses PlaybackManager's current index instead; it returns -1
        // when the queue is empty.
        updatePosition(PlaybackManager.getInstance().getCurrentIndex(), length, false);
        if (ArrayUtil.getLength(order) <= 0) {
            return -1;
        }
        return order[position];
    }

    @Override
    public int[] getOrder() {
        // PlaybackManager mode 0 reads the audio queue size; any other mode reads the video queue
        // count.
        int queueSize = PlaybackManager.getInstance().getMode() == 0 ? AudioController.getInstance().getQueueSize()
                : VideoPlaybackController.getInstance().getQueueCount();
        updatePosition(PlaybackManager.getInstance().getCurrentIndex(), queueSize, false);
        return order;
    }
}
