/*
 * Flattens the sections into one row list that the RecyclerView reads by position. setSections,
 * setQuery and a tap on a header all call rebuild, which filters every section again and redraws
 * the whole list. The rows list mixes SectionItem and SearchItem objects, and the view type is
 * chosen from which of the two a row holds.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

/**
 * The search results: for each section that has matches, a header (tap to fold or unfold it, with
 * the number of matches) followed, when unfolded, by the matching rows. A row matches when its
 * name contains the query; an empty query matches no row.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    /** Hears taps on a row or on its menu button (view id music_item_menu). */
    public interface ItemClickListener {
        void onItemClick(View view, SearchItem searchItem);
    }

    private final LayoutInflater inflater;
    /**
     * Holds the caller's sections in their order. setSections clears this list and refills it, so
     * the list object the caller passed in is not kept.
     */
    private final List<SectionItem> sections = new ArrayList<>();
    /**
     * The display list: a SectionItem for each header, followed by its matching SearchItems when
     * the section is unfolded. Adapter positions index straight into it.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Never null, because setQuery turns null into an empty query, and an empty query matches no
     * row.
     */
    private String query = "";
    private ItemClickListener itemClickListener;

    public SearchAdapter(BaseActivity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public List<SectionItem> getSections() {
        return sections;
    }

    public void setSections(List<SectionItem> sections) {
        this.sections.clear();
        this.sections.addAll(sections);
        rebuild();
    }

    /** The lower-case text the rows are matched against. */
    public void setQuery(String query) {
        this.query = query == null ? "" : query;
        // Any change of query rebuilds the whole list, since a section may gain or lose all of its
        // matches.
        rebuild();
    }

    private List<SearchItem> matches(SectionItem section) {
        List<SearchItem> result = new ArrayList<>();
        for (SearchItem item : section.getItems()) {
            String name = item.getName();
            // Only the name is lowered; the query is compared exactly as given, and rows with no
            // name never match. For example, the query "ro" matches "Rock Song" (lowered to "rock
            // song"), but "Ro" does not.
            if (!query.isEmpty() && name != null && name.toLowerCase().contains(query)) {
                result.add(item);
            }
        }
        return result;
    }

    private void rebuild() {
        rows.clear();
        for (SectionItem section : sections) {
            List<SearchItem> matches = matches(section);
            // A section with no matches gets no header at all, so even a folded section disappears
            // once its matches drop to zero.
            if (matches.isEmpty()) {
                continue;
            }
            rows.add(section);
            // A folded section keeps its header, so it can be tapped open again.
            if (section.isExpanded()) {
                rows.addAll(matches);
            }
        }
        // Every rebuild redraws the whole list; no changes to single rows are reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row that is not a header is a SearchItem, and onBindViewHolder relies on this when
        // it casts.
        return rows.get(position) instanceof SectionItem ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            return new SectionHolder(inflater.inflate(R.layout.search_section_item, parent, false));
        }
        // Songs and sets share the same row layout.
        return new ItemHolder(inflater.inflate(R.layout.fragment_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).bind((SectionItem) rows.get(position));
        } else {
            ((ItemHolder) holder).bind((SearchItem) rows.get(position));
        }
        // The theme is applied on every bind, after the data, so recycled views also pick up the
        // current theme.
        ThemeManager.getInstance().applyTheme(holder.itemView);
    }

    private class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        SectionItem section;

        SectionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.search_section_title);
            itemView.setOnClickListener(this);
        }

        void bind(SectionItem section) {
            this.section = section;
            // The count comes from calling matches() again, so it follows the current query even
            // while the section is folded.
            titleView.setText(itemView.getContext().getString(section.getTitleRes()) + " (" + matches(section).size() + ")");
        }

        @Override
        public void onClick(View v) {
            // Flipping the flag changes nothing on screen by itself; rebuild lays out the rows
            // again.
            section.setExpanded(!section.isExpanded());
            rebuild();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView titleView;
        final TextView artistView;
        SearchItem item;

        ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            // The row and its menu button share this handler, and the listener tells them apart by
            // the view it receives.
            itemView.findViewById(R.id.music_item_menu).setOnClickListener(this);
        }

        void bind(SearchItem item) {
            this.item = item;
            titleView.setText(item.getName());
            artistView.setText(item.getDescription());
            // Only the two SearchItem types in this package are handled; any row that is not a set
            // is cast to MediaItemSearchItem.
            if (item instanceof MediaSetSearchItem) {
                ImageLoader.loadMediaSetImage(imageView, ((MediaSetSearchItem) item).getMediaSet(), R.drawable.vector_no_music);
            } else {
                ImageLoader.load(imageView, ((MediaItemSearchItem) item).getMediaItem().artworkPath, R.drawable.vector_no_music);
            }
        }

        @Override
        public void onClick(View v) {
            // While no listener is set, taps are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, item);
            }
        }
    }
}
