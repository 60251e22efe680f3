/*
 * Holds an item id and offset in milliseconds, and when run submits an ApplyOffsetTask to the
 * shared background executor, so the database write leaves the calling thread.
 */
package video.overlay;

import executor.BackgroundExecutor;

class OffsetUpdateTask implements Runnable {
    final int itemId;
    final int offset;

    OffsetUpdateTask(SubtitleSettingPanel panel, int itemId, int offset) {
        this.itemId = itemId;
        this.offset = offset;
    }

    @Override
    public void run() {
        BackgroundExecutor.getExecutor().execute(new ApplyOffsetTask(this));
    }
}
