/*
 * Menu for a selection of several video folders, titled with the video count of the selection.
 * Add-to-list and share run a MultiFolderTask on the thread pool, and hide-from-list opens the
 * hide dialog with the same folder list.
 */
package com.prisario.music.dialog.bottom;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import c9.MenuItem;
import c9.MultiFolderTask;

import com.prisario.base.activity.BDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.DialogFolderHideFromList;

import free.online.hd.video.player.R;

import gc.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import s7.FolderSettings;

import zb.ArgumentHelper;
import zb.ViewUtils;

public class BottomMultiFolderMenu extends BaseVideoBottomRecyclerListMenu{

    public List mediaSets;

    @Override
    public final ArrayList createMenuItems() {
        ArrayList list = new ArrayList();
        list.add(MenuItem.create(R.string.hide_from_list, R.drawable.vector_dialog_hide_from_list));
        list.add(MenuItem.create(R.string.add_to_list, R.drawable.vector_video_dialog_add_to_playlist));
        list.add(MenuItem.create(R.string.share, R.drawable.vector_dialog_share));
        return list;
    }

    @Override
    public final void onMenuItemClick(MenuItem item) {
        // The menu is closed first, so each action below runs after it is gone.
        dismissAllowingStateLoss();
        switch (item.titleResId) {
            case R.string.add_to_list:
                // The task's second argument selects the action: 0 here for add to list, 1 for
                // share.
                ThreadPool.getExecutor().execute(new MultiFolderTask(this, 0));
                break;
            case R.string.hide_from_list: {
                FolderSettings.getInstance().hideFromListEnabled = false;
                FragmentActivity activity = this.activity;
                List mediaSets = this.mediaSets;
                BDialog<BaseActivity> dialog = new DialogFolderHideFromList();
                // The dialog reads the folders from the shared holder under "data"
                ArgumentHelper.put(mediaSets, "data");
                dialog.show(activity.getSupportFragmentManager(), "DialogFolderHideFromList");
                break;
            }
            case R.string.share:
                ThreadPool.getExecutor().execute(new MultiFolderTask(this, 1));
                break;
        }
    }

    @Override
    public final void readArguments(Bundle argument) {
        // The Bundle itself is ignored and the folders come from ArgumentHelper under mediaSets.
        // The base calls this only when getArguments() is non-null, so an arguments Bundle must
        // still be attached for mediaSets to be loaded.
        mediaSets = (List) ArgumentHelper.get("mediaSets", false);
    }

    @Override
    public final String getTitle() {
        // The total from ViewUtils.countVideos over all selected folders fills the format argument
        // of the title string.
        return ((BaseActivity) activity).getString(R.string.video_folder_count_multiple, ViewUtils.countVideos(mediaSets));
    }
}
