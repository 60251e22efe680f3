/*
 * Runs deleteMedia with the context, media type and item list held by its DeleteCallback.
 */
package app.hidemedia3;

class DeleteRunnable implements Runnable {
    final DeleteCallback owner;

    DeleteRunnable(DeleteCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        HideMediaUtils.deleteMedia(owner.context, owner.mediaType, owner.items);
    }
}
