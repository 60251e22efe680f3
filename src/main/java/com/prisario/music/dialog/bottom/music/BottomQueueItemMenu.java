/*
 * Bottom menu for one item in the play queue, read from the "music" argument by readArguments.
 * Items flagged isOnline lose the add-to-list and ringtone entries and the header share icon; the
 * rest of the menu is the same for every item. onMenuItemClick dismisses the sheet and then
 * removes the item from the queue, opens a picker, dialog or helper, or starts sharing.
 */
package com.prisario.music.dialog.bottom.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import c9.MenuItem;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.DialogCommon;
import com.prisario.music.dialog.DialogMusicDetail;
import com.prisario.music.dialog.bottom.BaseVideoBottomRecyclerListMenu;

import e9.DialogBinding;

import free.online.hd.video.player.R;

import gc.ThreadPool;

import h8.EditTextStyler;

import java.util.ArrayList;

import w7.EventBus;
import w7.MediaSupportChecker;

import zb.ViewUtils;

public class BottomQueueItemMenu extends BaseVideoBottomRecyclerListMenu implements View.OnClickListener {
    public MediaItem musicItem;

    @Override
    public final ArrayList createMenuItems() {
        ArrayList arrayList = new ArrayList();
        // An online item gets only remove, delete and details; a local item also gets add-to-list
        // first and ringtone after remove.
        if (!this.musicItem.isOnline) {
            arrayList.add(MenuItem.create(R.string.add_to_list, R.drawable.vector_dialog_add_audio_to_playlist));
        }

        arrayList.add(MenuItem.create(R.string.remove_from_queue, R.drawable.vector_dialog_remove));
        if (!this.musicItem.isOnline) {
            arrayList.add(MenuItem.create(R.string.dlg_ringtone, R.drawable.vector_dialog_set_ringtone));
        }

        arrayList.add(MenuItem.create(R.string.video_delete, R.drawable.vector_dialog_delete));
        arrayList.add(MenuItem.create(R.string.edit_track_info, R.drawable.vector_dialog_details));
        return arrayList;
    }

    @Override
    public final void addHeaderViews(LayoutInflater layoutInflater, LinearLayout linearLayout) {
        super.addHeaderViews(layoutInflater, linearLayout);

        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.icon1);
        // Only local items show the header share icon, which is wired to onClick below.
        if (!this.musicItem.isOnline) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        EventBus eventBus;
        // Dismissed before dispatch, so each action runs with the sheet already closing.
        dismissAllowingStateLoss();
        switch (menuItem.titleId) {
            case R.string.add_to_list:
                if (ViewUtils.isClickAllowed()) {
                    ArrayList list = new ArrayList<>(1);
                    list.add(this.musicItem);
                    ActivityPlaylistSelect.open(this.activity, list, 0);
                    return;
                }
                return;
            case R.string.remove_from_queue:
                eventBus = EventBus.getInstance();
                // Removal passes -1, the item and EventBus's queue list to
                // MediaSupportChecker.findItems, and EventBus.removeItems receives whatever that
                // call returns.
                eventBus.removeItems(MediaSupportChecker.findItems(-1, this.musicItem, eventBus.queue.items));
                return;
            case R.string.dlg_ringtone:
                EditTextStyler.setRingtone(this.activity, this.musicItem.id);
                return;
            case R.string.edit_track_info:
                DialogMusicDetail.newInstance(this.musicItem).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.share:
                ThreadPool.shareItem(this.activity, this.musicItem);
                return;
            case R.string.video_delete:
                DialogBinding binding = new DialogBinding();
                binding.mediaItem = this.musicItem;
                // Deletion uses confirmation mode 1 with only the item, the same as the track
                // menu.
                DialogCommon.newInstance(1, binding).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
    }

    @Override
    public final void readArguments(Bundle bundle) {
        // The caller must store the item as a parcelable under "music" before the sheet is shown.
        this.musicItem = bundle.getParcelable("music");
    }

    @Override
    public final String getTitle() {
        return this.musicItem.title;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.icon1) {
            // Closes the sheet and shares only this item.
            dismissAllowingStateLoss();
            ThreadPool.shareItem(this.activity, this.musicItem);
        }
    }
}
