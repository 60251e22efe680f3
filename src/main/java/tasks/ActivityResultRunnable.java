package tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;

import app.lyricload.LyricFetcher;
import app.lyricload.LyricRequest;

import com.prisario.base.activity.BDialog;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.dialog.DialogManageArtwork;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.io.File;

/**
 * Work handed on from a result or to a background thread, by type:
 * 0 - an image picked from the gallery (activity, result intent): open the crop screen on it,
 * whose result comes back as request 11;
 * 1 - save an artwork (request, path) off the main thread;
 * 3 - a dialog's background task (dialog, parameter): processData here, then onDataReceived on the
 * main thread while the dialog's view exists;
 * 13 - the lyric editor was filled with the song's lyrics (activity): they can be deleted now;
 * 15 - the keyboard opened on the feedback screen (activity, scroll view): scroll the text being
 * written into view;
 * 17 - the lyric editor's input is attached (activity, saved state): load the song's lyrics into it.
 */
public class ActivityResultRunnable implements Runnable {
    private final int type;
    private final Object owner;
    private final Object arg;

    public ActivityResultRunnable(int type, Object owner, Object arg) {
        this.type = type;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                Activity activity = (Activity) owner;
                Uri source = ((Intent) arg).getData();
                if (source == null) {
                    return;
                }
                File output = new File(activity.getCacheDir(), "artwork_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent().setClassName(activity, "com.prisario.crop.UCropActivity");
                intent.putExtra("com.prisario.crop.InputUri", source);
                intent.putExtra("com.prisario.crop.OutputUri", Uri.fromFile(output));
                intent.putExtra("com.prisario.crop.AspectRatioX", 1f);
                intent.putExtra("com.prisario.crop.AspectRatioY", 1f);
                activity.startActivityForResult(intent, 11);
                break;
            }
            case 1:
                DialogManageArtwork.saveArtwork((ArtworkRequest) owner, (String) arg);
                break;
            case 3: {
                final BDialog<?> dialog = (BDialog<?>) owner;
                final Object result = dialog.processData(arg);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!dialog.isViewDestroyed) {
                            dialog.onDataReceived(arg, result);
                        }
                    }
                });
                break;
            }
            case 15: {
                View focused = ((Activity) owner).getCurrentFocus();
                if (focused != null) {
                    ((ScrollView) arg).smoothScrollTo(0, focused.getBottom());
                }
                break;
            }
            case 13:
                ((ActivityLyricEdit) owner).deleteMenuItem.setVisible(true);
                break;
            case 17:
                LyricFetcher.load(new LyricRequest(((ActivityLyricEdit) owner).mediaItem), (ActivityLyricEdit) owner);
                break;
            default:
                break;
        }
    }
}
