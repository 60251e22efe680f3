/*
 * Shows a confirm dialog for one gift app. Pressing ok opens the app's download page through
 * GiftLauncher; any other way of closing runs the follow-up action. The click and dismiss
 * listeners share one flag, so the follow-up runs only when no download started.
 */
package app.wall.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.gift.GiftLauncher;

import com.prisario.appwall.GiftEntity;

/**
 * Dialogs that offer an app from the gift list.
 */
public final class GiftDialogs {

    private GiftDialogs() {
    }

    /**
     * Asks whether to download the app. Download opens its download page; otherwise (cancel or
     * dismiss) andThen runs, when given.
     */
    public static void showDownload(final Activity activity, final GiftEntity gift, final Runnable andThen) {
        // Showing a dialog over a finishing activity would fail, so this returns early, and in
        // that case andThen never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This is a one-element array so the anonymous listeners can write to it. It is needed
        // because onDismiss also fires after the ok click closes the dialog.
        final boolean[] downloading = {false};
        new AlertDialog.Builder(activity)
                .setTitle(gift.getTitle())
                .setMessage(gift.getDetails())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloading[0] = true;
                        GiftLauncher.launch(activity, gift, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This skips the follow-up when ok was pressed, since the click sets the
                        // flag before the dismiss.
                        if (!downloading[0] && andThen != null) {
                            andThen.run();
                        }
                    }
                })
                .show();
    }
}
