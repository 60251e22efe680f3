/*
 * Shows the device's video folders as a list, with an optional name filter that comes from the
 * arguments or is set later through filterByKeyword. Folder sets are loaded from the media
 * database, and when they arrive the stored filter is applied and the matching sets go to the
 * inner adapter. The adapter also keeps the keyword so each row can highlight it. An empty result
 * switches to an empty-state message, a list-change event reloads everything, and tapping a row
 * asks the parent fragment to open that folder's videos.
 */
package app.online.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import app.ads.util.MediaSetUtil;
import app.ads.util.ShareUtils;
import app.mediastore.MediaDatabase;
import app.theme.ColorTheme;
import equalizer.view.EmptyStateView;
import theme.ThemeManager;
import bus.Subscribe;
import adapter.BaseRecyclerAdapter.BaseViewHolder;
import event.MusicListChangedEvent;
import com.prisario.music.activity.base.BaseFragment;
import util.TimeFormatUtil;
import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoFolderFragment extends BaseFragment {
    private CustomToolbarLayout toolbarLayout;
    private MusicRecyclerView recyclerView;
    private FolderAdapter adapter;
    private EmptyStateView emptyView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Full list from the last load; filteredSets is reused and refilled on each non-empty filter.
     */
    private List<MediaSet> mediaSets = new ArrayList<>();
    private List<MediaSet> filteredSets = new ArrayList<>();
    /**
     * The current filter, kept across reloads so onDataLoaded can apply it to fresh data.
     */
    private String filterText = "";

    public static VideoFolderFragment newInstance(MediaSet set, String editString) {
        VideoFolderFragment fragment = new VideoFolderFragment();
        Bundle args = new Bundle();
        args.putParcelable("set", set);
        args.putString("editString", editString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_folder;
    }

    @Override
    protected Object loadData(Object arg) {
        // onDataLoaded casts its data to List<MediaSet>, the type this call returns.
        return MediaDatabase.getMediaSets(1, -6, true);
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) { // 接收来自父级传来的 视频文件信息
            MediaSet parentSet = getArguments().getParcelable("set");
            String editString = getArguments().getString("editString");
            // A null editString is allowed, because filterByKeyword treats it like an empty
            // filter.
            filterText = editString;
        }
        TimeFormatUtil.init();

        setHasOptionsMenu(true);
        toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        adapter = new FolderAdapter(inflater);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is turned off; data is reloaded through reloadData instead, here and on
        // list-change events.
        refreshLayout.setEnabled(false);

        // This is created before reloadData so that showMediaSets can switch between list and
        // empty state once data arrives.
        emptyView = new EmptyStateView(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyView.setMessageText(activity.getString(R.string.no_video_file_tips_main));
        emptyView.setImageResId(R.drawable.vector_list_none);
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object arg, Object data) {
        mediaSets = (List<MediaSet>) data;
        // Applies the stored filter again so a reload keeps the current search.
        filterByKeyword(filterText);
    }

    @Override
    public void resetFloatingButton(CustomFloatingActionButton fab, RecyclerLocationView recyclerLocationView) {
        super.resetFloatingButton(fab, recyclerLocationView);
        fab.setAllowShown(false);

        recyclerLocationView.setAllowShown(false);
    }

    /**
     * Matching is a case-insensitive substring test on the set name, and sets with a null name
     * never match. For example, the keyword "cam" matches both "Camera" and "My Cam". A null or
     * empty keyword shows the whole list and is passed on as "" so rows are drawn without
     * highlighting.
     */
    public void filterByKeyword(String keyword) {
        filterText = keyword;
        filteredSets.clear();
        List<MediaSet> list = null;
        if (!TextUtils.isEmpty(keyword)) {
            for (MediaSet set : mediaSets) {
                if (set.getName() != null && set.getName().toLowerCase().contains(keyword.toLowerCase())) {
                    filteredSets.add(set);
                }
            }
            list = filteredSets;
        } else {
            list = mediaSets;
            keyword = "";
        }
        showMediaSets(list, keyword);

    }

    public void showMediaSets(List<MediaSet> sets, String keyword) {
        // Before initViews creates the adapter there is nothing to fill, so the call is dropped;
        // filterByKeyword has already saved the keyword for the next load.
        if (adapter == null) return;
        adapter.setData(sets, keyword);
        // This is decided from the adapter's count after setData, so a null list also counts as
        // empty.
        if (adapter.getItemCount() > 0) {
            emptyView.showList();
        } else {
            emptyView.showEmpty();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        // Any list change reloads all folder sets from the database.
        reloadData();
    }

    @Subscribe
    public void onThemeChanged(ColorTheme theme) {
        super.onSkinChanged(theme);
        activity.refreshTheme();
        // Rebinding makes every visible row run bind again, which picks up the new theme colour
        // for highlighting and applies the theme to the row.
        if (adapter != null) adapter.notifyDataSetChanged();
        ThemeManager.getInstance().applyTheme(rootView);
    }

    /**
     * Holds the list and keyword from the last setData. The list is kept by reference, so when no
     * filter is set it is the fragment's own mediaSets.
     */
    private class FolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private List<MediaSet> sets;
        private String keyword;
        private LayoutInflater inflater;

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public String getKeyword() {
            return keyword;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.bind(sets.get(position));
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(inflater.inflate(R.layout.layout_video_folder_play_list_select, parent, false));
        }

        @Override
        public int getItemCount() {
            return sets == null ? 0 : sets.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setData(List<MediaSet> sets, String keyword) {
            this.sets = sets;
            this.keyword = keyword;
            notifyDataSetChanged();
        }
    }

    private class FolderViewHolder extends BaseViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView nameView;
        TextView countView;
        private MediaSet mediaSet;

        public FolderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_folder_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_num);
            itemView.setOnClickListener(this);
        }

        public void bind(MediaSet set) {
            mediaSet = set;

            // Rows are highlighted only while a filter is active, and the colour comes from the
            // current theme at bind time.
            if (!TextUtils.isEmpty(adapter.getKeyword())) {
                nameView.setText(ShareUtils.highlightMatch(set.getName(), adapter.getKeyword(), ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
            } else {
                nameView.setText(set.getName());
            }


            String countSingle = set.getCount() + "  " + activity.getResources().getString(R.string.des_video_count);
            String countMore = set.getCount() + "  " + activity.getResources().getString(R.string.des_videos_count);
            // A count of exactly 1 uses the singular string, while 0 and every larger count use
            // the plural. For example, 3 gives "3", two spaces and the plural text.
            String countText = set.getCount() == 1 ? countSingle : countMore;
            countView.setText(countText);

            // Every row shows the same default folder icon; no per-folder image is loaded.
            int defaultIcon = MediaSetUtil.getFolderIcon(false);
            ImageLoader.loadImage(iconView, defaultIcon);


            ThemeManager.getInstance().applyTheme(itemView);
        }

        /**
         * Hands this row's set to the parent, which replaces this list with that folder's videos.
         * The parent must be a VideoOrFolderFragment, or the cast fails.
         */
        @Override
        public void onClick(View v) {
            ((VideoOrFolderFragment) getParentFragment()).switchMode(1, mediaSet);
        }
    }
}
