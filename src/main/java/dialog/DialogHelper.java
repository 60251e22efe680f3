package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import free.online.hd.video.player.R;
import theme.ThemeManager;

/**
 * Shows a message or custom-view dialog described by a {@link DialogBuilder}. The dialog is
 * registered with CacheManager, so CacheManager.clear dismisses it.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Shows the dialog over the activity, unless the activity is finishing; a dark app theme gets
     * a dark dialog, as the callers colour their views for it.
     */
    public static Dialog show(Activity activity, DialogBuilder builder) {
        if (activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(activity,
                ThemeManager.getInstance().getTheme().isDarkTheme() ? R.style.Theme_AppCompat_Dialog_Alert : 0)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setView(builder.contentView);
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, builder.positiveListener);
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, builder.negativeListener);
        }
        AlertDialog dialog = alert.create();
        if (builder.softInputMode != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(builder.softInputMode);
        }
        dialog.setOnDismissListener(builder.dismissListener);
        dialog.show();
        if (builder.positiveText != null) {
            // The positive listener closes the dialog itself, so a refused input keeps it open.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (builder.positiveListener == null) {
                    dialog.dismiss();
                } else {
                    builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        CacheManager.register(activity, dialog);
        return dialog;
    }

    /**
     * What a dialog shows: title, message or a custom view, and up to two buttons. softInputMode
     * (a WindowManager.LayoutParams value) is applied when not 0.
     */
    /** Same as {@link #show(Activity, DialogBuilder)}. */
    public static Dialog showDialog(Activity activity, DialogBuilder builder) {
        return show(activity, builder);
    }

    public static class DialogBuilder {
        public String title;
        public String message;
        public View contentView;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        public int softInputMode;
    }
}
