package listeners;

import android.content.DialogInterface;

import com.prisario.music.activity.ActivityLyricEdit;

import dialog.PermissionDialogConfig;

/**
 * The confirm button of the lyric editor's "discard changes" dialog: closes the editor unsaved.
 */
public class BackConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityLyricEdit activity;

    public BackConfirmListener(ActivityLyricEdit activity, PermissionDialogConfig config, int type) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
