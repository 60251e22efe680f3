/*
 * Renames a video folder. The dialog shows the folder's current name, taken from the "data"
 * MediaSet argument. On OK it builds the new path beside the old folder and turns down an empty
 * name or a name that already exists. It then loads the folder's media items and sets each item's
 * new path inside the renamed folder. The work is handed to a FolderRenameTask run by TaskManager,
 * and a FolderRenameListener gets the album and folder lists read before the task is sent. The
 * dialog closes right after sending the task and does not wait for it to finish.
 */
package com.prisario.music.dialog;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import c6.RenameTaskParams;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import g5.ThemeManager;

import h8.EditTextStyler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import n2.AppPreferences;

import r7.FolderRenameListener;
import r7.VideoProvider;

import re.MediaLoader;

import u.PathBuilder;

import zb.ViewUtils;

import t5.TaskManager;

import u5.FolderRenameTask;
import u5.MediaItemWrapper;

import ue.RetryPolicy;

/**
 * 视频文件夹名称编辑对话框
 */
public class DialogVideoFolderRename extends BaseDialog implements View.OnClickListener {

    public EditText nameEdit;
    public MediaSet mediaSet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against a container.
        return inflater.inflate(R.layout.video_layout_rename_folder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The MediaSet is read before anything else. Its name fills the edit box below, so the
        // "data" argument must be present.
        mediaSet = getArguments().getParcelable("data");

        super.onViewCreated(view, savedInstanceState);
        nameEdit = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().setThemeTag(nameEdit, "TAG_DIALOG_EDIT_TEXT");
        EditTextStyler.styleEditText(nameEdit, this.activity);
        Drawable drawable1 = ((BaseActivity) activity)
                .getResources().getDrawable(R.drawable.dialog_edit_selector);
        // The edit box background is always tinted with the theme colour here, whether or not the
        // box has focus.
        drawable1.setColorFilter(new LightingColorFilter(AppPreferences.getThemeColor(), 1));
        nameEdit.setBackgroundDrawable(drawable1);

        nameEdit.setText(mediaSet.name);
        EditTextStyler.styleEditText(nameEdit, this.activity);

        // Selecting all the text on focus lets the user type over the old name at once, and the
        // keyboard is shown right away.
        nameEdit.setSelectAllOnFocus(true);
        ViewUtils.showSoftInput(nameEdit, this.activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            // The text is not trimmed, so only a completely empty string is turned down here.
            String editName = nameEdit.getText().toString();
            if (TextUtils.isEmpty(editName)) {
                ViewUtils.showToast(activity,
                        R.string.video_folder_name_null);
                return;
            }

            String oldPath = mediaSet.path;
            // 新文件夹路径
            String newPath = new File(oldPath).getParent() + File.separator + editName;
            File newFile = new File(newPath);
            // Any existing file or folder with that path blocks the rename, and the dialog stays
            // open.
            if (newFile.exists()) {
                ViewUtils.showToast(activity, R.string.name_exist);
                return;
            }

            List<MediaItem> mediaItems = MediaLoader.loadItems(1,
                    mediaSet, false);

            String providerTag = VideoProvider.TAG;
            // These lists are read before the task is sent and are passed on to the listener.
            ArrayList disconnectedAlbums = VideoProvider.getAlbums(1);
            List mediaSets = VideoProvider.getFolders(1, false);

            // This list starts empty and is handed to the task through its params.
            ArrayList skippedFiles = new ArrayList<>();
            ArrayList<MediaItemWrapper> mediaWrappers = new ArrayList<>();
            for (MediaItem mediaItem : mediaItems) {
                // Each item's target is the new folder path, a separator, and the file name that
                // ViewUtils.getFileName returns for the old path.
                String newFilePath = PathBuilder.of(newPath).append(File.separator).append(ViewUtils.getFileName(mediaItem.path, true)).toString();
                // The MediaItem itself is changed. The same objects are also in params.mediaItems,
                // so both carry the target path.
                mediaItem.newPath = newFilePath;
                mediaWrappers.add(new MediaItemWrapper(mediaItem));
            }
            BActivity activity = this.activity;
            String oldFolderPath = oldPath;
            String newFolderPath = newPath;
            List disconnectedSets = mediaSets;
            ArrayList mediaAlbums = disconnectedAlbums;
            ArrayList<MediaItemWrapper> itemWrappers = mediaWrappers;

            FolderRenameTask folderRenameTask = new FolderRenameTask(activity, itemWrappers);
            // The task gets a RetryPolicy built with 5, and notifyUser is set to true.
            folderRenameTask.retryPolicy = new RetryPolicy(5);
            folderRenameTask.notifyUser = true;
            RenameTaskParams params = new RenameTaskParams();
            params.targetPath = newFolderPath;
            params.mediaItems = mediaItems;
            params.skipped = skippedFiles;
            folderRenameTask.params = params;
            folderRenameTask.listener = new FolderRenameListener(mediaAlbums,
                    oldFolderPath, newFolderPath, disconnectedSets, activity);

            // The task is sent first and the dialog closes afterwards. From here on, any result
            // reaches the app only through the task and its listener.
            TaskManager.getInstance().submit(folderRenameTask);
            dismissAllowingStateLoss();
        }
    }
}
