/*
 * Handles the lyric editor's two toolbar items using the activity's media item, text input and
 * save and delete menu items. Saving writes the file on a ThreadPool thread, then posts back to
 * the main thread to show a toast and swap which menu item is visible. Deleting runs wholly on the
 * main thread and clears the cached lyric and the input only when the file was really removed.
 */
package tasks;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.lyric2.LyricLoader;
import app.lyricload.LyricCache;
import app.lyricload.LyricRequest;
import app.lyrics.LyricWriter;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.ActivityLyricEdit;

import executor.ThreadPool;

import free.online.hd.video.player.R;

import java.io.File;

import util.MainThreadExecutor;

/**
 * The lyric editor's menu: save writes the text to the song's lyric file and links it to the song;
 * delete removes the song's lyric file.
 */
public class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    private final ActivityLyricEdit activity;

    public ToolbarMenuListener(ActivityLyricEdit activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_lyric_save) {
            // The text is read here, on the main thread, before the work moves to the pool thread.
            final String text = activity.lyricInput.getText().toString();
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    final String path = LyricWriter.getLyricPath(activity.mediaItem, activity.mediaItem.getPath());
                    final boolean saved = LyricWriter.write(text, path);
                    // Toasts and menu visibility are changed on the main thread, so the outcome is
                    // posted back.
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (saved) {
                                ToastUtil.show(activity, R.string.audio_editor_succeed);
                                LyricLoader.renameMediaItem(activity.mediaItem, path);
                                activity.saveMenuItem.setVisible(false);
                                activity.deleteMenuItem.setVisible(true);
                            } else {
                                ToastUtil.show(activity, R.string.save_lyric_failed);
                            }
                        }
                    });
                }
            });
            return true;
        }
        if (item.getItemId() == R.id.menu_lyric_delete) {
            String path = activity.mediaItem.getLyricPath();
            // A null lyric path or a failed delete leaves the cache, text and menu items
            // untouched, yet the click still counts as handled.
            if (path != null && new File(path).delete()) {
                LyricCache.remove(new LyricRequest(activity.mediaItem));
                activity.lyricInput.setText(null);
                activity.saveMenuItem.setVisible(false);
                activity.deleteMenuItem.setVisible(false);
            }
            return true;
        }
        // Any other item is not consumed here.
        return false;
    }
}
