/*
 * Row delegate that shows one group of duplicate videos as a nested vertical list in which each
 * video can be ticked. Binding a group row sets up a nested RecyclerView with a fresh
 * DuplicateGroupAdapter. Each child row shows a name, path, date, size and preview, and its check
 * mark follows whether the video is in the PlayQueue. Tapping a child adds it to or removes it
 * from both the queue and the group's selection, then notifies the OnGroupSelectedListener. Views
 * are passed to ThemeManager together with this delegate, whose applyTheme styles the two view
 * tags it knows.
 */
package app.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import app.ads.util.MediaSetUtil;
import app.media.FormatUtils;
import app.media.VideoUtils;
import graphics.DrawableUtils;
import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;
import model.DuplicateGroup;
import util.ColorUtils2;
import util.ListUtils;
import util.TimeFormatUtil;
import image.ImageLoader;
import image.ImageRequest;
import video.overlay.PlayQueue;

import java.util.List;

public class DuplicateFilterDelegate implements ItemViewDelegate, SkinChangeListener {

    /**
     * These three fields are overwritten on each convert call, so they refer only to the most
     * recently bound group row.
     */
    private DividerDecoration decoration;
    private LinearLayoutManager layoutManager;
    private DuplicateGroupAdapter adapter;
    private BaseActivity activity;


    @Override
    public void attach(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(Object item, int position) {
        // This matches every item, so a manager gives it any row it asks about. Each item it binds
        // must be a DuplicateGroup, or the cast in convert fails.
        return true;
    }

    @Override
    public void convert(CommonViewHolder holder, Object item, int position) {
        int pos = holder.getAdapterPosition();
        DuplicateGroup group = (DuplicateGroup) item;
        RecyclerView recyclerView = holder.getView().findViewById(R.id.item_recycler);
        // A new layout manager and adapter are created on every bind, so a recycled row never
        // keeps the previous group's nested adapter.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The divider is added only when the recycled row's list has none, so rebinding does not
        // stack decorations.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration = new DividerDecoration(2, ThemeManager.getInstance().getCurrentTheme().getDividerColor()));
        }
        recyclerView.setAdapter(adapter = new DuplicateGroupAdapter());
        adapter.bindGroup(group, position);
        ThemeManager.getInstance().applyTheme(holder.getView(), this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_duplicate_filter_layout;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("filter_background".equals(tag)) {
            // Light themes get a faint black overlay and dark themes a faint white one, both with
            // alpha 0x0D.
            view.setBackgroundColor(theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("videoCheckBox".equals(tag)) {
            Drawable unCheckColor = DrawableUtils.getDrawable(view.getContext(),
                    ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? R.drawable.vector_video_folder_unchecked : R.drawable.vector_checked_none);
            Drawable background = DrawableUtils.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (background != null) {
                background = DrawableCompat.wrap(background);
                DrawableCompat.setTintList(background, ColorStateList.valueOf(theme.getThemeColor()));
            }
            Drawable checked = DrawableUtils.getDrawable(view.getContext(), R.drawable.vector_checked);

            // The selected state shows the theme-tinted background under the check mark. A
            // StateListDrawable tries its entries in the order they were added, so the selected
            // entry is checked before the default one.
            LayerDrawable drawable = new LayerDrawable(new Drawable[]{background, checked});
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtils2.STATE_SELECTED, drawable);
            stateListDrawable.addState(ColorUtils2.STATE_DEFAULT, unCheckColor);
            ((ImageView) view).setImageDrawable(stateListDrawable);
            return true;
        }
        // Returns true only for the two tags styled above; other views are left untouched here.
        return false;
    }

    /**
     * One listener serves every nested adapter this delegate creates, so each toggle reports its
     * own group.
     */
    private OnGroupSelectedListener listener;

    class DuplicateGroupAdapter extends RecyclerView.Adapter<DuplicateGroupAdapter.DuplicateItemHolder> {

        private List<MediaItem> items;
        private DuplicateGroup group;

        @Override
        public void onBindViewHolder(DuplicateItemHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public DuplicateItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_child_duplicate_filter_layout, parent, false);
            DuplicateItemHolder holder = new DuplicateItemHolder(itemView);
            return holder;
        }

        /**
         * The group is kept as well as its item list, because clicks update the group's selection.
         */
        public void bindGroup(DuplicateGroup group, int position) {
            this.items = group.getItems();
            this.group = group;
            notifyDataSetChanged();
        }

        class DuplicateItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private AppCompatImageView preview, checkBox;
            private TextView nameText, pathText, sizeText, dateText;

            public DuplicateItemHolder(View view) {
                super(view);
                preview = view.findViewById(R.id.pre_img);
                nameText = view.findViewById(R.id.tv_video_name);
                pathText = view.findViewById(R.id.tv_video_path);
                dateText = view.findViewById(R.id.tv_video_date);
                sizeText = view.findViewById(R.id.tv_video_size);
                checkBox = view.findViewById(com.google.android.material.R.id.checkbox);
                view.setOnClickListener(this);
                // The theme is applied once per child holder, when it is created, rather than on
                // each bind.
                ThemeManager.getInstance().applyTheme(view, DuplicateFilterDelegate.this);
            }

            public void bind(MediaItem item, int position) {
                // An empty title shows the unknown text instead of a display name; a size of zero
                // or less shows the same text in place of the size.
                nameText.setText(TextUtils.isEmpty(item.getTitle()) ? activity.getString(R.string.text_unknown) : VideoUtils.getDisplayName(item));
                pathText.setText(item.getPath());
                dateText.setText(TimeFormatUtil.format(item.getDate(), "yyyy-MM-dd"));
                sizeText.setText(item.getSize() > 0 ? FormatUtils.formatSize(item.getSize()) : activity.getString(R.string.text_unknown));
                checkBox.setSelected(PlayQueue.getInstance().getItems().contains(item));
                // The preview loads through ImageLoader with the default media icon set as its
                // placeholder.
                ImageLoader.display(preview, new ImageRequest(item).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            }

            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it matches the row as currently
                // laid out.
                MediaItem item = items.get(getAdapterPosition());
                // The queue and the group selection change together, and the check mark and this
                // toggle are both read from the queue, so they stay in step.
                if (PlayQueue.getInstance().getItems().contains(item)) {
                    PlayQueue.getInstance().removeItem(item);
                    group.removeSelected(item);
                } else {
                    PlayQueue.getInstance().addItem(item);
                    group.addSelected(item);
                }
                if (listener != null) {
                    listener.onGroupSelected(group);
                }
                // Rebinding the tapped row refreshes its check mark from the updated queue.
                notifyItemChanged(getAdapterPosition());
            }
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(DuplicateGroup group);
    }

    /**
     * A replaced listener takes effect on the next tap, since onClick reads the field each time.
     */
    public void setListener(OnGroupSelectedListener onGroupSelectedListener) {
        this.listener = onGroupSelectedListener;
    }
}
