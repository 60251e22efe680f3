/*
 * Searches tracks, albums and artists as the user types into a SearchView placed in the toolbar.
 * loadData builds three sections from MediaDatabase, keeping each section's expanded flag from the
 * adapter's previous sections, and onDataLoaded receives that list and gives it to SearchAdapter.
 * Query changes go to the adapter and the empty view follows its item count. Clicks either open a
 * popup menu for the row's menu button, or play a track or open a set. The fixed default MediaSet
 * is the source for the track section and for playback.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.SearchView;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;
import app.audio.AudioController;
import com.prisario.music.activity.base.BaseFragment;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import app.menu.MediaItemMenu;
import app.menu.MediaSetListMenu;
import popup.BasePopup;
import app.search.MediaItemSearchItem;
import app.search.MediaSetSearchItem;
import app.search.SearchAdapter;
import app.search.SearchItem;
import app.search.SectionItem;
import com.lb.library.KeyboardUtil;
import util.StatusBarUtil;
import equalizer.view.EmptyStateView;

public class SearchFragment extends BaseFragment implements SearchView.QueryTextListener, SearchAdapter.ItemClickListener {

    private EmptyStateView emptyState;
    private SearchView searchView;
    private SearchAdapter adapter;
    /**
     * Used for the track section and for playback; the sign of its id sets the last argument of
     * getItemsInSet, and onMusicListChanged reloads only for events naming this id.
     */
    private final MediaSet mediaSet = MediaSet.createDefault();
    /**
     * Safe before onViewCreated, since nothing happens until the adapter exists.
     */
    private void updateEmptyState() {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                emptyState.showList();
            } else {
                emptyState.showEmpty();
            }
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onItemClick(View view, SearchItem searchItem) {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        BasePopup<BaseActivity> pop;
        if (searchItem.isMediaItem()) {
            MediaItem item = ((MediaItemSearchItem) searchItem).getMediaItem();
            if (view.getId() == R.id.music_item_menu) {
                pop = new MediaItemMenu(activity, item, mediaSet, false);
            } else {
                // Playback loads every track in mediaSet from the database, on the background
                // executor, and starts from the clicked item within that full list.
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> list = MediaDatabase.getItemsInSet(0, mediaSet, mediaSet.getId() < 0);
                        AudioController.getInstance().playFrom(mediaSet, list, item, 2);
                    }
                });
                return;
            }
        } else {
            MediaSet item = ((MediaSetSearchItem) searchItem).getMediaSet();
            if (view.getId() == R.id.music_item_menu) {
                pop = new MediaSetListMenu(activity, item);
            } else {
                ActivityAlbumMusic.start(activity, item);
                return;
            }
        }
        pop.show(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object loadData(Object data) {
        List<SectionItem> oldList = new ArrayList<SectionItem>();
        if (adapter.getSectionCount() > 0) {
            oldList.addAll(adapter.getSections());
        }
        List<SectionItem> list = new ArrayList<SectionItem>(3);
        SectionItem sectionItem = new SectionItem(R.string.tracks);
        sectionItem.setMediaItems(MediaDatabase.getItemsInSet(0, mediaSet, mediaSet.getId() < 0));
        sectionItem.setExpanded(oldList.size() <= 0 || oldList.get(0).isExpanded());
        list.add(sectionItem);
        sectionItem = new SectionItem(R.string.albums);
        sectionItem.setMediaSets(MediaDatabase.getMediaSets(0, -5, true));
        sectionItem.setExpanded(oldList.size() <= 1 || oldList.get(1).isExpanded());
        list.add(sectionItem);
        sectionItem = new SectionItem(R.string.artists);
        sectionItem.setMediaSets(MediaDatabase.getMediaSets(0, -4, true));
        sectionItem.setExpanded(oldList.size() <= 2 || oldList.get(2).isExpanded());
        list.add(sectionItem);
        return list;
    }

    @Override
    public void goBack() {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        super.goBack();
    }

    @Override
    protected void onViewCreated(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarSpace(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        // Match-parent width lets the search field fill the toolbar space after the navigation
        // icon.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.addView(searchView, lp);

        MusicRecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchAdapter(activity);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        emptyState = new EmptyStateView(recyclerView, contentView.findViewById(R.id.layout_list_empty));
        emptyState.setImageResId(R.drawable.vector_no_music);

        // loadData reads the adapter, so loading starts only after the adapter is created.
        reloadData();
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object param, Object data) {
        adapter.setSections((List<SectionItem>) data);
        updateEmptyState();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query is trimmed and lowercased before it reaches the adapter, and the empty view is
        // then set from the adapter's resulting item count.
        adapter.setQuery(newText.trim().toLowerCase());
        updateEmptyState();
        return false;
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        adapter.notifyDataSetChanged();
        final ViewGroup contentView = activity.findViewById(android.R.id.content);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.clearFocus();
            }
        }, 50);
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reloads only when the event marks content as changed and includes this fragment's set
        // id.
        if (event.isContentChanged() && event.containsSet(mediaSet.getId())) {
            reloadData();
        }
    }
}
