package com.lb.library.permission;

import bookmark.BookmarkUpdateEvent;
import dialogaction.DialogAction;

/**
 * A runtime permission request: the screen asking, the permissions, the request code the result
 * comes back with, and the explanation shown first when the user refused before.
 */
public class PermissionRequest {
    final DialogAction host;
    final String[] permissions;
    final int requestCode;
    final BookmarkUpdateEvent rationale;

    public PermissionRequest(DialogAction host, String[] permissions, int requestCode, BookmarkUpdateEvent rationale) {
        this.host = host;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.rationale = rationale;
    }

    /**
     * Builds a request from a screen: the explanation dialog is given as a DialogHelper
     * description, shown with the screen's accent colours.
     */
    public static class Builder {
        private final android.app.Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private dialog.DialogHelper.DialogBuilder dialogBuilder;

        public Builder(android.app.Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder dialog(dialog.DialogHelper.DialogBuilder dialogBuilder) {
            this.dialogBuilder = dialogBuilder;
            return this;
        }

        public PermissionRequest build() {
            dialog.PermissionDialogConfig config = permission.PermissionUtil.createDialogConfig(activity);
            config.title = dialogBuilder.title;
            config.message = dialogBuilder.message;
            return new PermissionRequest(dialogaction.DialogAction.newInstance(activity), permissions, requestCode,
                    new bookmark.BookmarkUpdateEvent(activity, config));
        }
    }
}
