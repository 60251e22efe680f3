/*
 * Builder collects the screen, a dialog description and a request code; show fills in the
 * description's buttons and displays it through DialogHelper. Only the positive button acts here,
 * opening the system's details page for this app.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import dialog.DialogHelper;

/**
 * Asks the user to allow a refused permission in the app's system settings; the screen hears of
 * the return in onActivityResult with the request code.
 */
public class PermissionDialog {
    private final Activity activity;
    private final DialogHelper.DialogBuilder dialogBuilder;
    private final int requestCode;

    /**
     * Package-private, so code in other packages creates the dialog through Builder.
     */
    PermissionDialog(Activity activity, DialogHelper.DialogBuilder dialogBuilder, int requestCode) {
        this.activity = activity;
        this.dialogBuilder = dialogBuilder;
        this.requestCode = requestCode;
    }

    public Dialog show() {
        // The button texts and the positive listener are written into the given description,
        // replacing any it already held.
        dialogBuilder.positiveText = activity.getString(android.R.string.ok);
        dialogBuilder.negativeText = activity.getString(android.R.string.cancel);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package URI picks this app's own page in the system settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        return DialogHelper.show(activity, dialogBuilder);
    }

    public static class Builder {
        private final Activity activity;
        private DialogHelper.DialogBuilder dialogBuilder;
        /**
         * Stays 0 unless requestCode is called.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder dialog(DialogHelper.DialogBuilder dialogBuilder) {
            this.dialogBuilder = dialogBuilder;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionDialog build() {
            return new PermissionDialog(activity, dialogBuilder, requestCode);
        }
    }
}
