/*
 * Runs on the background executor that UrlInputListener hands it to, and only posts a
 * ListCheckTask to the main thread with itself as the source of listener and item.
 */
package app.dialog;

import com.prisario.mediaplayer.entity.MediaItem;

import util.MainThreadExecutor;

class UrlAddTask implements Runnable {
    final UrlInputListener listener;
    final MediaItem item;

    UrlAddTask(UrlInputListener listener2, MediaItem item2) {
        this.listener = listener2;
        this.item = item2;
    }

    @Override
    public void run() {
        MainThreadExecutor.getInstance().post(new ListCheckTask(this));
    }
}
