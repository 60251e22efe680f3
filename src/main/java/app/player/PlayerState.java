/*
 * Holds the current item, a playback position, the display and a ready flag, each read and written
 * under one private lock so threads see consistent values. A position of -1 means none is set;
 * setting a new item resets it to -1 and marks the state ready.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

public class PlayerState {
    private MediaItem currentItem;
    /**
     * -1 means no position recorded.
     */
    private int position = -1;
    private VideoDisplay display;
    private boolean ready;
    private final byte[] lock = new byte[0];

    public VideoDisplay getDisplay() {
        synchronized (lock) {
            return display;
        }
    }

    public MediaItem getCurrentItem() {
        synchronized (lock) {
            return this.currentItem;
        }
    }

    public int getPosition() {
        synchronized (lock) {
            return position;
        }
    }

    public boolean isReady() {
        synchronized (lock) {
            return ready;
        }
    }

    public void clearPosition() {
        // Checked outside the lock to skip locking when already clear.
        if (this.position != -1) {
            synchronized (lock) {
                this.position = -1;
            }
        }
    }

    public void updateTime(long nanoTime) {
        synchronized (lock) {
        }
    }

    public void setDisplay(VideoDisplay videoDisplay) {
        synchronized (lock) {
            this.display = videoDisplay;
        }
    }

    public void setCurrentItem(MediaItem mediaItem) {
        synchronized (lock) {
            this.currentItem = mediaItem;
            this.position = -1;
            this.ready = true;
            Math.max(1, mediaItem != null ? mediaItem.getDuration() : 0);
        }
    }

    public void setReady(boolean ready) {
        synchronized (lock) {
            this.ready = ready;
        }
    }

    public void setPaused(boolean paused) {
        synchronized (lock) {
        }
    }

    public void setPositionClamped(int i) {
        synchronized (lock) {
            // Ignored when there is no item or its id is -1; otherwise capped at the item's
            // duration, so 90000 with a 60000 duration stores 60000.
            if (this.currentItem != null && this.currentItem.getId() != -1) {
                this.position = Math.min(i, this.currentItem.getDuration());
            }
        }
    }
}
