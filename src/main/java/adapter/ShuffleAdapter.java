/*
 * One adapter in three modes, chosen by the constructor used and by whether listener is set. The
 * menu mode uses menu, the lyrics mode is menu null with listener non-null, and any other case is
 * watch history. getItemViewType, onCreateViewHolder and onBindViewHolder each test menu first and
 * then listener, in the same order. The mode is read again on every call, so listener must be set
 * before rows are laid out. items is a raw List, and each mode casts its elements to its own type.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityOnlineLyric;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.bottom.BBottomRecyclerMenu;
import com.prisario.video.VideoLinks;
import com.prisario.video.entity.WatchItem;

import delegates.TypeManager;
import free.online.hd.video.player.R;
import menu.MenuItem;
import model.WatchSection;
import theme.ThemeManager;
import types.TypeMap;

import app.lyricload.LyricFetcher;

import java.util.List;

/**
 * Two lists. The entries of a bottom menu (type 4): icon and title; a tap hands the entry to the
 * menu. The watch history strip: one column per WatchSection, the row types registered in
 * typeManager (the first section takes the first type, the rest the last); a tap on an entry plays
 * its link again. The lyrics found online (a listener set): title and artist; a tap saves that
 * lyric for the listener's song.
 */
public class ShuffleAdapter extends RecyclerView.Adapter<ShuffleAdapter.Holder> {
    private final BBottomRecyclerMenu menu;
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Holds MenuItem, LyricFetcher.OnlineLyric or WatchSection elements, by mode. It stays null
     * after the two later constructors until setData; getItemCount then gives 0.
     */
    private List items;
    /**
     * Its typeMap's size caps the view types handed out in history mode.
     */
    public final TypeManager typeManager = new TypeManager();
    /**
     * Set from outside; once it is not null, and menu is null, the adapter runs in lyrics mode and
     * a tap saves through its lyricFetcher.
     */
    public ActivityOnlineLyric listener;

    /**
     * The type argument is not kept; activity stays null in this mode.
     */
    public ShuffleAdapter(BBottomRecyclerMenu menu, LayoutInflater inflater, List<MenuItem> items, int type) {
        this.menu = menu;
        this.activity = null;
        this.inflater = inflater;
        this.items = items;
    }

    /**
     * History mode: the activity supplies the context for the columns, the theme of each row and
     * the playback of a tapped entry.
     */
    public ShuffleAdapter(BaseActivity activity) {
        this.menu = null;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Takes neither menu nor activity; the lyrics mode uses neither of them.
     */
    public ShuffleAdapter(LayoutInflater inflater) {
        this.menu = null;
        this.activity = null;
        this.inflater = inflater;
    }

    public void setData(List data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (menu != null || listener != null) {
            // Menu rows and lyric rows each have a single layout, so one view type serves them.
            return 0;
        }
        TypeMap typeMap = typeManager.typeMap;
        // With a typeMap of size 2, position 0 gets type 0 and every later position gets type 1;
        // with size 1, all positions get 0.
        return Math.min(position, typeMap.size - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (menu != null) {
            return new Holder(inflater.inflate(R.layout.dialog_bottom_menu_item, parent, false));
        }
        if (listener != null) {
            return new Holder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
        }
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // 260 dp wide: at density 3 that is 780 px; the height wraps the rows added on bind.
        column.setLayoutParams(new RecyclerView.LayoutParams((int) (parent.getResources().getDisplayMetrics().density * 260),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(column);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (menu != null) {
            final MenuItem item = (MenuItem) items.get(position);
            holder.icon.setImageResource(item.iconId);
            holder.title.setText(item.titleId);
            // The theme is applied again on each bind, with the menu as its argument.
            ThemeManager.getInstance().applyTheme(holder.itemView, menu);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.onMenuItemClick(item);
                }
            });
            return;
        }
        if (listener != null) {
            final LyricFetcher.OnlineLyric lyric = (LyricFetcher.OnlineLyric) items.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(lyric.title);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(lyric.artist);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.lyricFetcher.save(lyric);
                }
            });
            return;
        }
        LinearLayout column = (LinearLayout) holder.itemView;
        // A recycled column still holds its old section's rows, so it is emptied before this
        // section's rows are added.
        column.removeAllViews();
        for (final WatchItem item : ((WatchSection) items.get(position)).items) {
            // The column is passed for layout params only (attach false); the row is added at the
            // end of the loop.
            View row = inflater.inflate(R.layout.item_watch_history, column, false);
            ((TextView) row.findViewById(R.id.watch_item_title)).setText(item.title);
            ((TextView) row.findViewById(R.id.watch_item_path)).setText(item.path);
            // History rows here take no selection and have no menu, so the check and the more
            // buttons are hidden.
            row.findViewById(R.id.watch_item_check).setVisibility(View.GONE);
            row.findViewById(R.id.watch_item_more).setVisibility(View.GONE);
            ThemeManager.getInstance().applyThemeForContext(row, activity);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoLinks.play(activity, item.path, true);
                }
            });
            column.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            // Only menu rows use these; the lyric layout and the freshly built empty column have
            // no such ids, so there both stay null.
            icon = itemView.findViewById(R.id.menu_item_icon);
            title = itemView.findViewById(R.id.menu_item_title);
        }
    }
}
