/*
 * Base type for play modes, pairing a type (shuffle or list) with a mode code; create chooses the
 * subclass from the type. Subclasses implement the position stepping. By default reset does
 * nothing and getOrder returns null, and only ShufflePlayMode overrides them here. Two modes are
 * equal when their class, type and mode all match.
 */
package app.playmode;

/**
 *
 * 播放模式
 *
 */

public abstract class PlayMode {

    private int type;

    private int mode;

    PlayMode(int type, int mode) {
        this.type = type;
        this.mode = mode;
    }

    /**
     * Any type other than ShufflePlayMode.TYPE produces a ListPlayMode.
     */
    public static PlayMode create(int type, int mode) {
        if (type == ShufflePlayMode.TYPE) {
            return new ShufflePlayMode(mode);
        }
        return new ListPlayMode(mode);
    }

    public int getMode() {
        return mode;
    }

    public boolean isShuffle() {
        return type == ShufflePlayMode.TYPE;
    }

    /**
     * 下一个位置（按播放模式，可能返回-1）
     */
    public abstract int next(int playingPosition, int playQueueSize);

    /**
     * 下一个位置（循环）
     */
    public abstract int nextLooped(int playingPosition, int playQueueSize);

    /**
     * 上一个位置
     */
    public abstract int previous(int playingPosition, int playQueueSize);

    /**
     * 当前位置
     */
    public abstract int current(int playingPosition, int length);

    /**
     * 重置状态
     */
    public void reset() {
    }


    /**
     * Null means the mode keeps no shuffled order.
     */
    public int[] getOrder() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayMode playMode = (PlayMode) o;

        return type == playMode.type && mode == playMode.mode;

    }
}
