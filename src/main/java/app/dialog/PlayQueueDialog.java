/*
 * Shows the current video play queue in a dialog half the screen tall, with a header for play mode
 * and item count, and rows that can be tapped, removed or reordered by dragging. QueueAdapter
 * holds the list taken from VideoPlaybackController, and QueueItemHolder sends row actions back to
 * the controller. The three @Subscribe handlers are fed once by hand in onCreateView and
 * afterwards by the EventBus, so the first fill and later updates take the same path. Registration
 * happens only after all views exist, and unregistration happens in onDestroyView.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.PlayStateView;

import free.online.hd.video.player.R;

import java.util.Collections;
import java.util.List;

import com.prisario.music.activity.base.BaseDialog;
import bus.EventBus;
import bus.Subscribe;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import executor.BackgroundExecutor;
import app.holder.ExternalArgBox;
import app.player.SurfaceDisplay;
import app.player2.VideoPlaybackController;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchViewHolder;
import theme.Theme;
import theme.ThemeManager;
import util.ListUtils;
import util.ScreenUtils;

public class PlayQueueDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView recyclerView;
    private QueueAdapter adapter;
    /**
     * Shared with every QueueItemHolder, whose drag-handle touch listener calls startDrag on it.
     */
    private androidx.recyclerview.widget.ItemTouchHelper touchHelper;
    private LinearLayoutManager layoutManager;
    private LinearLayout styleLayout;
    private ImageView styleImage;
    private TextView styleText;
    private TextView sizeText;

    public static PlayQueueDialog newInstance() {
        return new PlayQueueDialog();
    }

    /**
     * Views tagged dividerLineColor get the theme's divider color and report the tag as handled;
     * every other tag falls through to the base dialog.
     */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dividerLineColor".equals(tag)) {
            view.setBackgroundColor(theme.getDividerColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Half the screen height, truncated to an int; a 1920-pixel screen gives a 960-pixel window.
     */
    @Override
    public int getWindowHeight(Configuration configuration) {
        return (int) (ScreenUtils.getScreenHeight(activity) * 0.50f);
    }

    @Override
    public void onClick(View v) {
        // The mode row hands the mode returned by PlayModes.nextMode(1) to the controller; the
        // icon and label are not updated here, only when onModeChanged runs.
        switch (v.getId()) {
            case R.id.layout_queue_style:
                VideoPlaybackController.getInstance().setPlayMode(PlayModes.nextMode(1));
                break;
            case R.id.image_close_queue:
                dismiss();
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are torn down stops bus events from writing into detached
        // views.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onModeChanged(ExternalArgBox arg) {
        PlayMode playMode = VideoPlaybackController.getInstance().getPlayMode();
        styleImage.setImageResource(PlayModes.getModeIcon(playMode));
        updateInfo();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        if (adapter != null && event.getItem() != null) {
            adapter.refreshSelection();
            updateInfo();
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        if (event.isListChanged()) {
            if (event.isListId(-9) && adapter != null) {
                adapter.setItems(VideoPlaybackController.getInstance().getPlayQueue(false));
                updateInfo();
            }
        }
        // Any changed-list event that leaves the queue empty swaps in a null display and closes
        // the dialog, whatever list id the event carries.
        if (VideoPlaybackController.getInstance().getQueueCount()<1&&event.isListChanged()){
            VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createNullDisplay());
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_queue_list, container, false);
        TextView queueName = view.findViewById(R.id.tv_queue_name);
        styleText = view.findViewById(R.id.tv_queue_style);
        sizeText = view.findViewById(R.id.tv_list_size);
        styleLayout = view.findViewById(R.id.layout_queue_style);
        styleImage = view.findViewById(R.id.image_queue_style);
        styleLayout.setOnClickListener(this);
        view.findViewById(R.id.image_close_queue).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.current_list_listview);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QueueAdapter();
        recyclerView.setAdapter(adapter);

        // Swiping is turned off, so rows cannot be swiped away; reordering starts only from the
        // drag handle's touch listener.
        DragSortCallback dragSortCallback = new DragSortCallback(null);
        dragSortCallback.setSwipeEnabled(false);
        touchHelper = new androidx.recyclerview.widget.ItemTouchHelper(dragSortCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Initial content goes through the same handlers the bus later calls, using events built
        // here from the controller's current state.
        onMusicListChanged(MusicListChangedEvent.create(1, -9));
        onModeChanged(ExternalArgBox.create(VideoPlaybackController.getInstance().getPlayMode()));
        onMusicChanged(MusicChangedEvent.create(VideoPlaybackController.getInstance().getCurrentItem()));
        // Brings the controller's current queue position into view when the dialog opens.
        layoutManager.scrollToPosition(VideoPlaybackController.getInstance().getQueueIndex());
        ThemeManager.getInstance().applyTheme(view, this);
        // Registered last so no bus event can arrive before the adapter and header views are
        // ready.
        EventBus.getInstance().register(this);
        return view;
    }

    /**
     * Holds the list it is given as is and binds one QueueItemHolder per entry; reorder callbacks
     * go both into that list and to the controller.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueItemHolder> implements ItemMoveListener {
        private LayoutInflater inflater = LayoutInflater.from(activity);
        private List<MediaItem> items;

        QueueAdapter() {
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Returns without change for a null list or any position outside 0 to getItemCount() -
            // 1.
            if (items == null || fromPosition >= getItemCount() || toPosition >= getItemCount() || fromPosition <= -1
                    || toPosition <= -1)
                return;
            // The local list and the controller get the same pair of positions, keeping the shown
            // order in step with the queue; for 2 and 3, the entries at those indexes trade
            // places.
            Collections.swap(items, fromPosition, toPosition);
            VideoPlaybackController.getInstance().moveItem(fromPosition, toPosition);
            updateInfo();

        }

        @Override
        public void onBindViewHolder(QueueItemHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(QueueItemHolder holder, int position, List<Object> payloads) {
            // Any non-empty payload, such as the one refreshSelection sends, only updates the
            // highlight instead of rebinding title, artist and favorite state.
            if (ListUtils.size(payloads) > 0) {
                holder.updateSelectState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public QueueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueItemHolder(inflater.inflate(R.layout.dialog_video_queue_list_item, parent, false));
        }

        /**
         * Replaces the whole list and redraws every row; a null list shows as empty because
         * getItemCount returns 0.
         */
        void setItems(List<MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Marks every row as changed with a payload, which reaches the payload overload of
         * onBindViewHolder above.
         */
        public void refreshSelection() {
            notifyItemRangeChanged(0, getItemCount(), "updateSelect");
        }
    }

    // Refreshes the list, retrying later while the RecyclerView is still computing its layout
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Calling removeCallbacks before posting keeps at most one retry pending, so repeated
            // calls during a layout pass do not pile up; it tries again every 100 ms until layout
            // is done.
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100);
            }
        }
    };

    /**
     * Binds one queue entry and sends its taps, remove, favorite and drag events to the controller
     * and the adapter's touch helper.
     */
    private class QueueItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            ItemTouchViewHolder, View.OnTouchListener {
        ImageView dragHandle, removeButton, favoriteButton;
        TextView titleText, artistText;
        MediaItem item;
        PlayStateView stateView;

        QueueItemHolder(View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.current_list_drag);
            favoriteButton = itemView.findViewById(R.id.current_list_favorite);
            removeButton = itemView.findViewById(R.id.current_list_remove);
            titleText = itemView.findViewById(R.id.current_list_music_title);
            artistText = itemView.findViewById(R.id.current_list_item_artist);
            stateView = itemView.findViewById(R.id.music_item_state);

            favoriteButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            // Each new row is themed once when created, not on every bind.
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
            refreshTask.run();
            EventBus.getInstance().post(MusicListChangedEvent.create(0, -9));
        }

        @Override
        public void onItemSelected() {
            // The dragged row is dimmed to 60% opacity until onItemClear restores it.
            itemView.setAlpha(0.6f);
        }

        public void bind(MediaItem value) {
            this.item = value;
            titleText.setText(value.getTitle());
            // An empty or missing artist hides the line entirely instead of showing blank text.
            if (TextUtils.isEmpty(value.getArtist())) {
                artistText.setVisibility(View.GONE);
            } else {
                artistText.setVisibility(View.VISIBLE);
                artistText.setText(value.getArtist());
            }
            favoriteButton.setSelected(value.isFavorite());
            updateSelectState();
        }

        /**
         * A row counts as current when its adapter position equals the controller's queue index,
         * which highlights the title and artist and shows the play-state view.
         */
        public void updateSelectState() {
            final boolean current = getAdapterPosition() == VideoPlaybackController.getInstance().getQueueIndex();
            if (current) {
                titleText.setSelected(true);
                artistText.setSelected(true);
                stateView.setVisibility(true);
            } else {
                titleText.setSelected(false);
                artistText.setSelected(false);
                stateView.setVisibility(false);
            }
            // The favorite button is hidden on every selection update, and bind calls this, so it
            // never stays visible after binding.
            favoriteButton.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (v == removeButton) {
                VideoPlaybackController.getInstance().removeItem(item);
            } else if (favoriteButton == v) {
                VideoPlaybackController.getInstance().toggleFavorite(item);
            } else {
                // Runs off the main thread: a tap on the current item while it plays pauses it;
                // any other tap starts the adapter's list from this item.
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoPlaybackController.getInstance().isCurrentItem(item) && VideoPlaybackController.getInstance().isPlaying()) {
                            VideoPlaybackController.getInstance().pause();
                        } else {
                            VideoPlaybackController.getInstance().playListFromItem(adapter.items, item);
                        }
                    }
                });
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!recyclerView.isComputingLayout()
                    && !recyclerView.getItemAnimator().isRunning()
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }

    /**
     * Refreshes the header from the controller's play mode and the adapter's row count; the count
     * is turned into text by concatenating it with an empty string.
     */
    private void updateInfo() {
        PlayMode playMode = VideoPlaybackController.getInstance().getPlayMode();
        styleText.setText(PlayModes.getModeName(playMode));
        int count = adapter.getItemCount();
        sizeText.setText(count + "");
    }
}
