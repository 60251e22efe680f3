/*
 * Builds and runs the bottom-sheet menu of actions for one video. The static factory puts the set
 * and item into a Bundle and passes the surrounding list through ArgumentHelper, and readArguments
 * restores all three. createMenuItems picks the visible entries from the host activity type and
 * the item's and set's fields. Each click resets the SubtitleResult singleton and dismisses the
 * sheet, then switches on the menu string id to open dialogs or activities, start tasks or query
 * the gift manager; most branches first close an active PlayHistory. The header icon skips the
 * menu and shares the item directly.
 */
package com.prisario.music.dialog.bottom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import menu.MenuItem;
import menu.VideoItemTask;

import bus.MessageBus;

import com.bumptech.glide.d_2;
import com.prisario.appwall.GiftEntity;
import com.prisario.base.activity.BActivity;
import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;
import com.prisario.music.dialog.DialogBottomSubtitleSetting;
import com.prisario.music.dialog.DialogCommon;
import com.prisario.music.dialog.DialogVideoInfo;
import com.prisario.music.dialog.DialogVideoRename;
import com.lb.library.AndroidUtil;

import dialogs.DialogBinding;

import free.online.hd.video.player.R;

import executor.ThreadPool;

import media.FileHelper;
import media.PlayHelper;

import java.util.ArrayList;
import java.util.List;

import message.MessageRequest;

import giftwall.GiftManager;

import giftaction.GiftActions;

import state.PlayHistory;
import state.SubtitleResult;

import playback.PlaybackManager;

import giftfilter.GiftQuery;

import utils.ArgumentHelper;
import utils.ViewUtils;

public class BottomVideoItemMenu extends BaseVideoBottomRecyclerListMenu implements View.OnClickListener {
    public MediaItem mediaItem;
    public MediaSet mediaSet;
    /**
     * Raw list of the item's neighbours, given to PlayHelper by both play branches; the locate
     * branch stores mediaItems.indexOf(mediaItem) in PlayHistory, which is -1 if the item is not
     * in the list.
     */
    public List mediaItems;

    /**
     * Only the set and item go into the Bundle; the list goes to ArgumentHelper under the key
     * mediaItems, and readArguments reads it back with that same key, so the two strings must stay
     * equal.
     */
    public static BottomVideoItemMenu newInstance(MediaSet mediaSet, MediaItem mediaItem, List list) {
        BottomVideoItemMenu bottomMenu = new BottomVideoItemMenu();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mediaSet", mediaSet);
        bundle.putParcelable("mediaItem", mediaItem);
        ArgumentHelper.put(list, "mediaItems");
        bottomMenu.setArguments(bundle);
        return bottomMenu;
    }

    @Override
    public final ArrayList<MenuItem> createMenuItems() {
        ArrayList<MenuItem> arrayList = new ArrayList<>();
        // Locate is added first, and only when the host is the search screen.
        if (this.activity instanceof SearchVideoActivity) {
            arrayList.add(MenuItem.create(R.string.video_locate, R.drawable.vector_locate));
        }
        // A true y flag gives the short menu of unlock, share and delete; otherwise the full menu
        // is built. Example: a normal item with D == 1 in a set with c == 5, shown from a
        // non-search host, gets all eight entries; the same item with D == 2 loses add to list.
        if (this.mediaItem.y) {
            arrayList.add(MenuItem.create(R.string.cancel_lock_item, R.drawable.vector_dialog_cancel_hide));
            arrayList.add(MenuItem.create(R.string.share, R.drawable.vector_dialog_share));
            arrayList.add(MenuItem.create(R.string.video_delete, R.drawable.vector_dialog_delete));
        } else {
            if (this.mediaItem.D == 1) arrayList.add(MenuItem.create(R.string.add_to_list, R.drawable.vector_video_dialog_add_to_playlist));
            arrayList.add(MenuItem.create(R.string.play_as_audio, R.drawable.vector_dialog_as_audio_play));
            arrayList.add(MenuItem.create(R.string.rename, R.drawable.vector_dialog_rename));
            arrayList.add(MenuItem.create(R.string.cut_video, R.drawable.vector_dialog_cut));
            if (!(this.activity instanceof SearchVideoActivity)) arrayList.add(MenuItem.create(R.string.edit_video, R.drawable.vector_dialog_edit_video));
            arrayList.add(MenuItem.create(R.string.lock_item, R.drawable.vector_dialog_hide));
            // Remove is offered only when the set's c is -2 or positive, so 0, -1 and other
            // negative values get no remove entry.
            if (this.mediaSet.c == -2 || this.mediaSet.c > 0) arrayList.add(MenuItem.create(R.string.video_remove, R.drawable.vector_dialog_remove));
            arrayList.add(MenuItem.create(R.string.details, R.drawable.vector_dialog_details));
            arrayList.add(MenuItem.create(R.string.video_delete, R.drawable.vector_dialog_delete));
        }
        return arrayList;
    }

