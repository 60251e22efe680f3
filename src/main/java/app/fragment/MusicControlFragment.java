/*
 * Shows a mini player: a looping pager of queue items with title, artist and cover, a play/pause
 * button, a progress bar and a button that opens the queue dialog. Bus events feed one local list,
 * mediaItems. The pager adapter reads its page count and items from that list. onMusicListChanged
 * rebuilds the list from the queue, in shuffle order when shuffle is on, and then moves the pager
 * back to the current item. onViewCreated creates the adapter before it replays the controller's
 * state through the same handlers, so those calls find the views and adapter already set.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.audio.AudioController;
import app.ads.util.AdManager;
import app.ads.util.MediaSetUtil;
import app.dialog.CurrentQueueDialog;
import app.holder.BoolHolder;
import app.holder.ExternalArgBox;
import app.holder.IntHolder;
import app.media.MusicPreferences;
import app.model.IntConfig;
import app.player2.MediaItemTagWriter;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.viewpager.LoopPagerAdapter;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import theme.Theme;
import theme.ThemeManager;
import bus.Subscribe;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import com.prisario.music.activity.base.BaseFragment;
import app.media.ClickGuard;
import image.ImageLoader;
import image.ImageRequest;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class MusicControlFragment extends BaseFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {

    private LoopViewPager controlPager;
    private ControlPagerAdapter pagerAdapter;
    private ImageView playPauseView;
    private ProgressBar progressBar;
    /**
     * Last non-null item from the controller or from a music change event; scrollPagerToCurrent
     * looks it up in mediaItems.
     */
    private MediaItem currentItem;
    /**
     * Pages shown by the pager, never empty after a rebuild: an empty queue gives one empty
     * placeholder item, and a two-item queue is doubled, so queue A, B gives pages A, B, A, B.
     */
    private final List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Shuffle flag the list was last built with; onModeChanged rebuilds only when the controller's
     * flag differs from it.
     */
    private boolean loopMode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_control;
    }

    public static Fragment newInstance() {
        return new MusicControlFragment();
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        currentItem = AudioController.getInstance().getCurrentItem();
        loopMode = AudioController.getInstance().getPlayMode().isShuffle();
        controlPager = view.findViewById(R.id.main_control_pager);
        pagerAdapter = new ControlPagerAdapter(inflater);
        controlPager.setAdapter(pagerAdapter);
        controlPager.addOnPageChangeListener(this);
        view.findViewById(R.id.main_list).setOnClickListener(this);
        playPauseView = view.findViewById(R.id.main_play_pause);
        playPauseView.setOnClickListener(this);
        progressBar = view.findViewById(R.id.main_music_progress);

        // initial state when fragment is first shown
        onMusicListChanged(MusicListChangedEvent.create(0, -9));
        onMusicStateChanged(BoolHolder.create(AudioController.getInstance().isPlaying()));
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));
        onModeChanged(ExternalArgBox.create(AudioController.getInstance().getPlayMode()));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position, boolean byUser) {
        // Pages selected from code, as by scrollPagerToCurrent, change nothing here; only a user
        // swipe starts playback.
        if (byUser) {
            // The first user swipe while the loop hint is active turns the hint off, both in the
            // adapter and in the stored preference. It then repaints the visible pages, which show
            // the artist again.
            if (pagerAdapter.canLoop()) {
                pagerAdapter.loopEnabled = false;
                MusicPreferences.getSharedInstance().setSlidingSwitch(false);
                for (LoopPagerAdapter.PageHolder holder : pagerAdapter.getActiveHolders()) {
                    ((ControlPageHolder) holder).updateArtistText(pagerAdapter.canLoop());
                }
            }
            // The queue index is looked up by item rather than by page number, because page
            // positions differ from queue indexes in shuffle order and when a two-item list is
            // doubled.
            int index = MediaItemTagWriter.positionOf(AudioController.getInstance().getQueue(true), mediaItems.get(position), 0);
            AudioController.getInstance().playIndex(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int scrollState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_list) {
            // ClickGuard gates only the list button here; play/pause toggles on every click.
            if (!ClickGuard.check()) {
                return;
            }
            CurrentQueueDialog.newInstance().show(getParentFragmentManager(), null);
        } else if (id == R.id.main_play_pause) {
            AudioController.getInstance().togglePlay();
        }
    }

    @Subscribe
    public void onModeChanged(ExternalArgBox externalArgBox) {
        boolean isSubset = AudioController.getInstance().getPlayMode().isShuffle();
        // The list is rebuilt only when shuffle turns on or off, since only that changes the page
        // order.
        if (loopMode != isSubset) {
            loopMode = isSubset;
            onMusicListChanged(MusicListChangedEvent.create(0, -9));
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // A null item leaves the pager, the progress bar and the current item as they were.
        if (event.getItem() == null) {
            return;
        }
        currentItem = event.getItem();
        // The progress bar counts in the same units as the item's duration and the controller's
        // current position.
        progressBar.setMax(currentItem.getDuration());
        scrollPagerToCurrent();
        // Rebinds every active page, so titles, artists and covers follow the list even when the
        // page count stays the same.
        for (LoopPagerAdapter.PageHolder holder : pagerAdapter.getActiveHolders()) {
            ((ControlPageHolder) holder).bind(mediaItems.get(holder.getPosition()), pagerAdapter.canLoop());
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        if (!event.isValid()) {
            return;
        }
        // Events of any other type are ignored.
        if (event.matchesType(-9)) {
            loopMode = AudioController.getInstance().getPlayMode().isShuffle();
            List<MediaItem> list = AudioController.getInstance().getQueue(false);
            mediaItems.clear();
            if (loopMode) {
                int[] ids = AudioController.getInstance().getPlayMode().getOrder();
                if (ids != null) {
                    // Order entries are queue indexes, and any at or beyond the queue size are
                    // skipped. For example, queue size 3 with order 2, 0, 5, 1 gives pages 2, 0,
                    // 1.
                    for (int id : ids) {
                        if (id < list.size()) {
                            mediaItems.add(list.get(id));
                        }
                    }
                }
            } else {
                mediaItems.addAll(list);
            }
            if (mediaItems.isEmpty()) {
                mediaItems.add(MediaItem.createEmpty(0));
            } else if (mediaItems.size() == 2) {
                for (int i = 0; i < 2; i++) {
                    mediaItems.add(mediaItems.get(i));
                }
            }
            // Calls that arrive before the adapter exists only build the list; onViewCreated's own
            // call already finds the adapter set.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataChanged();
                scrollPagerToCurrent();
                onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));
            }
        }
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder progress) {
        progressBar.setProgress(progress.getValue());
    }

    @Subscribe
    public void onMusicStateChanged(BoolHolder booleanHolder) {
        playPauseView.setSelected(booleanHolder.getFlag());
    }

    @Override
    public void onCustomEvent(Object arg) {
        super.onCustomEvent(arg);
        // An IntConfig custom event rebuilds the page list the same way a queue change of type -9
        // does.
        if (arg instanceof IntConfig) {
            onMusicListChanged(MusicListChangedEvent.create(0, -9));
        }
    }

    /**
     * Moves the pager to the playing item without animation. If the play index is out of range or
     * holds another item, as when subset positions differ from play list positions, the first
     * position of the current item is used, or the first page when the item is absent.
     */
    private void scrollPagerToCurrent() {
        int index = AudioController.getInstance().getCurrentIndex();
        if (index < 0 || index >= mediaItems.size() || !mediaItems.get(index).equals(currentItem)) {
            index = Math.max(0, mediaItems.indexOf(currentItem));
        }
        controlPager.setCurrentItem(index, false);
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
        if (pagerAdapter == null) {
            return;
        }
        // Computed once, so every holder, visible or cached, gets the same loop hint state.
        boolean canLoop = pagerAdapter.canLoop();
        for (LoopPagerAdapter.PageHolder holder : pagerAdapter.getActiveHolders()) {
            if (holder == null) {
                continue;
            }
            ControlPageHolder pageHolder = (ControlPageHolder) holder;
            // Rebinding with the item already bound reapplies the theme through bind without
            // changing content.
            pageHolder.bind(pageHolder.boundItem, canLoop);
        }
        for (LoopPagerAdapter.PageHolder holder : pagerAdapter.getCachedHolders()) {
            if (holder == null) {
                continue;
            }
            ControlPageHolder pageHolder = (ControlPageHolder) holder;
            pageHolder.bind(pageHolder.boundItem, canLoop);
        }
    }

    private class ControlPagerAdapter extends LoopPagerAdapter {
        /**
         * Starts from the stored preference and is only ever switched off, by a user swipe.
         */
        private boolean loopEnabled;
        private LayoutInflater inflater;

        ControlPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.loopEnabled = MusicPreferences.getSharedInstance().isSlidingSwitch();
        }

        private boolean canLoop() {
            // With a single page there is nothing to slide to, so the hint is not shown.
            return loopEnabled && getCount() > 1;
        }

        @Override
        public int getCount() {
            return mediaItems.size();
        }

        @Override
        public boolean needsUpdate(PageHolder holder) {
            // A page is rebound only when the list item at its position no longer equals the item
            // it shows.
            return !mediaItems.get(holder.getPosition()).equals(((ControlPageHolder) holder).boundItem);
        }

        @Override
        public void updateItem(PageHolder holder) {
            MediaItem item = mediaItems.get(holder.getPosition());
            ((ControlPageHolder) holder).bind(item, canLoop());
        }

        @Override
        public PageHolder createHolder(int position) {
            PageHolder holder = new ControlPageHolder(inflater.inflate(R.layout.item_main_control_pager, null));
            return holder;
        }
    }

    private class ControlPageHolder extends LoopPagerAdapter.PageHolder implements View.OnClickListener {
        TextView titleView;
        TextView artistView;
        ImageView albumView;
        MediaItem boundItem;

        ControlPageHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_main_control_title);
            artistView = view.findViewById(R.id.item_main_control_artist);
            albumView = view.findViewById(R.id.item_main_control_album);
            view.setOnClickListener(this);
        }

        void bind(MediaItem item, boolean isLoop) {
            boundItem = item;
            titleView.setText(item.getTitle());
            if (isLoop) {
                // While looping is possible, the artist row shows a slide hint instead of the
                // artist.
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                artistView.setText(item.getArtist());
            }
            ImageLoader.display(albumView, new ImageRequest(item).setPlaceholder(MediaSetUtil.getSetIcon(-1)));
            ThemeManager.getInstance().applyTheme(itemView);
        }

        void updateArtistText(boolean isLoop) {
            if (isLoop) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                // Falls back to a fixed text when the holder has not been bound yet.
                artistView.setText(boundItem != null ? boundItem.getArtist() : "Artist");
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping a page opens the full player and marks an ad as pending; clicks that
            // ClickGuard rejects do nothing.
            if (ClickGuard.check()) {
                AndroidUtil.start(activity, MusicPlayActivity.class);
                AdManager.setAdPending(true);
            }
        }
    }
}
