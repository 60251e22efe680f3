/*
 * Writes the media id and subtitle offset held by a SubtitleOffsetUpdater to MediaDatabase when
 * run on the BackgroundExecutor.
 */
package app.dialog;

import app.mediastore.MediaDatabase;

class SubtitleOffsetApplier implements Runnable {
    final SubtitleOffsetUpdater updater;

    SubtitleOffsetApplier(SubtitleOffsetUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        SubtitleOffsetUpdater updater = this.updater;
        MediaDatabase.saveSubtitleOffset(updater.mediaId, updater.offset, -1);
    }
}
