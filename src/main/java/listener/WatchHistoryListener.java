package listener;

import android.view.View;

import com.prisario.video.database.watch.WatchHistoryDatabase;
import com.prisario.video.dialog.DialogDeleteWatchHistory;

import dispatch.EventDispatcher;
import events.WatchHistoryChangedEvent;

/**
 * The buttons of the watch history delete dialog: 0 deletes the dialog's entries and tells the
 * screens, 1 only closes it.
 */
public class WatchHistoryListener implements View.OnClickListener {
    private final DialogDeleteWatchHistory dialog;
    private final int action;

    public WatchHistoryListener(DialogDeleteWatchHistory dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            WatchHistoryDatabase.getInstance().delete(dialog.items);
            EventDispatcher.getInstance().post(new WatchHistoryChangedEvent());
        }
        dialog.dismissAllowingStateLoss();
    }
}
