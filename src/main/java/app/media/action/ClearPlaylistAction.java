/*
 * Confirms and carries out emptying a media set. setupDialog fills the title and message, and
 * onConfirm clears either the player queue or the stored set. A set with id -9 is emptied in
 * memory through AudioController. Any other set is cleared in MediaDatabase on a background
 * thread, and then the library cache and the player are refreshed on the main thread.
 */
package app.media.action;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaSet;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;

import app.mediastore.MediaDatabase;

import executor.BackgroundExecutor;

import util.MainThreadExecutor;

import app.audio.AudioController;

import app.dialog.CommonDialog;

public class ClearPlaylistAction extends MediaAction {

    public ClearPlaylistAction(ActionParams params) {
        super(params);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        dialog.dismiss();
        final MediaSet set = params.getSet();
        // Id -9 only needs the player queue emptied, so no waiting dialog or background work is
        // started.
        if (set.getId() == -9) {
            AudioController.getInstance().clearQueue();
        } else {
            showWaiting(dialog.getHostActivity());
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MediaDatabase.clearSet(set);
                    // The follow-up is posted to the main thread once the database clear has
                    // returned, so the refresh sees the emptied set.
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLibrary();
                            // Set id 1 is followed by setAllFavorite(false) on the player; any
                            // other set gets a plain refresh.
                            if (set.getId() == 1) {
                                AudioController.getInstance().setAllFavorite(false);
                            } else {
                                AudioController.getInstance().refresh();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        MediaSet set = params.getSet();
        // Without a set there is nothing to clear, so the dialog is closed before any text is set.
        if (set == null) {
            dialog.dismiss();
            return;
        }

        Context context = dialog.getHostActivity();
        dialog.setOkText(R.string.clear);
        if (set.getId() == -9) {
            dialog.setTitle(R.string.clear);
            dialog.setMessage(R.string.clear_message);
        } else {
            String name = ShareUtils.getSetDisplayName(context, set);
            // Falls back to the generic title when no display name is available; the message below
            // still uses the set's raw name.
            if (TextUtils.isEmpty(name)) {
                dialog.setTitle(R.string.clear_playlist);
            } else {
                dialog.setTitle(name);
            }
            dialog.setMessage(context.getString(R.string.clear_playlist_message, set.getName()));
        }
    }
}
