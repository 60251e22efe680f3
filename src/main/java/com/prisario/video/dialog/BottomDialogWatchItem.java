/*
 * Bottom-sheet menu for one watch-history item offering rename, download, copy link and delete.
 * The item travels through the fragment's Bundle: newInstance stores it as a Parcelable and
 * readArguments restores it, so getTitle and the click handler can use it. Choosing an entry first
 * dismisses the sheet. It then opens a follow-up dialog, starts a download of the item's path, or
 * copies that path to the clipboard. The follow-up dialogs read their input from ArgumentHelper's
 * "data" slot, which is filled right before each is shown.
 */
package com.prisario.video.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;

import menu.MenuItem;

import com.prisario.base.activity.BDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.bottom.BaseVideoBottomRecyclerListMenu;
import com.prisario.video.VideoLinks;
import com.prisario.video.database.watch.DialogRenameWatchItem;
import com.prisario.video.entity.WatchItem;

import free.online.hd.video.player.R;

import helper.ClipboardHelper;

import java.util.ArrayList;

import utils.ArgumentHelper;
import util.ViewUtils;

public class BottomDialogWatchItem extends BaseVideoBottomRecyclerListMenu {

    private static final String KEY_WATCH_ITEM = "watchItem";
    public WatchItem watchItem;

    /**
     * readArguments expects the item under the key set here, so a sheet built with the plain
     * constructor has nothing to read back.
     */
    public static BottomDialogWatchItem newInstance(WatchItem watchItem) {
        BottomDialogWatchItem dialog = new BottomDialogWatchItem();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WATCH_ITEM, watchItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final void readArguments(Bundle arguments) {
        watchItem = arguments.getParcelable(KEY_WATCH_ITEM);
    }

    @Override
    public final String getTitle() {
        return watchItem.title;
    }

    @Override
    public final ArrayList createMenuItems() {
        ArrayList<MenuItem> result = new ArrayList<>();
        result.add(MenuItem.create(R.string.rename, R.drawable.vector_dialog_rename));
        result.add(MenuItem.create(R.string.download, R.drawable.vector_dialog_menu_download));
        result.add(MenuItem.create(R.string.video_download_copy_link, R.drawable.vector_copy_link));
        result.add(MenuItem.create(R.string.video_delete, R.drawable.vector_dialog_delete));
        return result;
    }

    @Override
    public final void onMenuItemClick(MenuItem bottomMenuItem) {
        // Dismissal comes first, so the sheet closes before any follow-up dialog opens; the
        // activity field is still used afterwards.
        dismissAllowingStateLoss();
        switch (bottomMenuItem.titleId) {
            case R.string.rename: {
                BDialog<BaseActivity> dialog = new DialogRenameWatchItem();
                // Stored under "data" just before show, where DialogRenameWatchItem picks it up;
                // the delete branch reuses the same key with a list.
                ArgumentHelper.put(watchItem, "data");
                dialog.show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
            }
            case R.string.download:
                VideoLinks.download((BaseActivity) activity, watchItem.path);
                break;
            case R.string.video_download_copy_link: {
                ClipboardHelper clipboardHelper = ClipboardHelper.getInstance();
                String path = watchItem.path;
                try {
                    // The shared helper's ClipboardManager is fetched lazily from the activity and
                    // kept for later copies.
                    if (clipboardHelper.clipboardManager == null) {
                        clipboardHelper.clipboardManager = (ClipboardManager) activity.getSystemService("clipboard");
                    }
                    ClipData data = ClipData.newPlainText("copied_text", path);
                    clipboardHelper.clipboardManager.setPrimaryClip(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.string.video_delete:
                // Wraps the single item in a list because DialogDeleteWatchHistory reads a List
                // from "data".
                ArgumentHelper.put(ViewUtils.listOf(watchItem), "data");
                new DialogDeleteWatchHistory().show(((BaseActivity) activity).getSupportFragmentManager(), null);
                break;
        }
    }
}
