package bookmark;

import android.app.Activity;
import android.content.DialogInterface;

import dialog.ConfirmDialog;
import dialog.PermissionDialogConfig;

/**
 * The explanation shown around a permission request, made from a {@link PermissionDialogConfig};
 * its positive button runs the given action.
 */
public class BookmarkUpdateEvent {
    private final Activity activity;
    private final PermissionDialogConfig config;

    public BookmarkUpdateEvent(Activity activity, PermissionDialogConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void show(final Runnable onPositive) {
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositive.run();
            }
        };
        ConfirmDialog.show(activity, config);
    }
}