    @Override
    public final void addHeaderViews(LayoutInflater layoutInflater, LinearLayout area) {
        super.addHeaderViews(layoutInflater, area);
        // The header share icon is hidden under the same y flag that selects the short menu.
        area.findViewById(R.id.icon1).setVisibility(this.mediaItem.y ? View.GONE : View.VISIBLE);
        area.findViewById(R.id.icon1).setOnClickListener(this);
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        // The reset and dismissal happen before the switch, so every branch below runs with the
        // sheet already closing; the fields it reads are still set.
        SubtitleResult.getInstance().reset();
        dismissAllowingStateLoss();

        switch (menuItem.id) {
            case R.string.add_to_list:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                // The one-element list reaches VideoPlayListActivity only through ArgumentHelper
                // under key_video_items, since the activity is started with no extras.
                ArgumentHelper.put(ViewUtils.asList(this.mediaItem), "key_video_items");
                AndroidUtil.start(this.activity, VideoPlayListActivity.class);
                break;
            case R.string.cancel_lock_item:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                d_2.D(this.activity, this.mediaItem, 1);
                break;
            case R.string.cut_video:
                BActivity cutActivity = this.activity;
                VideoItemTask cutTask = new VideoItemTask(this, 0);
                // Gift lookup with query 18. A gift whose c is not -10 goes to GiftActions
                // together with the mode-0 cut task; no gift, or c == -10, runs the task at once
                // on this thread.
                GiftEntity cutEntity = (GiftEntity) ((GiftManager) GiftManager.getHolder().instance).findGift(new GiftQuery(18));
                if (cutEntity != null && cutEntity.c != -10) {
                    GiftActions.handleGift(cutActivity, cutEntity, cutTask);
                    break;
                }
                // No gift app to promote: cut inside this app
                cutTask.run();
                break;
            case R.string.details:
                DialogVideoInfo.newInstance(this.mediaItem).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                break;
            case R.string.edit_video:
                BActivity activity = this.activity;
                GiftEntity entity = (GiftEntity) ((GiftManager) GiftManager.getHolder().instance).findGift(new GiftQuery(18));
                // With no matching gift this entry does nothing beyond closing the sheet.
                if (entity == null) break;
                // When the gift's G flag is set, up to three launches are tried: the edit action
                // limited to the gift's package d, then a fixed explicit component with the action
                // cleared, then the package's launch intent. Each later attempt runs only if the
                // one before it threw.
                if (entity.G) {
                    Intent intent = new Intent();
                    intent.setAction("com.prisario.videomaker.edit.action");
                    intent.putExtra("photovideomaker_extra_path", this.mediaItem.i);
                    intent.setPackage(entity.d);
                    try {
                        ((BaseActivity) this.activity).startActivity(intent);
                    } catch (Exception e) {
                        try {
                            intent.setComponent(new ComponentName("photo.video.maker.music.slideshow", "com.prisario.videoeditor.activity.EditorActivity"));
                            intent.setAction(null);
                            ((BaseActivity) this.activity).startActivity(intent);
                        } catch (Exception e2) {
                            ((BaseActivity) this.activity).startActivity(((BaseActivity) this.activity).getPackageManager().getLaunchIntentForPackage(entity.d));
                        }
                    }
                    break;
                }
                // Otherwise a c of -10 opens the gift's i value as a URL, and any other c goes to
                // GiftActions with no follow-up task.
                if (entity.c == -10) {
                    ViewUtils.openUrl(this.activity, entity.i);
                    break;
                } else {
                    GiftActions.handleGift(activity, entity, null);
                    break;
                }
            case R.string.lock_item:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                BActivity lockActivity = this.activity;
                // The last argument is true only when the set's c is -1 and the host is
                // MainActivity; the unlock branch passes the same 1.
                d_2.E(lockActivity, this.mediaItem, 1, this.mediaSet.c == -1 && (lockActivity instanceof MainActivity));
                break;
            case R.string.lefy_menu_video_to_mp3:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                // The target is the public Music directory plus VideoToMP3/ plus getFileName(path,
                // false); the path returned by FileHelper.ensureFolder is used as the output file.
                String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                        .getAbsolutePath() + "/VideoToMP3/";
                String file = FileHelper.ensureFolder(folder + ViewUtils.getFileName(this.mediaItem.i, false));
                ActivityConvertToMp3.openVideoToMp3((BaseActivity) this.activity, this.mediaItem.i, file, this.mediaItem.p, 1000);
                break;
            case R.string.play:
                PlaybackManager playback = PlaybackManager.getInstance();
                MediaSet mediaSet = this.mediaSet;
                // The queue built from item and set is stored on the PlaybackManager singleton
                // before playVideo is called. Unlike the other branches, PlayHistory is dismissed
                // after playback starts.
                playback.playQueue = PlayHelper.createQueue(this.mediaItem, mediaSet);
                PlayHelper.playVideo(this.activity, this.mediaItems, this.mediaItem);
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                break;
            case R.string.play_as_audio:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                PlaybackManager audioPlayback = PlaybackManager.getInstance();
                MediaSet mediaSet2 = this.mediaSet;
                // Same queue setup as play, but the audio path gets no activity, only the list and
                // the item.
                audioPlayback.playQueue = PlayHelper.createQueue(this.mediaItem, mediaSet2);
                PlayHelper.playAudio(this.mediaItems, this.mediaItem);
                break;
            case R.string.rename:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                FragmentActivity renameActivity = (BaseActivity) this.activity;
                DialogVideoRename rename = new DialogVideoRename();
                Bundle renameArgs = new Bundle();
                renameArgs.putParcelable("data", this.mediaItem);
                rename.setArguments(renameArgs);
                rename.show(renameActivity.getSupportFragmentManager(), "DialogVideoRename");
                break;
            case R.string.share:
                ThreadPool.share(this.activity, this.mediaItem);
                break;
            case R.string.subtitle:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                DialogBottomSubtitleSetting setting = new DialogBottomSubtitleSetting();
                Bundle subtitleArgs = new Bundle();
                subtitleArgs.putParcelable("video", this.mediaItem);
                setting.setArguments(subtitleArgs);
                setting.show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                break;
            case R.string.video_delete:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                DialogBinding deleteBinding = new DialogBinding();
                deleteBinding.mediaItem = this.mediaItem;
                // Delete dialog type 1 carries the item in its binding; the playlist menu uses
                // type 3 with a set.
                DialogCommon.newInstance(1, deleteBinding).show(((BaseActivity) this.activity).getSupportFragmentManager(), null);
                break;
            case R.string.video_locate:
                String key = ViewUtils.folderOf(this.mediaItem.i);
                List<MediaSet> list;
                // The MessageBus request uses codes 1 and -21 with the item's folder as argument.
                // Null data becomes an empty list, and only a non-empty result records the item
                // and its index in PlayHistory and opens FolderVideoActivity with the first set.
                MessageRequest request = new MessageRequest(1, -21);
                request.argument = key;
                Object result = MessageBus.getInstance().send(request).data;
                if (result == null) list = new ArrayList<>();
                else list = (List) result;
                if (!ViewUtils.isEmpty(list)) {
                    PlayHistory.getInstance().currentItem = this.mediaItem;
                    PlayHistory.getInstance().currentIndex = this.mediaItems.indexOf(this.mediaItem);
                    Context context = this.activity;
                    Intent folderIntent = new Intent(context, FolderVideoActivity.class);
                    folderIntent.putExtra("key_video_set", (MediaSet) list.get(0));
                    context.startActivity(folderIntent);
                }
                break;
            case R.string.video_remove:
                if (PlayHistory.getInstance().isActive()) PlayHistory.getInstance().dismiss();
                // Removal runs VideoItemTask in mode 1 on the thread pool, while cut's mode-0 task
                // runs directly or through GiftActions.
                ThreadPool.getExecutor().execute(new VideoItemTask(this, 1));
                break;
        }
    }

    @Override
    public final void readArguments(Bundle bundle) {
        // The set and item come from the Bundle, the list from ArgumentHelper with flag false.
        // createMenuItems, getTitle and the click handler dereference both the set and the item,
        // so both keys must be present.
        this.mediaSet = bundle.getParcelable("mediaSet");
        this.mediaItem = bundle.getParcelable("mediaItem");
        this.mediaItems = (List) ArgumentHelper.get("mediaItems", false);
    }

    @Override
    public final String getTitle() {
        // The sheet title is the item's g field.
        return this.mediaItem.g;
    }

    @Override
    public final void onClick(View view) {
        // Does the same dismiss and share as the share menu entry, but does not reset
        // SubtitleResult.
        if (view.getId() == R.id.icon1) {
            dismissAllowingStateLoss();
            ThreadPool.share(this.activity, this.mediaItem);
        }
    }
}
