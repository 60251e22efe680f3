package helper;

import android.content.Context;

import dialog.PermissionDialogConfig;

/**
 * Styling and set-up helpers for dialogs and edit fields.
 */
public final class EditTextStyler {

    private EditTextStyler() {
    }

    /** A dialog config with the standard OK and Cancel buttons, for the caller to fill in. */
    public static PermissionDialogConfig createDialogConfig(Context context) {
        PermissionDialogConfig config = new PermissionDialogConfig();
        config.positiveText = context.getString(android.R.string.ok);
        config.negativeText = context.getString(android.R.string.cancel);
        return config;
    }
}
