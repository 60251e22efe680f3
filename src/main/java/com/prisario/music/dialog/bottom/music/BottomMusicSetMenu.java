/*
 * Bottom menu for one MediaSet, which newInstance stores under "mediaSet" and readArguments reads
 * back. createMenuItems builds the entries from the set's id. onMenuItemClick dismisses the sheet,
 * then handles the entry in one of two ways. For play, queue and share it loads the set's items
 * itself; for the other entries it hands the work to background tasks, dialogs or helpers. The
 * title and subtitle also depend on whether the id is -6.
 */
package com.prisario.music.dialog.bottom.music;

import android.os.Bundle;

import c9.MenuItem;

import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.DialogCommon;
import com.prisario.music.dialog.DialogManageArtwork;
import com.prisario.music.dialog.DialogNewPlayList;
import com.prisario.music.dialog.bottom.BaseVideoBottomRecyclerListMenu;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import d9.MenuTask;

import free.online.hd.video.player.R;

import h8.MediaSetTask;

import java.util.ArrayList;
import java.util.List;

import re.MediaSetUtils;

import w7.EventBus;

import zb.ViewUtils;

import e9.DialogBinding;

import gc.ThreadPool;

public class BottomMusicSetMenu extends BaseVideoBottomRecyclerListMenu {
    public MediaSet mediaSet;

    public static BottomMusicSetMenu newInstance(MediaSet mediaSet) {
        BottomMusicSetMenu bottomListMenu = new BottomMusicSetMenu();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mediaSet", mediaSet);
        bottomListMenu.setArguments(bundle);
        return bottomListMenu;
    }

