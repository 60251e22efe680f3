/*
 * Shows the current play queue in a bottom sheet, with the play mode in its title and icon and
 * buttons to change the mode, save to a playlist, delete, and close. createContentView builds the
 * list and then calls the three event handlers directly to load the initial state before
 * registering with EventBus; onDestroyView unregisters. After that, queue, track and mode events
 * keep the rows and title in sync, and the sheet closes itself once a list change leaves the queue
 * empty.
 */
package com.prisario.music.dialog;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import binding.DialogBinding;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import controller.PlaybackController;

import dialogsupport.QueueAdapter;

import eventbus.EventBus;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import modeevent.ModeEvent;

import musicevent.MusicChangedEvent;
import musicevent.MusicListEvent;

import player.PlaybackUtils;

import playmode.PlayMode;

import playstate.PlaybackState;

import subscriber.Subscribe;

import task.UpdateRunnable;

import touch.ItemTouchCallback;

import utils.ViewUtils;

public class DialogQueue extends BaseBottomDialog implements View.OnClickListener {
    public QueueAdapter queueAdapter;
    public RecyclerView recyclerView;
    public TextView titleView;
    public ImageView modeIcon;
    public boolean pendingRefresh;

    public final UpdateRunnable updateTask = new UpdateRunnable(this, 19);

    public androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;

    public LinearLayoutManager layoutManager;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.dialog_queue, parent, false);
        titleView = (TextView) root.findViewById(R.id.current_list_title);
        modeIcon = (ImageView) root.findViewById(R.id.current_list_mode);
        modeIcon.setOnClickListener(this);
        root.findViewById(R.id.current_list_save).setOnClickListener(this);
        root.findViewById(R.id.current_list_delete).setOnClickListener(this);
        root.findViewById(R.id.current_list_close).setOnClickListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.current_list_listview);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(root.getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(queueAdapter = new QueueAdapter(this));
        ItemTouchCallback touchCallback = new ItemTouchCallback(null);
        // Drag reordering is turned off on the callback before the helper attaches it to the list.
        touchCallback.dragEnabled = false;
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Manual first calls: a list event for set -9, the id this dialog treats as the queue,
        // loads the items, then mode and current-track events set the icon and title.
        onMusicListChanged(MusicListEvent.create(0, -9));
        PlayMode playMode = PlaybackUtils.getInstance().queue.playMode;
        onModeChanged(new ModeEvent());
        onMusicChanged(new MusicChangedEvent(PlaybackUtils.getInstance().getCurrentItem()));
        // Scrolls so the current item is in view when the sheet opens.
        layoutManager.scrollToPosition(PlaybackUtils.getInstance().queue.getCurrentIndex());
        // Registered only after the views and adapter exist; onDestroyView unregisters before the
        // view is torn down.
        EventBus.getInstance().register(this);
        return root;
    }

    @Override
    public final int getSheetHeight(Configuration newConfig) {
        // Fixed at 60% of screen height in any orientation; e.g. a 2000 px screen gives 1200 px.
        return (int) (0.6f * ViewUtils.getScreenHeight(activity));
    }

    public final void updateTitle() {
        PlayMode playMode = PlaybackUtils.getInstance().queue.playMode;
        // The index from c_2.q picks the title: 0 one-cycle, 2 list cycle, 3 random, 4 no
        // auto-play, and anything else plain list.
        int modeIndex = com.bumptech.glide.c_2.q(playMode);
        titleView.setText(modeIndex != 0
                ? modeIndex != 2
                ? modeIndex != 3 ? modeIndex != 4 ? R.string.play_mode_list : R.string.pay_mode_no_auto_play
                : R.string.play_mode_list_rand : R.string.play_mode_list_cycle : R.string.play_mode_one_cycle);
        int count = queueAdapter.getItemCount();
        // The position is shown 1-based, or as 0 when empty; e.g. current index 4 of 10 items
        // appends " (5/10)".
        int index = count == 0 ? 0 : PlaybackUtils.getInstance().queue.getCurrentIndex() + 1;
        titleView.append(" (" + index + "/" + count + ")");
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.current_list_mode:
                PlaybackUtils.getInstance().setPlayMode(com.bumptech.glide.c_2.x(0));
                break;
            case R.id.current_list_save:
                if (queueAdapter.getItemCount() > 0) {
                    List<MediaItem> items = new ArrayList<>();
                    // Only items not flagged excluded are saved. If every item is excluded,
                    // control falls through to the add-list error toast.
                    for (Object object : (List) queueAdapter.items) {
                        MediaItem item = (MediaItem) object;
                        if (!item.excluded) {
                            items.add(item);
                        }
                    }
                    if (!items.isEmpty()) {
                        ActivityPlaylistSelect.start(activity, items, 0);
                        break;
                    }
                } else {
                    ViewUtils.showToast(activity, R.string.list_is_empty);
                    break;
                }
                ViewUtils.showToast(activity, R.string.add_list_error);
                break;
            case R.id.current_list_delete:
                if (queueAdapter.getItemCount() > 0) {
                    DialogBinding binding = new DialogBinding();
                    // The delete dialog gets code 4 and a binding for set -9, the same queue id
                    // the list handler watches.
                    binding.mediaSet = new MediaSet(-9);
                    DialogCommon.newInstance(4, binding)
                            .show(((BaseActivity) activity).getSupportFragmentManager(), null);
                    break;
                } else {
                    ViewUtils.showToast(activity, R.string.list_is_empty);
                    break;
                }
            case R.id.current_list_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Rebinds every row with the "updateSelect" payload and redraws the title. It is skipped
        // before the adapter exists and for events with no item.
        if (queueAdapter != null && event.mediaItem != null) {
            queueAdapter.notifyItemRangeChanged(0, queueAdapter.getItemCount(), "updateSelect");
            updateTitle();
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListEvent event) {
        // Only list changes that touch set -9 reload the adapter from getQueueItems(false).
        if (event.isListChanged() && event.containsSet(-9)) {
            if (queueAdapter != null) {
                queueAdapter.items = PlaybackUtils.getInstance().getQueueItems(false);
                queueAdapter.notifyDataSetChanged();
                updateTitle();
            }
        }
        // Independent of the set check: any list change that leaves the queue empty pushes the
        // current state to PlaybackController and closes the sheet.
        if (PlaybackUtils.getInstance().queue.items.size() < 1 && event.isListChanged()) {
            PlaybackController.getInstance().setState(PlaybackState.getCurrent(), false);
            dismissAllowingStateLoss();
        }
    }

    @Subscribe
    public void onModeChanged(ModeEvent event) {
        PlayMode playMode = PlaybackUtils.getInstance().queue.playMode;
        // Both the icon and the title are refreshed from the queue's current mode.
        modeIcon.setImageResource(com.bumptech.glide.c_2.s(playMode));
        updateTitle();
    }
}
