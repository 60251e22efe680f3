/*
 * Shows a checklist of shuffle targets (tracks, albums, artists, genres, folders) and saves which
 * ones get a shuffle button when OK is pressed. Each row item reads its starting state from
 * preferences by its key. Tapping a row only flips the in-memory flag; saveShuffleSettings later
 * compares every flag to preferences and writes the differences. Across a recreate the edited list
 * is parked in BundleStore and taken back in loadShuffleItems, so unsaved toggles survive.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialog2;
import app.media.MusicPreferences;
import theme.ThemeManager;
import app.util.BundleStore;
import com.lb.library.DensityUtil;
import util.ScreenUtils;
import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class ShuffleSettingDialog extends BaseDialog2 implements View.OnClickListener {

    /**
     * Holds the list that both saving on OK and instance-state saving read through adapter.items.
     */
    private ShuffleAdapter adapter;

    public static ShuffleSettingDialog newInstance() {
        return new ShuffleSettingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = view
                .findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new ShuffleAdapter(inflater, loadShuffleItems(savedInstanceState));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live list, with any unsaved toggles, under the key that loadShuffleItems
        // reads back.
        BundleStore.put("DialogShuffleSettingItems", adapter.items);
    }

    private List<ShuffleItem> loadShuffleItems(Bundle savedInstanceState) {
        List<ShuffleItem> items = null;
        if (savedInstanceState != null) {
            items = (List<ShuffleItem>) BundleStore.get("DialogShuffleSettingItems", true);
        }
        // A restored list is reused only when it holds all 5 items built below. Otherwise the list
        // is rebuilt from preferences.
        if (items != null && items.size() == 5) {
            return items;
        }
        // Keys are passed unchanged to preferences; the order added here is the order the rows
        // appear.
        items = new ArrayList<>(6);
        items.add(new ShuffleItem(R.string.tracks, -1));
        items.add(new ShuffleItem(R.string.albums, -5));
        items.add(new ShuffleItem(R.string.artists, -4));
        items.add(new ShuffleItem(R.string.genres, -8));
        items.add(new ShuffleItem(R.string.folders, -6));
        return items;
    }

    @Override
    protected int getDialogHeight(Configuration newConfig) {
        // In portrait the base height is used. In landscape an estimated content size (20 px, a 20
        // sp line and 408 dp) is capped at two thirds of the screen height. With a screen height
        // of 1080 the cap is 720, so an estimate of 1300 returns 720, while 600 falls back to the
        // base height.
        if (ScreenUtils.isPortrait(activity)) {
            return super.getDialogHeight(newConfig);
        }
        int width = 20 + DensityUtil.spToPx(activity, 20.0F) + DensityUtil.dpToPx(activity, 408);
        int w = ScreenUtils.getScreenHeight(activity);
        int maxWidth = w * 2 / 3;
        if (width > maxWidth) {
            return maxWidth;
        }
        return super.getDialogHeight(newConfig);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            dismiss();
            saveShuffleSettings();
        }
    }

    /**
     * Writes only the items whose flag differs from preferences, and counts how many are enabled
     * in total. If anything changed, the shuffle bar is shown exactly when at least one item is
     * enabled. Turning tracks off when all five were on gives save 4 and the bar stays shown,
     * while turning off the last enabled item gives save 0 and hides it. With no change nothing is
     * written and no event is sent.
     */
    private void saveShuffleSettings() {
        int changed = 0;
        int save = 0;
        for (ShuffleItem item : adapter.items) {
            if (item.enabled != MusicPreferences.getSharedInstance().isShuffleButtonShown(item.key)) {
                // changed works as a flag, set once on the first difference found.
                if (changed == 0) {
                    changed = 1;
                }
                MusicPreferences.getSharedInstance().setShuffleButtonShown(item.key, item.enabled);
            }
            if (item.enabled) {
                ++save;
            }
        }
        if (changed != 0) {
            MusicPreferences.getSharedInstance().setShuffleBarShown(save > 0);
            ((com.prisario.base.activity.BActivity) activity).dispatchEvent(new ShuffleChangedEvent());
        }
    }

    private class ShuffleAdapter extends RecyclerView.Adapter<ShuffleViewHolder> {
        List<ShuffleItem> items;
        LayoutInflater inflater;

        ShuffleAdapter(LayoutInflater inflater, List<ShuffleItem> items) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(ShuffleViewHolder holder, int position) {
            // Themes each row as it is bound, with this dialog passed to the theme manager, so
            // recycled rows are restyled too.
            ThemeManager.getInstance().themeViewsWith(holder.itemView, ShuffleSettingDialog.this);
            holder.bind(items.get(position));
        }

        @Override
        public ShuffleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShuffleViewHolder(inflater.inflate(R.layout.dialog_shuffle_setting_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * One row's model: a title string, a preference key and whether its shuffle button is enabled.
     * The flag is read from preferences once, when the item is built.
     */
    private static class ShuffleItem {
        int key;
        int titleRes;
        boolean enabled;

        public ShuffleItem(int titleRes, int key) {
            this.titleRes = titleRes;
            this.key = key;
            this.enabled = MusicPreferences.getSharedInstance()
                    .isShuffleButtonShown(key);
        }
    }

    private class ShuffleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleView;
        ShuffleItem item;

        ShuffleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.shuffle_setting_item_image);
            titleView = itemView.findViewById(R.id.shuffle_setting_item_text);
            itemView.setOnClickListener(this);
        }

        void bind(ShuffleItem item) {
            this.item = item;
            titleView.setText(item.titleRes);
            // The icon's selected state is what the row click reads and flips, so it must match
            // item.enabled after binding.
            iconView.setSelected(item.enabled);
        }

        @Override
        public void onClick(View v) {
            // Flips the icon and the item's flag together; nothing is saved until OK.
            boolean enable = !iconView.isSelected();
            iconView.setSelected(enable);
            item.enabled = enable;
        }
    }

    /**
     * Dispatched through the activity after a save that changed any flag.
     */
    public static class ShuffleChangedEvent {

    }
}
