/*
 * Builds and runs the bottom-sheet menu for one video playlist set, read from the videoSet
 * argument. Play and play-as-audio are always listed, while rename and delete are added only when
 * the set's c is not 3. Both play entries run a PlaylistItemTask on the thread pool, mode 0 for
 * video and 1 for audio. Rename and delete open dialogs on the host's fragment manager.
 */
package com.prisario.music.dialog.bottom;

import android.os.Bundle;

import menu.MenuItem;
import menu.PlaylistItemTask;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.DialogCommon;
import com.prisario.music.dialog.DialogNewPlayList;

import dialogs.DialogBinding;

import free.online.hd.video.player.R;

import executor.ThreadPool;

import java.util.ArrayList;

public class BottomVideoPlaylistItemMenu extends BaseVideoBottomRecyclerListMenu {
    public MediaSet videoSet;

    @Override
    public final ArrayList<MenuItem> createMenuItems() {
        ArrayList<MenuItem> arrayList = new ArrayList<>();
        arrayList.add(MenuItem.create(R.string.play, R.drawable.vector_dialog_play));
        arrayList.add(MenuItem.create(R.string.play_as_audio, R.drawable.vector_dialog_as_audio_play));
        // Example: a set with c == 3 shows only the two play entries; a set with c == 0 also gets
        // rename and delete.
        if (this.videoSet.c != 3) {
            arrayList.add(MenuItem.create(R.string.list_rename, R.drawable.vector_dialog_rename));
            arrayList.add(MenuItem.create(R.string.video_delete, R.drawable.vector_dialog_delete));
        }
        return arrayList;
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        dismissAllowingStateLoss();
        switch (menuItem.id) {
            case R.string.list_rename:
                DialogNewPlayList.newInstanceWithSet(1, this.videoSet).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.play:
                // The task receives this menu and a mode and runs off the calling thread after the
                // sheet has already been dismissed.
                ThreadPool.getExecutor().execute(new PlaylistItemTask(this, 0));
                return;
            case R.string.play_as_audio:
                ThreadPool.getExecutor().execute(new PlaylistItemTask(this, 1));
                return;
            case R.string.video_delete:
                DialogBinding deleteBinding = new DialogBinding();
                deleteBinding.mediaSet = this.videoSet;
                DialogCommon.newInstance(3, deleteBinding).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
    }

    @Override
    public final void readArguments(Bundle bundle) {
        // The caller must put the set under the key videoSet, because createMenuItems and getTitle
        // dereference it without a null check.
        this.videoSet = bundle.getParcelable("videoSet");
    }

    @Override
    public final String getTitle() {
        return this.videoSet.d;
    }
}
