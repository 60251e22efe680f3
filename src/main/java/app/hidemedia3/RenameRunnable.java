/*
 * Changes source folders from oldFolder to newFolder in both snapshots, saves the JSON video list,
 * then passes the edited MediaItemFacade list to deleteItems.
 */
package app.hidemedia3;

import app.mediastore.MediaItemFacade;

class RenameRunnable implements Runnable {
    final RenameCallback owner;

    RenameRunnable(RenameCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        HideMediaUtils.updateFolderPath(owner.hiddenItems, owner.oldFolder, owner.newFolder);
        HideMediaUtils.saveHiddenFile(owner.hiddenItems, 1);
        HideMediaUtils.updateFolderPath(owner.mediaItems, owner.oldFolder, owner.newFolder);
        MediaItemFacade.deleteItems(owner.mediaItems);
    }
}
