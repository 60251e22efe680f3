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
}
