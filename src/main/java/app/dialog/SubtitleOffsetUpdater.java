/*
 * Captures a media id and subtitle offset, and when run hands a SubtitleOffsetApplier to
 * BackgroundExecutor, which performs the database write.
 */
package app.dialog;

import executor.BackgroundExecutor;

class SubtitleOffsetUpdater implements Runnable {
    final int mediaId;
    final int offset;

    SubtitleOffsetUpdater(SubtitleSettingDialog dialog, int mediaId, int offset) {
        this.mediaId = mediaId;
        this.offset = offset;
    }

    @Override
    public void run() {
        BackgroundExecutor.execute(new SubtitleOffsetApplier(this));
    }
}
