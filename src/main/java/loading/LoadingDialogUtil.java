package loading;

import android.app.Activity;
import android.content.DialogInterface;

import dialog.CacheManager;

/**
 * Shows the loading dialog over an activity; it is closed through {@link CacheManager}
 * (dismissLoading, or clear/release with the activity's other dialogs).
 */
public final class LoadingDialogUtil {

    /** The look and behaviour of one loading dialog. */
    public static class Builder {
        public String message;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean dimEnabled = true;
        public DialogInterface.OnKeyListener onKeyListener;

        public static Builder create(Activity activity) {
            return new Builder();
        }
    }

    private LoadingDialogUtil() {
    }

    public static void show(Activity activity, String message) {
        Builder builder = Builder.create(activity);
        builder.message = message;
        show(activity, builder);
    }

    /** Ignored when the activity is finishing, since a dialog can no longer be attached. */
    public static void show(Activity activity, Builder builder) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingDialog.Window dialog = new LoadingDialog.Window(activity, builder);
        CacheManager.register(activity, dialog);
        dialog.show();
    }
}
