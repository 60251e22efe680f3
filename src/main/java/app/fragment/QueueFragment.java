/*
 * Shows the audio controller's play queue as a reorderable list, with a toolbar title giving the
 * current position over the queue size and menu actions to clear the queue or save its non-remote
 * items to a playlist. onViewCreated wires the toolbar, recycler, empty-state view and an
 * ItemTouchHelper, then calls the two bus handlers directly so the list and title are filled
 * before any event arrives. The adapter binds the list returned by
 * AudioController.getQueue(false), and each drag step swaps that list and forwards the same swap
 * to the controller. The orderChanged field is shared by the adapter's move callback and the view
 * holder's drag start and drag end callbacks.
 */
package app.fragment;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.WrapContentLinearLayoutManager;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.PlayStateView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bus.Subscribe;
import app.audio.AudioController;
import com.prisario.music.activity.base.BaseFragment;
import app.dialog.CommonDialog;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import bus.EventBus;
import app.holder.ExternalArgBox;
import app.media.action.ActionParams;
import app.menu.MediaItemQueueMenu;
import app.model.IntConfig;
import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchViewHolder;
import theme.Theme;
import theme.ThemeManager;
import app.media.ClickGuard;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.TimeFormatUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;
import equalizer.view.EmptyStateView;

/**
 * Listens for its own toolbar menu clicks, and is also the theme handler passed for every queue
 * row, so row styling goes through applyTheme below.
 */
