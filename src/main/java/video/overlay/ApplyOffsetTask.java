/*
 * Saves the subtitle offset held by the wrapped OffsetUpdateTask for that item into the media
 * database when run.
 */
package video.overlay;

import app.mediastore.MediaDatabase;

class ApplyOffsetTask implements Runnable {
    final OffsetUpdateTask task;

    ApplyOffsetTask(OffsetUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MediaDatabase.saveSubtitleOffset(task.itemId, task.offset, -1);
    }
}
