/*
 * Menu for one video folder, titled with the folder's name and subtitled with its path. Playback,
 * locking, add-to-list and share run a VideoFolderTask on the thread pool with a per-action code.
 * Hide, rename and delete open further dialogs that receive the folder. The folder must arrive as
 * the mediaSet parcelable argument before the view is built, because the item list, title and
 * subtitle all read it.
 */
package com.prisario.music.dialog.bottom;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import c9.MenuItem;
import c9.VideoFolderTask;

import com.prisario.base.activity.BDialog;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.DialogCommon;
import com.prisario.music.dialog.DialogFolderHideFromList;
import com.prisario.music.dialog.DialogVideoFolderRename;

import e9.DialogBinding;

import free.online.hd.video.player.R;

import gc.ThreadPool;

import java.util.ArrayList;

import zb.ArgumentHelper;
import zb.ViewUtils;

public class BottomVideoFolderItemMenu extends BaseVideoBottomRecyclerListMenu{
    public MediaSet mediaSet;

    @Override
    public final ArrayList createMenuItems() {
        ArrayList list = new ArrayList();
        list.add(MenuItem.create(R.string.play_as_audio, R.drawable.vector_dialog_as_audio_play));
        list.add(MenuItem.create(R.string.hide_from_list, R.drawable.vector_dialog_hide_from_list));
        list.add(MenuItem.create(R.string.lock_in_private_folder, R.drawable.vector_dialog_lock_in_folder));
        list.add(MenuItem.create(R.string.add_to_list, R.drawable.vector_video_dialog_add_to_playlist));
        // Rename is left out only for the exact path /storage/emulated/0. A folder such as
        // /storage/emulated/0/Movies, or that root with a trailing slash, still gets Rename,
        // because TextUtils.equals compares the strings as they are.
        if (!TextUtils.equals(mediaSet.path, "/storage/emulated/0")) {
            list.add(MenuItem.create(R.string.rename, R.drawable.vector_dialog_rename));
        }
        list.add(MenuItem.create(R.string.share, R.drawable.vector_dialog_share));
        list.add(MenuItem.create(R.string.video_delete, R.drawable.vector_dialog_delete));
        return list;
    }

    @Override
    public final void onMenuItemClick(MenuItem item) {
        dismissAllowingStateLoss();
        switch (item.titleResId) {
            case R.string.add_to_list:
                // VideoFolderTask codes by case: 3 add to list, 2 lock, 0 play, 1 play as audio, 4
                // share.
                ThreadPool.getExecutor().execute(new VideoFolderTask(this, 3));
                break;
            case R.string.hide_from_list: {
                FragmentActivity activity = this.activity;
                // The single folder is wrapped in a list so the hide dialog gets the same list
                // form that the multi-folder menu passes.
                ArrayList list = ViewUtils.toArrayList(this.mediaSet);
                BDialog<BaseActivity> dialog = new DialogFolderHideFromList();
                // The dialog reads the folders from the shared holder under "data"
                ArgumentHelper.put(list, "data");
                dialog.show(activity.getSupportFragmentManager(), "DialogFolderHideFromList");
                break;
            }
            case R.string.lock_in_private_folder:
                ThreadPool.getExecutor().execute(new VideoFolderTask(this, 2));
                break;
            case R.string.play:
                ThreadPool.getExecutor().execute(new VideoFolderTask(this, 0));
                break;
            case R.string.play_as_audio:
                ThreadPool.getExecutor().execute(new VideoFolderTask(this, 1));
                break;
            case R.string.rename: {
                FragmentActivity activity = (BaseActivity) this.activity;
                MediaSet mediaSet = this.mediaSet;
                DialogVideoFolderRename rename = new DialogVideoFolderRename();
                // Unlike the hide dialog, the rename dialog gets the folder as a parcelable under
                // data in its own arguments Bundle.
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", mediaSet);
                rename.setArguments(bundle);
                rename.show(activity.getSupportFragmentManager(), "DialogVideoFolderRename");
                break;
            }
            case R.string.share:
                ThreadPool.getExecutor().execute(new VideoFolderTask(this, 4));
                break;
            case R.string.video_delete: {
                // Deletion goes through a DialogCommon built with code 1 and a binding that holds
                // the folder.
                DialogBinding binding = new DialogBinding();
                binding.mediaSet = this.mediaSet;
                DialogCommon.newInstance(1, binding).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                break;
            }
        }

    }

    @Override
    public final void readArguments(Bundle argument) {
        mediaSet = argument.getParcelable("mediaSet");
    }

    @Override
    public final String getSubtitle() {
        return mediaSet.path;
    }

    @Override
    public final String getTitle() {
        return mediaSet.name;
    }
}