public class QueueFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    private MusicRecyclerView recyclerView;
    private WrapContentLinearLayoutManager layoutManager;
    private Toolbar toolbar;
    private QueueAdapter adapter;
    private EmptyStateView emptyState;
    private ItemTouchHelper touchHelper;
    /**
     * Reset when a drag starts, set by each in-range swap, and read and cleared when the drag
     * ends, so one IntConfig(0) notification goes out per drag that actually moved something.
     */
    private boolean orderChanged;

    public static QueueFragment newInstance() {
        return new QueueFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue;
    }

    /**
     * True only when the host activity is the player screen; applyTheme then uses white instead of
     * the theme's text color.
     */
    private boolean isHostedInPlayer() {
        return activity instanceof MusicPlayActivity;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Both branches return true, so the base class does not style these views again; any other
        // tag falls through to BaseFragment.
        if ("queueItemColor".equals(tag) || "itemTextColor".equals(tag)) {
            // The player screen always uses white content
            int textColor = isHostedInPlayer() ? Color.WHITE : theme.getTextColor();
            int accentColor = theme.getAccentColor();
            // Text gets a state list built from the text color and the accent color, and bound
            // rows call setSelected on the playing item, so that row can show the accent color.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils2.createColorStateList(textColor, accentColor));
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(textColor, 1));
            }
            return true;
        } else if ("Toolbar".equals(tag)) {
            int tintColor = isHostedInPlayer() ? Color.WHITE : theme.getTextColor();
            Toolbar toolbar = (Toolbar) view;
            toolbar.setTitleTextAppearance(toolbar.getContext(), R.style.Non_White_Toolbar_Title);
            int count = toolbar.getChildCount();
            // The navigation button, title and menu view are created inside the Toolbar, so they
            // are reached by walking its direct children; each gets a transparent background that
            // shows the pressed color and is tinted with tintColor.
            for (int a = 0; a < count; a++) {
                View childView = toolbar.getChildAt(a);
                if (childView instanceof AppCompatImageButton) {
                    ViewUtil.setBackground(childView, ColorUtils.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
                    ((AppCompatImageButton) childView).setColorFilter(new LightingColorFilter(tintColor, 1));
                } else if (childView instanceof AppCompatImageView) {
                    ViewUtil.setBackground(childView, ColorUtils.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
                    ((AppCompatImageView) childView).setColorFilter(new LightingColorFilter(tintColor, 1));
                } else if (childView instanceof AppCompatTextView) {
                    ViewUtil.setBackground(childView, ColorUtils.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
                    ((AppCompatTextView) childView).setTextColor(tintColor);
                } else if (childView instanceof ActionMenuView) {
                    ActionMenuView actionMenuView = (ActionMenuView) childView;
                    int childCount = actionMenuView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View actionView = actionMenuView.getChildAt(i);
                        if (actionView instanceof ActionMenuItemView) {
                            ViewUtil.setBackground(actionView, ColorUtils.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
                            ActionMenuItemView actionMenuItemView = (ActionMenuItemView) actionView;
                            actionMenuItemView.setTextColor(tintColor);

                            // Only index 0, the left compound drawable where an icon item shows
                            // its icon, is tinted; text-only items have null there and get just
                            // the text color.
                            Drawable drawable = actionMenuItemView.getCompoundDrawables()[0];
                            if (drawable != null) {
                                drawable.setColorFilter(new LightingColorFilter(tintColor, 1));
                                actionMenuItemView.setCompoundDrawables(drawable, null, null, null);
                            }
                        }
                    }
                }
            }
            return true;
        }

        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected void onViewCreated(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarSpace(contentView.findViewById(R.id.status_bar_space));
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Zero inset removes the gap between the navigation icon and the title.
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.inflateMenu(R.menu.menu_fragment_queue);
        toolbar.setOnMenuItemClickListener(this);

        recyclerView = contentView.findViewById(R.id.recyclerview);
        emptyState = new EmptyStateView(recyclerView, contentView.findViewById(R.id.layout_list_empty), activity);

        layoutManager = new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView its own size does not depend on adapter contents, so
        // content changes need no re-measure of the list itself.
        recyclerView.setHasFixedSize(true);
        adapter = new QueueAdapter(inflater);
        recyclerView.setAdapter(adapter);

        // Swipe is switched off, so rows can only be reordered; drags are started from each row's
        // handle in QueueViewHolder.onTouch.
        DragSortCallback dragSortCallback = new DragSortCallback(null);
        dragSortCallback.setSwipeEnabled(false);
        touchHelper = new ItemTouchHelper(dragSortCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        // The event is built with set id -9, the id onMusicListChanged checks for, so this direct
        // call fills the list at once.
        onMusicListChanged(MusicListChangedEvent.create(AudioController.getInstance().getQueueSize(), -9));
        onModeChanged(ExternalArgBox.create(AudioController.getInstance().getPlayMode()));
        scrollToNowPlaying();
    }

    private void scrollToNowPlaying() {
        // Puts the current item at the top of the viewport with offset 0.
        layoutManager.scrollToPositionWithOffset(AudioController.getInstance().getCurrentIndex(), 0);
        layoutManager.setStackFromEnd(false);
    }

    private void updateTitle() {
        // The position is 1-based: with current index 2 in a queue of 5 the title ends with
        // "(3/5)"; an empty queue shows "(0/0)" whatever the current index is.
        int playPosition, count = adapter.getItemCount();
        playPosition = count == 0 ? 0 : AudioController.getInstance().getCurrentIndex() + 1;
        toolbar.setTitle(activity.getString(R.string.now_playing) + " (" + playPosition + "/" + count + ")");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Always returns true, so the click counts as handled even when ClickGuard rejects a
        // repeated tap or the id is not matched.
        switch (item.getItemId()) {
            case R.id.menu_clear: {
                if (!ClickGuard.isClickAllowed()) {
                    return true;
                }
                if (adapter.getItemCount() != 0) {
                    // The queue is passed to CommonDialog as a MediaSet with id -9 and the queue
                    // size as its count.
                    MediaSet mediaSet = new MediaSet(-9);
                    mediaSet.setCount(AudioController.getInstance().getQueueSize());
                    CommonDialog.newInstanceWithData(4, new ActionParams().setSet(mediaSet)).show(activity.getSupportFragmentManager(), null);
                } else {
                    ToastUtil.show(activity, R.string.no_music_enqueue);
                }
                break;
            }
            case R.id.menu_save: {
                if (!ClickGuard.isClickAllowed()) {
                    return true;
                }
                if (adapter.getItemCount() > 0) {
                    List<MediaItem> list = new ArrayList<>();
                    // Remote items are left out; if every queued item is remote the list ends up
                    // empty and a toast is shown instead of starting ActivityPlaylistSelect.
                    for (MediaItem item1 : adapter.items) {
                        if (!item1.isRemote()) {
                            list.add(item1);
                        }
                    }
                    if (!list.isEmpty()) {
                        ActivityPlaylistSelect.start(activity, list, 0);
                    } else {
                        ToastUtil.show(activity, R.string.add_list_error);
                    }
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
            }
        }
        return true;
    }

    @Subscribe
    public void onModeChanged(ExternalArgBox event) {
        updateTitle();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Events can arrive before onViewCreated has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateTitle();
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Reacts only to events that include set id -9, the id the queue is also given in
        // menu_clear; the adapter is reloaded from the controller, and the empty view is shown or
        // hidden from the new count.
        if (adapter != null && event.containsSet(-9)) {
            adapter.setItems(AudioController.getInstance().getQueue(false));
            if (adapter.getItemCount() == 0) {
                emptyState.showEmpty();
            } else {
                emptyState.showList();
            }
            updateTitle();
        }
    }

    /**
     * Binds the list handed to setItems; onItemMoved changes that list in place and forwards the
     * same move to the controller, so both keep the same order.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> implements ItemMoveListener {

        private List<MediaItem> items;
        private final LayoutInflater inflater;
        private final int itemViewType;

        QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Fixed at construction from orientation, 1 in landscape and 2 otherwise, and returned
            // for every position.
            itemViewType = ScreenUtils.isLandscape(activity) ? 1 : 2;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            if (items == null) {
                return;
            }
            // Both positions must lie in 0..count-1; with 5 items a move from 4 to 5 is ignored
            // and the controller is not called.
            if (fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
                Collections.swap(items, fromPosition, toPosition);
                AudioController.getInstance().moveItem(fromPosition, toPosition);
                // Recorded so that onItemClear stores a new sort config only when the order
                // really changed.
                orderChanged = true;
            }
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position) {
            MediaItem musicSet = items.get(position);
            holder.mediaItem = musicSet;
            holder.titleView.setText(musicSet.getTitle());
            // The row at the controller's current index is selected, hides its duration and shows
            // the play-state view; every other row is explicitly reset because holders are reused
            // for other positions.
            if (position == AudioController.getInstance().getCurrentIndex()) {
                holder.titleView.setSelected(true);
                holder.extraView.setSelected(true);
                holder.durationView.setVisibility(View.GONE);
                holder.stateView.setVisibility(true);
            } else {
                holder.titleView.setSelected(false);
                holder.extraView.setSelected(false);
                holder.durationView.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(false);
            }
            // TextUtils.isEmpty covers both null and "", hiding the artist line for either.
            if (TextUtils.isEmpty(musicSet.getArtist())) {
                holder.extraView.setVisibility(View.GONE);
            } else {
                holder.extraView.setVisibility(View.VISIBLE);
            }
            holder.extraView.setText(musicSet.getArtist());
            holder.durationView.setText(TimeFormatUtil.formatDuration(musicSet.getDuration()));
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(inflater.inflate(R.layout.fragment_queue_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return itemViewType;
        }

        public void setItems(List<MediaItem> list) {
            this.items = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Row for one queue item: tapping the row plays it, the menu button opens MediaItemQueueMenu
     * for the bound item, and a touch-down on the drag handle starts a drag, which onItemSelected
     * and onItemClear bracket.
     */
    private class QueueViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder, View.OnClickListener, View.OnTouchListener {

        View dividerView;
        TextView titleView;
        TextView extraView;
        TextView durationView;
        ImageView dragHandle, menuButton;
        PlayStateView stateView;
        MediaItem mediaItem;

        QueueViewHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.music_item_drag);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            durationView = itemView.findViewById(R.id.music_item_duration);
            stateView = itemView.findViewById(R.id.music_item_state);
            dividerView = itemView.findViewById(R.id.music_item_divider);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);

            // Passing the fragment makes the row's tagged views go through
            // QueueFragment.applyTheme.
            ThemeManager.getInstance().applyTheme(itemView, QueueFragment.this);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            updateTitle();
            if (!AudioController.getInstance().getPlayMode().isShuffle()) {
                EventBus.getInstance().post(MusicListChangedEvent.create(0, -9));
            }
            AudioController.getInstance().saveQueue();
            refreshRunnable.run();
            if (orderChanged) {
                orderChanged = false;
                AudioController.getInstance().notifyListeners(new IntConfig(0));
            }
        }

        @Override
        public void onItemSelected() {
            // Cleared at drag start so swaps from an earlier drag are not counted; 0.6 alpha marks
            // the lifted row until onItemClear sets it back to 1.
            orderChanged = false;
            itemView.setAlpha(0.6f);
        }

        // Retries until the RecyclerView has finished its layout pass
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Removing before posting keeps at most one pending retry; the runnable
                    // reposts itself every 100 ms until no layout is being computed.
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                new MediaItemQueueMenu(activity, mediaItem).show(v);
            } else {
                // The position is read at click time, so a row moved by a drag plays from its new
                // index.
                AudioController.getInstance().playIndex(getAdapterPosition());
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches during a layout pass, or while the item animator is running, are passed
            // through unconsumed.
            if (recyclerView.isComputingLayout() || recyclerView.getItemAnimator().isRunning()) {
                return false;
            }
            // Only ACTION_DOWN starts a drag and is consumed; the ItemTouchHelper attached to the
            // recycler then follows the rest of the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    touchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }

}
