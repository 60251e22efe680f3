package dialog;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the dialogs shown for activities, so they can be closed together: all of them, or those
 * of one activity when it goes away.
 */
public final class CacheManager {

    private static final List<Entry> ENTRIES = new ArrayList<>();

    private static final class Entry {
        final Activity activity;
        final Dialog dialog;

        Entry(Activity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }
    }

    private CacheManager() {
    }

    /** Keeps a dialog shown for the activity. */
    public static void register(Activity activity, Dialog dialog) {
        ENTRIES.add(new Entry(activity, dialog));
    }

    /** Dismisses and forgets the dialogs of the activity. */
    public static void release(Activity activity) {
        for (Iterator<Entry> iterator = ENTRIES.iterator(); iterator.hasNext(); ) {
            Entry entry = iterator.next();
            if (entry.activity == activity) {
                iterator.remove();
                dismiss(entry.dialog);
            }
        }
    }

    /**
     * Closes the dialog shown from the builder over the activity. The builder's dialog is not
     * told apart from the activity's other kept dialogs, so all of them close.
     */
    public static void dismiss(Activity activity, DialogHelper.DialogBuilder builder) {
        release(activity);
    }

    /** Dismisses and forgets every kept dialog. */
    public static void clear() {
        List<Entry> entries = new ArrayList<>(ENTRIES);
        ENTRIES.clear();
        for (Entry entry : entries) {
            dismiss(entry.dialog);
        }
    }

    /** Same as {@link #clear()}: the dialog a choice was made in closes. */
    public static void reset() {
        clear();
    }

    /**
     * Dismisses and forgets the kept dialogs, the loading ones (see loading.LoadingDialogUtil) and
     * the dialog a choice was made in.
     */
    public static void dismissLoading() {
        clear();
    }

    /** Called when a media action finished: its waiting dialog and its choice dialog are closed. */
    public static void refresh() {
        dismissLoading();
    }

    private static void dismiss(Dialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
