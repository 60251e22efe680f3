/*
 * Shows five shuffle categories with check states through a ShuffleAdapter and saves the choices
 * on OK. Only categories whose check differs from Preferences are written. When anything changed,
 * the master "preference_show_shuffle_button" flag is recomputed and a ShuffleSettingEvent goes to
 * the activity. The working list is kept through ArgumentHelper under KEY_ITEMS in
 * onSaveInstanceState and read back in onCreateView. In landscape, the window height is capped at
 * two thirds of the display length.
 */
package com.prisario.music.dialog;

import adapter.ShuffleAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import common.Preferences;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import ui.ShuffleItem;
import ui.ShuffleSettingEvent;

import utils.ArgumentHelper;
import utils.ViewUtils;

public class DialogShuffleSetting extends BaseDialog implements View.OnClickListener {

    public ShuffleAdapter adapter;

    @Override
    public int getWindowHeight(Configuration configuration) {
        // Orientation is read from the activity's current configuration, not from the
        // configuration parameter.
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Estimated content height: six 68dp rows, plus a 20sp title, plus 20 raw pixels.
        int height = ViewUtils.dpToPx(activity, 68 * 6) + ViewUtils.spToPx(activity, 20) + 20;
        int maxHeight = ViewUtils.getDisplayLength(activity) * 2 / 3;
        // The dialog wraps its content unless that estimate exceeds two thirds of the display
        // length. In that case it is fixed to that limit, so the list scrolls.
        return height > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            // Dismissing first is harmless: the loop below only reads adapter state and
            // preferences.
            dismissAllowingStateLoss();

            boolean changed = false;
            int checkedSize = 0;
            for (ShuffleItem shuffleItem : (List<ShuffleItem>) adapter.items) {
                // Only items whose check differs from the stored per-type value are written.
                // Opening and confirming with no edits changes nothing.
                if (shuffleItem.checked != Preferences.getInstance().isShuffleItemShown(shuffleItem.type)) {
                    changed = true;
                    Preferences.getInstance().putBoolean("preference_show_shuffle_button_" + shuffleItem.type, shuffleItem.checked);
                }
                if (shuffleItem.checked) {
                    checkedSize++;
                }
            }
            if (changed) {
                // The master flag is counted over all items, not just the changed ones. Unchecking
                // every category stores false.
                Preferences.getInstance().putBoolean("preference_show_shuffle_button", checkedSize > 0);
                ((BaseActivity) activity).onCustomEvent(new ShuffleSettingEvent());
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = view.findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        List<ShuffleItem> list = null;
        if (savedInstanceState != null) {
            // A restored list is looked for only when the fragment is being recreated. A fresh
            // open always builds the defaults below.
            list = (List<ShuffleItem>) ArgumentHelper.getArgument(KEY_ITEMS, true);
        }
        // A missing restored list, or one whose size is not five, is replaced by the default items.
        if (list == null || list.size() != 5) {
            list = new ArrayList<>(6);
            list.add(new ShuffleItem(R.string.tracks, -1));
            list.add(new ShuffleItem(R.string.albums, -5));
            list.add(new ShuffleItem(R.string.artists, -4));
            list.add(new ShuffleItem(R.string.genres, -8));
            list.add(new ShuffleItem(R.string.folders, -6));
        }
        // The adapter is kept in a field because onClick and onSaveInstanceState both read its
        // items.
        recyclerView.setAdapter(adapter = new ShuffleAdapter(DialogShuffleSetting.this, inflater, list, 2));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // With cancel hidden, OK is the only button that closes the dialog.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The live list goes to ArgumentHelper rather than into outState. onCreateView reads it
        // back with the same key.
        ArgumentHelper.putArgument((List) adapter.items, KEY_ITEMS);
    }

    private static final String KEY_ITEMS = "DialogShuffleSettingItems";
}