    @Override
    public final ArrayList createMenuItems() {
        ArrayList list = new ArrayList();
        // Play, play next and add to queue appear for every set; the later checks add entries by
        // id.
        list.add(MenuItem.create(R.string.operation_play, R.drawable.vector_dialog_play));
        list.add(MenuItem.create(R.string.play_next, R.drawable.vector_dialog_as_next_play));
        list.add(MenuItem.create(R.string.add_to_queue, R.drawable.vector_dialog_add_audio_to_queue));

        int type = this.mediaSet.id;
        // Ids above 1 get rename, artwork, share and list delete. Id 1 is above 0 but not above 1,
        // so it gets share and the conditional home-screen entry, but not rename, artwork or list
        // delete.
        if (type > 1) {
            list.add(MenuItem.create(R.string.list_rename, R.drawable.vector_dialog_rename));
        }

        // For example, id -6 collects add-to-list, artwork, hide, share and video delete, plus the
        // home-screen entry when d_2.s(this.activity) is true; id -3 gets only add-to-list and
        // that conditional home-screen entry.
        if (type == -5 || type == -6 || type == -4 || type == -8
                || type == -3 || type == -2 || type == -11) {
            list.add(MenuItem.create(R.string.add_to_list  , R.drawable.vector_dialog_add_audio_to_playlist));
        }

        if (type == -5 || type == -6 || type == -4 || type == -8 || type > 1) list.add(MenuItem.create(R.string.dlg_manage_artwork, R.drawable.vector_dialog_artwork));

        if (type == -6) {
            list.add(MenuItem.create(R.string.hide_from_list, R.drawable.vector_dialog_hide));
        }

        if ((type == -5 || type == -3 || type == -2 || type == -11
                || type == -6 || type == -4 || type == -8
                || type >= 1) && d_2.s(this.activity)) {
            list.add(MenuItem.create(R.string.add_to_home_screen, R.drawable.vector_dialog_add_to_screen));
        }

        if (type == -5 || type == -6 || type == -4 || type == -8 || type > 0) {
            list.add(MenuItem.create(R.string.share, R.drawable.vector_dialog_share));
        }

        if (type > 1) {
            list.add(MenuItem.create(R.string.list_delete, R.drawable.vector_dialog_delete));
        }

        if (type == -5 || type == -6 || type == -4 || type == -8) {
            list.add(MenuItem.create(R.string.video_delete, R.drawable.vector_dialog_delete));
        }

        return list;
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        // Stays false unless a play or share branch finds a negative id; each branch returns, so
        // the value never carries over.
        boolean isBuiltInSet = false;
        MediaSet mediaSet;
        // Dismissed before dispatch, so every entry, including those that start background work,
        // runs after the sheet has begun closing.
        dismissAllowingStateLoss();
        switch (menuItem.titleId) {
            case R.string.add_to_home_screen:
                e_2.b(this.activity, this.mediaSet);
                return;
            case R.string.add_to_list:
                if (ViewUtils.isClickAllowed()) {
                    // Runs only when ViewUtils.isClickAllowed() returns true; the set is handed to
                    // a MediaSetTask with 20 on the thread pool.
                    ThreadPool.execute(new MediaSetTask(20, this.mediaSet, this.activity));
                    return;
                }
                return;
            case R.string.add_to_queue:
                mediaSet = this.mediaSet;
                // Loads with the built-in flag set for negative ids, as play and share do; an
                // empty result shows list_is_empty instead of touching the queue.
                List queueItems = MediaSetUtils.loadItems(0, mediaSet, mediaSet.id < 0);
                if (queueItems.isEmpty()) {
                    ViewUtils.showToastRes(this.activity, R.string.list_is_empty);
                    return;
                } else {
                    EventBus.getInstance().addToQueue(queueItems);
                    return;
                }
            case R.string.dlg_manage_artwork:
                DialogManageArtwork.newInstance(new MusicSetArtworkRequest(this.mediaSet)).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.hide_from_list:
                // Hide and play next both run a MenuTask holding this menu on the thread pool,
                // with 1 and 0 respectively.
                ThreadPool.execute(new MenuTask(this, 1));
                return;
            case R.string.list_delete:
            case R.string.video_delete:
                DialogBinding binding = new DialogBinding();
                binding.mediaSet = this.mediaSet;
                // List delete and video delete lead to the same confirmation: mode 3, carrying
                // only the set.
                DialogCommon.newInstance(3, binding).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.list_rename:
                DialogNewPlayList.newInstanceWithSet(0, this.mediaSet).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.operation_play:
                mediaSet = this.mediaSet;
                if (mediaSet.id < 0) {
                    isBuiltInSet = true;
                }
                List playItems = MediaSetUtils.loadItems(0, mediaSet, isBuiltInSet);
                if (playItems.isEmpty()) {
                    ViewUtils.showToastRes(this.activity, R.string.list_is_empty);
                    return;
                } else {
                    // Starts playback of the loaded items at index 0, with 2 as the third
                    // argument.
                    EventBus.getInstance().playList(playItems, 0, 2);
                    return;
                }
            case R.string.play_next:
                ThreadPool.execute(new MenuTask(this, 0));
                return;
            case R.string.share:
                mediaSet = this.mediaSet;
                if (mediaSet.id < 0) {
                    isBuiltInSet = true;
                }
                List itemsToShare = MediaSetUtils.loadItems(0, mediaSet, isBuiltInSet);
                if (itemsToShare.isEmpty()) {
                    ViewUtils.showToastRes(this.activity, R.string.list_is_empty);
                    return;
                } else {
                    ThreadPool.shareItems(this.activity, itemsToShare);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void readArguments(Bundle bundle) {
        this.mediaSet = (MediaSet) bundle.getParcelable("mediaSet");
    }

    @Override
    public final String getSubtitle() {
        // Id -6 shows displayName as the title with name beneath it; every other set uses name as
        // the title and an empty subtitle.
        MediaSet mediaSet = this.mediaSet;
        return mediaSet.id == -6 ? mediaSet.name : "";
    }

    @Override
    public final String getTitle() {
        MediaSet mediaSet = this.mediaSet;
        return mediaSet.id == -6 ? mediaSet.displayName : mediaSet.name;
    }
}
