package permissiondialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import bookmark.BookmarkUpdateEvent;

/**
 * After a refusal: shows the explanation, whose positive button opens the app's settings page;
 * the screen hears back in onActivityResult under the request code.
 */
public class PermissionDeniedHandler {
    private final Activity activity;
    private final BookmarkUpdateEvent explanation;
    private final int requestCode;

    public PermissionDeniedHandler(Activity activity, BookmarkUpdateEvent explanation, int requestCode) {
        this.activity = activity;
        this.explanation = explanation;
        this.requestCode = requestCode;
    }

    public void handle() {
        explanation.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
            }
        });
    }
}
