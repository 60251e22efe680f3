/*
 * Base for the confirm-dialog media actions. A caller gets a subclass from create, lets it fill a
 * CommonDialog through setupDialog, and then calls onConfirm or onCancel with the same dialog.
 * Subclasses share the params given at construction and use showWaiting and refreshLibrary for
 * progress and cache refresh.
 */
package app.media.action;

import android.app.Activity;

import free.online.hd.video.player.R;

import util.MainThreadExecutor;

import app.dialog.CommonDialog;

import loading.LoadingDialogUtil;

import dialog.CacheManager;

import app.task.ThreadUtil;

public abstract class MediaAction {
    /**
     * Held by reference, so later calls see changes that callers make to the params object after
     * construction.
     */
    protected ActionParams params;

    public MediaAction(ActionParams params) {
        this.params = params;
    }

    public abstract void onConfirm(CommonDialog dialog);

    public abstract void onCancel(CommonDialog dialog);

    /**
     * Called before the user responds. Several subclasses dismiss the dialog here when the params
     * lack a target.
     */
    public abstract void setupDialog(CommonDialog dialog);

    /**
     * Flag 3 becomes DeleteSetAction only for a set with a positive id, otherwise DeleteAction;
     * without params it returns null. Unknown flags return null, so callers must check the result.
     */
    public static MediaAction create(int flag, ActionParams params) {
        if (flag == 1) {
            return new DeleteAction(params);
        } else if (flag == 5) {
            return new ScanAction(params);
        } else if (flag == 2) {
            return new RemoveFromListAction(params);
        } else if (flag == 4) {
            return new ClearPlaylistAction(params);
        } else if (flag == 3 && params != null) {
            if (params.getSet() != null && params.getSet().getId() > 0) {
                return new DeleteSetAction(params);
            } else {
                return new DeleteAction(params);
            }
        }
        return null;
    }

    protected void showWaiting(Activity activity) {
        // The activity is both the host of the waiting dialog and the source of its text.
        LoadingDialogUtil.show(activity, activity.getString(R.string.common_waiting));
    }

    protected void refreshLibrary() {
        // CacheManager.refresh always runs on the main thread: directly when the caller is already
        // there, otherwise posted. This lets background callers use the method too.
        if (ThreadUtil.isMainThread()) {
            CacheManager.refresh();
        } else {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    CacheManager.refresh();
                }
            });
        }
    }
}
