/*
 * Single-entry menu for a video on a USB device: it is titled with the video's title, and its one
 * item opens the info dialog for that video.
 */
package com.prisario.music.dialog.bottom;

import android.os.Bundle;

import c9.MenuItem;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.DialogVideoInfo;

import free.online.hd.video.player.R;

import java.util.ArrayList;

public class BottomUsbDeviceVideoItemMenu extends BaseVideoBottomRecyclerListMenu {

    public MediaItem mediaItem;

    @Override
    public final ArrayList createMenuItems() {
        ArrayList list = new ArrayList();
        list.add(MenuItem.create(R.string.video_info, R.drawable.vector_dialog_details));
        return list;
    }

    @Override
    public final void onMenuItemClick(MenuItem item) {
        dismissAllowingStateLoss();
        if (item.titleResId == R.string.video_info) {
            // The info dialog gets the same MediaItem that was read from the arguments.
            DialogVideoInfo.newInstance(mediaItem).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        }
    }

    @Override
    public final void readArguments(Bundle argument) {
        // The MediaItem must be passed as the mediaItem parcelable, since getTitle reads its title
        // when the header is built.
        mediaItem = argument.getParcelable("mediaItem");
    }

    @Override
    public final String getTitle() {
        return mediaItem.title;
    }
}
