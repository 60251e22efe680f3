/*
 * Bottom menu for one track shown from a media set. newInstance stores the track and the set as
 * parcelables under "music" and "set", and readArguments reads them back into the two fields that
 * the menu builder, header, title and click handlers all use. The set's id decides which entries
 * appear. onMenuItemClick closes the sheet before acting on the chosen entry's title id. The queue
 * entries edit EventBus's PlayQueue in place and then notify listeners; the other entries open
 * activities, dialogs or helpers.
 */
package com.prisario.music.dialog.bottom.music;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.y_2;

import c9.MenuItem;

import com.bumptech.glide.d_2;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.DialogCommon;
import com.prisario.music.dialog.DialogManageArtwork;
import com.prisario.music.dialog.DialogMusicDetail;
import com.prisario.music.dialog.bottom.BaseVideoBottomRecyclerListMenu;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;

import e9.DialogBinding;

import free.online.hd.video.player.R;

import h8.EditTextStyler;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import ka.FormatRegistry;

import t7.PlaybackController;

import w7.EventBus;
import w7.MediaSupportChecker;
import w7.PlayQueue;
import w7.QueueChange;

import zb.ViewUtils;

import e7.PlaybackState;

import gc.ThreadPool;

public class BottomMusicItemMenu extends BaseVideoBottomRecyclerListMenu implements View.OnClickListener {
    /**
     * Both fields stay null until readArguments runs, and every menu path dereferences them.
     */
    public MediaItem mediaItem;
    public MediaSet mediaSet;

    public static BottomMusicItemMenu newInstance(MediaItem musicItem, MediaSet mediaSet) {
        BottomMusicItemMenu bottomMusicItemMenu = new BottomMusicItemMenu();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", musicItem);
        bundle.putParcelable("set", mediaSet);
        bottomMusicItemMenu.setArguments(bundle);
        return bottomMusicItemMenu;
    }

