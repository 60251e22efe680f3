/*
 * Handles the rename dialog's positive button for a lyric or subtitle file. It checks the entered
 * name, builds the new path in the same directory and starts MediaDeleteTask.rename, passing the
 * old name and the target on to RenameResultListener.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.task.MediaDeleteTask;
import app.util.EditTextUtil;
import util.FileUtil;
import com.lb.library.ToastUtil;

import com.prisario.music.entity.LyricFile;

import free.online.hd.video.player.R;

import java.io.File;

class RenameClickListener implements DialogInterface.OnClickListener {
    final LyricFileDialog outer;
    final EditText input;
    final LyricFile file;

    RenameClickListener(LyricFileDialog lyricFileDialog, EditText editText, LyricFile lyricFile) {
        outer = lyricFileDialog;
        input = editText;
        file = lyricFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newName = EditTextUtil.getText(input, false);
        // An empty name leaves the dialog open, because dismiss is only reached after this check.
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showToast(outer.activity, R.string.equalizer_edit_input_error);
            return;
        }

        dialog.dismiss();
        File target;
        // Type 1 keeps its current extension, and every other type gets .lrc, so type 0 with the
        // input song becomes song.lrc. An existing target shows a toast and stops.
        if (file.getType() == 1) {
            String ext = FileUtil.getExtension(file.getName(), true);
            target = new File(file.getDirectory(), newName + ext);
        } else {
            target = new File(file.getDirectory(), newName + ".lrc");
        }
        if (target.exists()) {
            ToastUtil.showToast(outer.activity, R.string.name_exist);
            return;
        }

        String name = file.getName();
        MediaDeleteTask.rename(file, target.getAbsolutePath(), new RenameResultListener(this, name, target));
    }
}
