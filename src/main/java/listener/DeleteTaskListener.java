/*
 * Handles the delete dialog's OK click. Each of the dialog's tasks is removed through the download
 * manager. A delete event carrying those tasks and a refresh event then go out through the
 * dispatcher, and the dialog closes last.
 */
package listener;

import android.view.View;

import com.prisario.video.dialog.DialogDeleteDownloadTask;
import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;

import dispatch.EventDispatcher;
import download.DownloadManager;
import events.DeleteFilesEvent;
import events.RefreshEvent;

/**
 * OK of the delete dialog: deletes the tasks with what they saved, tells the lists, closes the
 * dialog.
 */
public class DeleteTaskListener implements View.OnClickListener {
    private final DialogDeleteDownloadTask dialog;

    public DeleteTaskListener(DialogDeleteDownloadTask dialog, boolean single) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // One copy serves both the loop and the event, so listeners receive exactly the tasks that
        // were deleted.
        ArrayList<DownloadFile> files = new ArrayList<>(dialog.tasks);
        for (DownloadFile file : files) {
            DownloadManager.getInstance().delete(file, true);
        }
        DeleteFilesEvent event = new DeleteFilesEvent();
        event.files = files;
        EventDispatcher.getInstance().post(event);
        EventDispatcher.getInstance().post(new RefreshEvent());
        dialog.dismissAllowingStateLoss();
    }
}
