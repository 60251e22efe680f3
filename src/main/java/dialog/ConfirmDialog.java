/*
 * Builds an AlertDialog from a PermissionDialogConfig, shows it, colours its buttons when asked,
 * and registers it with CacheManager so it is dismissed with the activity's other kept dialogs.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A plain confirmation dialog made from a {@link PermissionDialogConfig}.
 */
public final class ConfirmDialog {

    private ConfirmDialog() {
    }

    /** Shows the dialog over the activity, unless the activity is finishing. */
    public static Dialog show(Activity activity, PermissionDialogConfig config) {
        if (activity.isFinishing()) {
            // Callers get null here, and nothing is shown or registered.
            return null;
        }
        // Builder.show() returns an AlertDialog, so the casts below hold.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton(config.positiveText, config.positiveListener)
                .setNegativeButton(config.negativeText, config.negativeListener)
                .setCancelable(config.cancelable)
                .show();
        // Buttons can be fetched only after show(), so the colours are set here; a colour of 0
        // keeps the theme's colour.
        if (config.positiveColor != 0) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(config.positiveColor);
        }
        if (config.negativeColor != 0) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(config.negativeColor);
        }
        // Registering lets CacheManager.release or clear dismiss this dialog later.
        CacheManager.register(activity, dialog);
        return dialog;
    }
}
