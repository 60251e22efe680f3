/*
 * Shows the playback queue in a bottom sheet, with a header that gives the play mode and the
 * current position out of the total. createContentView sets up the views. It then calls the three
 * event handlers directly, so the list, the mode and the selection are filled before any bus event
 * arrives. After that it scrolls to the current item and registers with the EventBus, and
 * onDestroyView unregisters. Each handler reads from the PlaybackManager singleton rather than
 * from its event and ends in updateInfo, which keeps the header in step. A list change that leaves
 * the queue empty closes playback and dismisses the sheet.
 */
package com.prisario.music.dialog;

import adapters.VideoQueueAdapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.EventBus;

import com.prisario.music.activity.base.BaseBottomDialog;

import common.DelayedTask;

import control.PlaybackController;

import eventbus.Subscribe;

import events.MusicChangeEvent;
import events.MusicListChangeEvent;

import free.online.hd.video.player.R;

import modechange.ModeChangeEvent;

import player.PlaybackManager;

import playmode.PlayMode;

import state.PlaybackState;

import theme.Theme;
import theme.ThemeManager;

import touch.QueueDragCallback;

import util.ViewUtils;

public class DialogVideoQueueList extends BaseBottomDialog
        implements View.OnClickListener {
    public ItemTouchHelper itemTouchHelper;
    public LinearLayoutManager layoutManager;
    public LinearLayout queueStyleLayout;
    public TextView sizeText;
    public RecyclerView recyclerView;
    public VideoQueueAdapter adapter;
    public TextView styleText;

    public ImageView styleImage;

    public final DelayedTask delayedUpdater = new DelayedTask(this, 20);

    @Override
    public final int getSheetHeight(Configuration configuration) {
        // Half the screen height, truncated by the int cast; a 1920 px screen gives a 960 px
        // sheet.
        return (int) (ViewUtils.getScreenHeight(activity) * 0.5f);
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.dialog_video_queue_list, parent, false);
        TextView queueNameText = rootView.findViewById(R.id.tv_queue_name);
        styleText = rootView.findViewById(R.id.tv_queue_style);
        sizeText = rootView.findViewById(R.id.tv_list_size);
        queueStyleLayout = rootView.findViewById(R.id.layout_queue_style);
        styleImage = rootView.findViewById(R.id.image_queue_style);
        queueStyleLayout.setOnClickListener(this);
        rootView.findViewById(R.id.image_close_queue).setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.current_list_listview);
        layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoQueueAdapter(this);
        recyclerView.setAdapter(adapter);
        // With enabled false, the attached ItemTouchHelper does not reorder rows by dragging while
        // the flag stays false.
        QueueDragCallback callback = new QueueDragCallback(null);
        callback.enabled = false;
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Initialize state directly from PlaybackManager
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        // The list handler runs first because updateInfo, called by the next two, reads
        // adapter.getItemCount; the -9 here matches the affects(-9) test in onMusicListChanged.
        onMusicListChanged(MusicListChangeEvent.create(1, -9)); // Updates adapter dataset
        onModeChanged(new ModeChangeEvent()); // Updates style image and style/size text
        onMusicChanged(new MusicChangeEvent(playbackManager.getCurrentItem())); // Updates selection state

        // Scroll to current position
        layoutManager.scrollToPosition(playbackManager.queue.getCurrentIndex());

        // Registration comes last so that no event reaches a handler before styleImage, sizeText
        // and the adapter are assigned.
        ThemeManager.getInstance().applyWith(rootView, this);
        EventBus.getDefault().register(this);

        return rootView;
    }

    public final void updateInfo() {
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        PlayMode mode = playbackManager.queue.mode;

        // Update style text
        styleText.setText(com.bumptech.glide.c_2.G(mode));

        // Update size text
        int size = adapter.getItemCount();
        // The queue index is zero-based and shown one-based; index 2 in a queue of 5 shows (3/5),
        // and an empty adapter shows (0/0) without reading the index.
        int position = size == 0 ? 0 : playbackManager.queue.getCurrentIndex() + 1;
        sizeText.setText("(" + position + "/" + size + ")");
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dividerLineColor".equals(tag)) {
            view.setBackgroundColor(theme.getDividerColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_close_queue) {
            dismissAllowingStateLoss();
        } else if (id == R.id.layout_queue_style) {
            // Only the play mode is set here; this method does not touch the header views.
            PlaybackManager.getInstance().setPlayMode(com.bumptech.glide.c_2.x(1));
        }
    }

    @Override
    public final void onDestroyView() {
        // Unregistering before super stops further events from reaching views that are being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onModeChanged(ModeChangeEvent modeChange) {
        PlayMode mode = PlaybackManager.getInstance().queue.mode;
        styleImage.setImageResource(com.bumptech.glide.c_2.s(mode));
        updateInfo();
    }

    @Subscribe
    public void onMusicChanged(MusicChangeEvent musicChange) {
        // The refresh is skipped before the adapter exists or when the event carries no item; the
        // "updateSelect" payload lets rows rebind partially instead of fully.
        if (adapter != null && musicChange.item != null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateSelect");
            updateInfo();
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangeEvent changeVideo) {
        // The adapter's items are replaced from PlaybackManager only for list changes that affect
        // -9.
        if (changeVideo.isListChanged() && changeVideo.affects(-9)) {
            if (adapter != null) {
                adapter.items = PlaybackManager.getInstance().getItems();
                adapter.notifyDataSetChanged();
                updateInfo();
            }
        }
        // The emptiness test runs on every event, but the sheet closes only when the event also
        // reports a list change, after the adapter has already been refreshed above.
        if (PlaybackManager.getInstance().queue.items.size() < 1) {
            if (changeVideo.isListChanged()) {
                PlaybackController.getInstance().close(PlaybackState.current(), false);
                dismissAllowingStateLoss();
            }
        }
    }
}