    @Override
    public final ArrayList createMenuItems() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem.create(R.string.play_next, R.drawable.vector_dialog_as_next_play));
        arrayList.add(MenuItem.create(R.string.add_to_queue, R.drawable.vector_dialog_add_audio_to_queue));
        // Sets with id -14 get only an unlock entry and the detail entry in this block; every
        // other id gets the playlist, ringtone, tag, editor, lock, artwork and detail entries.
        if (this.mediaSet.id != -14) {
            arrayList.add(MenuItem.create(R.string.add_to_list, R.drawable.vector_dialog_add_audio_to_playlist));
            arrayList.add(MenuItem.create(R.string.dlg_ringtone, R.drawable.vector_dialog_set_ringtone));
            arrayList.add(MenuItem.create(R.string.edit_tags, R.drawable.vector_menu_edit));
            arrayList.add(MenuItem.create(R.string.audio_editor_title, R.drawable.vector_dialog_audio_cut));
            arrayList.add(MenuItem.create(R.string.lock_item, R.drawable.vector_dialog_hide));
            arrayList.add(MenuItem.create(R.string.dlg_manage_artwork, R.drawable.vector_dialog_artwork));
            arrayList.add(MenuItem.create(R.string.edit_track_info, R.drawable.vector_dialog_details));
        } else {
            arrayList.add(MenuItem.create(R.string.cancel_lock_item, R.drawable.vector_dialog_cancel_hide));
            arrayList.add(MenuItem.create(R.string.edit_track_info, R.drawable.vector_dialog_details));
        }
        int i = this.mediaSet.id;
        // Ids -11 and -2 and every positive id offer remove, which also passes the set along; any
        // other id offers delete. For example, id 7 gives remove, while -3 and -14 give delete.
        if (i == -11 || i == -2 || i > 0) {
            arrayList.add(MenuItem.create(R.string.video_remove, R.drawable.vector_dialog_remove));
        } else {
            arrayList.add(MenuItem.create(R.string.video_delete, R.drawable.vector_dialog_delete));
        }
        return arrayList;
    }

    @Override
    public final void addHeaderViews(LayoutInflater layoutInflater, LinearLayout linearLayout) {
        super.addHeaderViews(layoutInflater, linearLayout);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.icon1);
        // The header icon is made visible and clickable only outside id -14; tapping it reaches
        // onClick, which shares the track.
        if (this.mediaSet.id != -14) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        // Dismissed first, so the sheet is already closing whatever the entry does; the fields
        // stay readable afterwards because they are plain instance fields.
        dismissAllowingStateLoss();
        switch (menuItem.titleId) {
            case R.string.add_to_list:
                // Runs only when ViewUtils.isClickAllowed() returns true; the track is wrapped in
                // a one-element list for the playlist picker.
                if (ViewUtils.isClickAllowed()) {
                    ArrayList list = new ArrayList<>(1);
                    list.add(this.mediaItem);
                    ActivityPlaylistSelect.open(this.activity, list, 0);
                    return;
                }
                return;
            case R.string.add_to_queue: {
                EventBus eventBus = EventBus.getInstance();
                MediaItem item = this.mediaItem;
                if (item != null) {
                    boolean stateSwitched;
                    // Any playback mode other than 4 is replaced by the default state, and
                    // stateSwitched records this so that the new item is made current below.
                    if (((PlaybackState) PlaybackController.getInstance().state).mode != 4) {
                        PlaybackController.getInstance().setState(PlaybackState.createDefault(), false);
                        stateSwitched = true;
                    } else {
                        stateSwitched = false;
                    }
                    Application application = eventBus.application;
                    ViewUtils.showToast(application, 0, MediaSupportChecker.getAddedMessage(application, 1));
                    MediaItem queueItem = new MediaItem(item);
                    // Appended copies take a decremented shared counter while play-next copies
                    // take an incremented one; for example, an enqueue counter at 0 gives -1 and
                    // then -2.
                    queueItem.queueTag = --MediaItem.enqueueCounter;
                    PlayQueue queue = eventBus.queue;
                    CopyOnWriteArrayList items = queue.items;
                    QueueChange change;
                    if (stateSwitched) {
                        // The new item becomes the current one
                        int size = items.size();
                        items.add(queueItem);
                        // currentIndex takes the old size, which is the appended item's index:
                        // with three items queued it becomes 3.
                        queue.currentIndex = size;
                        change = QueueChange.of(true, true);
                    } else {
                        boolean empty = items.isEmpty();
                        items.add(queueItem);
                        // Without a mode switch, the current item changes only if the queue was
                        // empty before the append.
                        change = QueueChange.of(empty, true);
                    }
                    // When the current item changed, the bus refreshes and resyncs and the player
                    // callback gets code 5; listeners are notified of the change either way.
                    if (change.currentChanged) {
                        eventBus.refreshQueue();
                        eventBus.getCurrentItem();
                        eventBus.syncCurrent();
                        y_2 callback = eventBus.playerCallback;
                        eventBus.setPlaying(callback.i());
                        callback.o(eventBus.getCurrentItem(), 5);
                    }
                    eventBus.notifyQueueChange(change);
                }
                return;
            }
            case R.string.audio_editor_title: {
                Context context = this.activity;
                MediaItem item = this.mediaItem;
                // The extension taken from the path must be a key of
                // FormatRegistry.supportedFormats; otherwise a toast names it and the editor is
                // not opened.
                String extension = ViewUtils.getExtension(item.path, false);
                if (!FormatRegistry.supportedFormats.containsKey(extension)) {
                    ViewUtils.showToast(context, 0, context.getString(R.string.format_not_support, extension));
                    return;
                }
                Intent intent = new Intent(context, ActivityAudioEditor.class);
                Bundle bundle = new Bundle();
                // The editor receives the track nested in a Bundle under "music", inside the
                // "music_bundle" extra.
                bundle.putParcelable("music", item);
                intent.putExtra("music_bundle", bundle);
                context.startActivity(intent);
                return;
            }
            case R.string.cancel_lock_item:
                d_2.D(this.activity, this.mediaItem, this.mediaItem.mediaType);
                return;
            case R.string.lock_item:
                d_2.E(this.activity, this.mediaItem, this.mediaItem.mediaType, false);
                return;
            case R.string.dlg_manage_artwork:
                DialogManageArtwork.newInstance(new MusicArtworkRequest(this.mediaItem)).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.dlg_ringtone:
                EditTextStyler.setRingtone(this.activity, this.mediaItem.id);
                // Only the track id is passed to the ringtone helper.
                return;
            case R.string.edit_tags: {
                Intent intent = new Intent(this.activity, ActivityEditTags.class);
                intent.putExtra("KEY_MUSIC", this.mediaItem);
                this.activity.startActivity(intent);
                return;
            }
            case R.string.edit_track_info:
                DialogMusicDetail.newInstance(this.mediaItem).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.play_next: {
                EventBus eventBus = EventBus.getInstance();
                MediaItem item = this.mediaItem;
                if (item != null) {
                    PlayQueue queue = eventBus.queue;
                    // Captured before the mode switch and the insertion; it selects code 12
                    // instead of 5 for the player callback at the end.
                    boolean wasEmpty = queue.items.size() == 0;
                    boolean stateSwitched;
                    if (((PlaybackState) PlaybackController.getInstance().state).mode != 4) {
                        PlaybackController.getInstance().setState(PlaybackState.createDefault(), false);
                        stateSwitched = true;
                    } else {
                        stateSwitched = false;
                    }
                    Application application = eventBus.application;
                    ViewUtils.showToast(application, 0, MediaSupportChecker.getAddedMessage(application, 1));
                    MediaItem queueItem = new MediaItem(item);
                    queueItem.queueTag = ++MediaItem.playNextCounter;
                    CopyOnWriteArrayList items = queue.items;
                    QueueChange change;
                    if (items.isEmpty()) {
                        items.add(queueItem);
                        change = QueueChange.of(true, true);
                    } else {
                        queue.checkIndex();
                        // Insert right after the current item
                        if (queue.currentIndex == items.size() - 1) {
                            items.add(queueItem);
                        } else {
                            // With current index 0 of three items, the new item lands at index 1
                            // and the old items 1 and 2 move to 2 and 3; when the current item is
                            // last, the branch above appends instead.
                            items.add(queue.currentIndex + 1, queueItem);
                        }
                        if (stateSwitched) {
                            // Without a mode switch, currentIndex keeps pointing at the old
                            // current item and the pending-next counter grows by one instead.
                            queue.currentIndex++;
                        } else {
                            ((AtomicInteger) queue.pendingNext.count).incrementAndGet();
                        }
                        // A non-empty queue reports a current change only after a mode switch,
                        // when the inserted item became current and the player must resync below.
                        change = QueueChange.of(stateSwitched, true);
                    }
                    if (change.currentChanged) {
                        eventBus.refreshQueue();
                        eventBus.getCurrentItem();
                        eventBus.syncCurrent();
                        y_2 callback = eventBus.playerCallback;
                        eventBus.setPlaying(callback.i());
                        callback.o(eventBus.getCurrentItem(), wasEmpty ? 12 : 5);
                    }
                    eventBus.notifyQueueChange(change);
                }
                return;
            }
            case R.string.share:
                ThreadPool.shareItem(this.activity, this.mediaItem);
                return;
            case R.string.video_delete:
                // Delete uses confirmation mode 1 with only the track; remove, in the next case,
                // uses mode 2 and also carries the set.
                DialogBinding binding = new DialogBinding();
                binding.mediaItem = this.mediaItem;
                DialogCommon.newInstance(1, binding).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            case R.string.video_remove:
                DialogBinding binding1 = new DialogBinding();
                binding1.mediaItem = this.mediaItem;
                binding1.mediaSet = this.mediaSet;
                DialogCommon.newInstance(2, binding1).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
    }

    @Override
    public final void readArguments(Bundle bundle) {
        // The keys must match those written by newInstance.
        this.mediaItem = bundle.getParcelable("music");
        this.mediaSet = bundle.getParcelable("set");
    }

    @Override
    public final String getTitle() {
        return this.mediaItem.title;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.icon1) {
            // The header share icon closes the sheet and shares only this track.
            dismissAllowingStateLoss();
            ThreadPool.shareItem(this.activity, this.mediaItem);
        }
    }
}
