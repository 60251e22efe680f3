/*
 * Shows the audio play queue as a reorderable list in a dialog, with buttons to cycle the play
 * mode, save the non-hidden items to a playlist, clear the queue or close. QueueAdapter holds the
 * queue list taken from AudioController. Each QueueViewHolder row plays, removes or favorites its
 * item, and starts a drag from its handle. A drag move is applied both to the adapter list and to
 * the controller, and when the row is released a list-changed event for set -9 is posted. Bus
 * handlers for mode, track and list changes refresh the icon, highlight and title, and they are
 * registered only while the dialog's view exists.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import bus.Subscribe;
import com.prisario.music.activity.base.BaseDialog;
import bus.EventBus;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;
import app.holder.ExternalArgBox;
import app.media.action.ActionParams;
import app.model.IntConfig;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import app.player.SurfaceDisplay;
import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchViewHolder;
import theme.ThemeManager;
import util.ListUtils;
import util.ScreenUtils;
import com.lb.library.ToastUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.view.PlayStateView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CurrentQueueDialog extends BaseDialog implements View.OnClickListener {
    private ImageView modeView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private QueueAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    // set when items were moved during the current drag
    private boolean queueChanged;
    /**
     * Rebinds every row. RecyclerView rejects notifyDataSetChanged while it is computing layout,
     * so in that case the runnable reposts itself 100 ms later. It first removes any pending copy
     * of itself so retries do not pile up.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100);
            }
        }
    };

    public static CurrentQueueDialog newInstance() {
        return new CurrentQueueDialog();
    }

    /**
     * The title is the play mode name followed by "(position/count)" with a one-based position.
     * For example, index 2 in a queue of 10 gives " (3/10)", and an empty queue gives " (0/0)"
     * whatever the current index.
     */
    private void updateTitle() {
        PlayMode savePlayMode = AudioController.getInstance().getPlayMode();
        titleView.setText(PlayModes.getName(savePlayMode));
        int count = adapter.getItemCount();
        int position = count == 0 ? 0 : AudioController.getInstance().getCurrentIndex() + 1;
        titleView.append(" (" + position + "/" + count + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_list_mode:
                // Sets the mode returned by PlayModes.next(0). The icon and title here are
                // refreshed only through onModeChanged.
                AudioController.getInstance().setPlayMode(PlayModes.next(0));
                break;
            case R.id.current_list_close:
                dismiss();
                break;
            case R.id.current_list_delete:
                if (adapter.getItemCount() > 0) {
                    // -9 is the play queue set
                    CommonDialog.newInstanceWithData(4,
                            new ActionParams().setSet(new MediaSet(-9))).show(activity.getDialogFragmentManager(), null);
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
            case R.id.current_list_save:
                // Only non-hidden items are handed to playlist selection. A queue made entirely of
                // hidden items shows the add-list error instead of opening it.
                if (adapter.getItemCount() > 0) {
                    List<MediaItem> items = new ArrayList<>();
                    for (MediaItem item : adapter.items) {
                        if (!item.isHidden()) {
                            items.add(item);
                        }
                    }
                    if (!items.isEmpty()) {
                        ActivityPlaylistSelect.start(activity, items, 0);
                    } else {
                        ToastUtil.show(activity, R.string.add_list_error);
                    }
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_queue, container, false);
        titleView = view.findViewById(R.id.current_list_title);
        modeView = view.findViewById(R.id.current_list_mode);
        modeView.setOnClickListener(this);
        view.findViewById(R.id.current_list_save).setOnClickListener(this);
        view.findViewById(R.id.current_list_delete).setOnClickListener(this);
        view.findViewById(R.id.current_list_close).setOnClickListener(this);

        recyclerView = view.findViewById(R.id.current_list_listview);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QueueAdapter();
        recyclerView.setAdapter(adapter);

        // Swiping is off, so rows can only be reordered. Drags are started by onTouch on a row's
        // drag handle.
        final DragSortCallback callback = new DragSortCallback(null);
        callback.setSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The handlers are called once by hand, after the adapter and views exist because they use
        // them. This fills the list, mode icon, highlight and title before any bus event arrives.
        // onModeChanged ignores its argument and reads the mode from the controller.
        onMusicListChanged(MusicListChangedEvent.create(0, -9));
        onModeChanged(ExternalArgBox.create(AudioController.getInstance().getPlayMode()));
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        // Brings the current track into view when the dialog opens.
        layoutManager.scrollToPosition(AudioController.getInstance().getCurrentIndex());

        // Registered after the initial fill and unregistered in onDestroyView, so the handlers run
        // only while this view exists.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onModeChanged(ExternalArgBox args) {
        PlayMode mode = AudioController.getInstance().getPlayMode();
        modeView.setImageResource(PlayModes.getIcon(mode));
        updateTitle();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Events without an item are ignored. Otherwise a payload refresh updates only the play
        // state of each row instead of rebinding it fully.
        if (adapter != null && event.getItem() != null) {
            adapter.refreshSelection();
            updateTitle();
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Only list changes that include the play queue set -9 reload the adapter from the
        // controller's queue.
        if (event.isListChanged() && event.containsSet(-9) && adapter != null) {
            adapter.setItems(AudioController.getInstance().getQueue(false));
            updateTitle();
        }
        // This check is not limited to set -9: any list-changed event while the queue is empty
        // clears the video display and closes the dialog.
        if (AudioController.getInstance().getQueueSize() < 1 && event.isListChanged()) {
            AudioController.getInstance().setDisplay(SurfaceDisplay.createNullDisplay());
            dismiss();
        }
    }

    @Override
    public int getWindowHeight(Configuration newConfig) {
        // For example, a 2000 px tall screen gives a 1200 px window.
        return (int) (ScreenUtils.getScreenHeight(activity) * 0.6f);
    }

    /**
     * Adapter over the queue list that also receives drag moves as the ItemMoveListener.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<MediaItem> items;

        QueueAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // A move is ignored when there is no list or when either position is outside
            // 0..count-1. The same swap goes to the controller so its order matches the rows, and
            // queueChanged records that this drag changed something.
            if (this.items != null && fromPosition < getItemCount() &&
                    toPosition < getItemCount() && fromPosition > -1 && toPosition > -1) {
                Collections.swap(items, fromPosition, toPosition);
                AudioController.getInstance().moveItem(fromPosition, toPosition);
                updateTitle();
                queueChanged = true;
            }
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView, CurrentQueueDialog.this);
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position, List<Object> payloads) {
            // A non-empty payload, as sent by refreshSelection, updates only the row's play state.
            // Otherwise the base class falls through to the full two-argument bind.
            if (ListUtils.size(payloads) > 0) {
                holder.updatePlayState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(inflater.inflate(R.layout.dialog_queue_item, parent, false));
        }

        /**
         * Replaces the list reference and rebinds all rows; a null list shows as empty.
         */
        void setItems(List<MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void refreshSelection() {
            // Marks every row changed with a payload, so only the highlight and favorite
            // visibility are rebound and the titles are left alone.
            notifyItemRangeChanged(0, getItemCount(), "updateSelect");
        }
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder, View.OnTouchListener {
        ImageView dragHandle;
        ImageView favoriteButton;
        ImageView removeButton;
        TextView titleText;
        TextView artistText;
        PlayStateView stateView;
        MediaItem item;

        QueueViewHolder(View view) {
            super(view);
            dragHandle = view.findViewById(R.id.current_list_drag);
            favoriteButton = view.findViewById(R.id.current_list_favorite);
            removeButton = view.findViewById(R.id.current_list_remove);
            titleText = view.findViewById(R.id.current_list_music_title);
            artistText = view.findViewById(R.id.current_list_item_artist);
            stateView = view.findViewById(R.id.music_item_state);
            favoriteButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            view.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
        }

        @Override
        public void onItemSelected() {
            // Clears the flag when a row is picked up, so the check on release reflects only this
            // drag.
            queueChanged = false;
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            // On release, all rows are rebound so highlights follow the new positions. Controller
            // listeners get IntConfig(0) only if an item moved. The set -9 list event is posted
            // every time and comes back through onMusicListChanged to reload the queue.
            itemView.setAlpha(1);
            refreshRunnable.run();
            if (queueChanged) {
                queueChanged = false;
                AudioController.getInstance().notifyListeners(new IntConfig(0));
            }
            EventBus.getDefault().post(MusicListChangedEvent.create(0, -9));
        }

        public void bind(MediaItem item) {
            this.item = item;
            dragHandle.setBackgroundColor(Color.TRANSPARENT);
            titleText.setText(item.getTitle());
            artistText.setText(item.getArtist());
            favoriteButton.setSelected(item.isFavorite());
            updatePlayState();
        }

        public void updatePlayState() {
            // The playing row is matched by adapter position against the controller's current
            // index, not by item. The rows and the controller's order must therefore stay in step,
            // which is why moves are applied to both.
            boolean playing = getAdapterPosition() == AudioController.getInstance().getCurrentIndex();
            if (playing) {
                titleText.setSelected(true);
                artistText.setSelected(true);
                stateView.setVisibility(true);
            } else {
                titleText.setSelected(false);
                artistText.setSelected(false);
                stateView.setVisibility(false);
            }
            // The favorite button appears only on the playing row and never for a hidden item.
            if (playing && !item.isHidden()) {
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                favoriteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Remove and favorite act on the bound item; a tap anywhere else on the row plays it.
            if (v == removeButton) {
                AudioController.getInstance().removeItems(ListUtils.asList(item));
            } else if (favoriteButton == v) {
                AudioController.getInstance().toggleFavorite(item);
            } else {
                AudioController.getInstance().playItem(item);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts only on ACTION_DOWN of the handle, and only while no layout pass or
            // item animation is running. Returning true consumes that touch; otherwise it passes
            // on.
            if (!recyclerView.isComputingLayout() && !recyclerView.getItemAnimator().isRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this);
                return true;
            }
            return false;
        }
    }
}
