/*
 * Builds the popup menu for one video in a media set and runs the chosen action. getItems picks
 * the entries from the item's hidden state and the set id. bindItem dismisses the popup, then
 * dispatches on the entry's title resource to playback, dialogs, activities or a background
 * database removal. Two helpers look up a gift entry for an external video editor package:
 * openVideoEditor launches or offers the editor, and checkEditorThen puts cutting behind an
 * optional download dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import bus.EventBus;
import event.MusicListChangedEvent;
import executor.BackgroundExecutor;
import app.ads.util.ShareUtils;
import app.helper.VideoCutFlag;
import app.media.PlaybackHelper;
import app.media.VideoUtils;
import app.media.action.ActionParams;
import app.mediastore.MediaDatabase;
import popup.MenuItem2;
import app.player2.MediaItemTagWriter;
import app.player2.VideoPlaybackController;
import util.ShareUtil;
import com.lb.library.ToastUtil;
import ads.AdManager;
import app.wall.dialog.GiftDialogs;
import app.wall.query.GiftLookupOrCreate;
import com.prisario.appwall.GiftEntity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoCutActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class MediaItemMenuDialog extends AnchoredPopupDialog {
    private MediaSet mediaSet;
    private List<MediaItem> mediaItems;
    private MediaItem mediaItem;

    public MediaItemMenuDialog(BaseActivity activity, MediaSet mediaSet, List<MediaItem> mediaItems, MediaItem mediaItem, boolean playlist) {
        super(activity, false);
        this.mediaSet = mediaSet;
        this.mediaItems = mediaItems;
        this.mediaItem = mediaItem;
        init();
    }

    /**
     * True only for the set with id -1 shown from MainActivity; the hide dialog receives this
     * flag.
     */
    private boolean isMainVideoList() {
        return mediaSet.getId() == -1 && this.activity instanceof MainActivity;
    }

    private void openVideoEditor(Activity activity) {
        // Looks up the editor's gift entry by a fixed key and package name.
        GiftEntity info = AdManager.getInstance().getDataSource().queryGifts(new GiftLookupOrCreate("videomaker", "photo.video.maker.music.slideshow"));
        // When the editor is installed, the launch tries three ways in turn. First the edit action
        // aimed at the package with the video path as an extra, then an explicit editor component
        // with the action cleared, then the package's launch intent. Each fallback runs only when
        // the step before threw.
        if (info.isInstalled()) {
            Intent intent = new Intent();
            intent.setAction("com.prisario.videomaker.edit.action");
            intent.putExtra("videomaker_extra_path", mediaItem.getPath());
            intent.setPackage(info.getPackageName());
            try {
                this.activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    intent.setComponent(new ComponentName("photo.video.maker.music.slideshow", "com.prisario.videoeditor.activity.EditorActivity"));
                    intent.setAction(null);
                    this.activity.startActivity(intent);
                } catch (Exception e2) {
                    Intent launchIntent = this.activity.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
                    this.activity.startActivity(launchIntent);
                }
            }
        } else if (!info.isDirectDownload()) {
            GiftDialogs.showDownload(activity, info, null);
        } else {
            ShareUtil.openLink(this.activity, info.getDownloadUrl());
        }
    }

    /**
     * When a matching gift entry exists, is not installed and is not a direct download, andThen is
     * handed to the download dialog. Otherwise andThen runs at once.
     */
    private void checkEditorThen(Activity activity, Runnable andThen) {
        GiftEntity info = AdManager.getInstance().getDataSource().queryGifts(new GiftLookupOrCreate("videomaker", "photo.video.maker.music.slideshow"));
        if (null != info && !info.isInstalled() && !info.isDirectDownload()) {
            GiftDialogs.showDownload(activity, info, andThen);
        } else if (null != andThen) {
            andThen.run();
        }
    }


    @Override
    protected void bindItem(MenuItem2 item) {
        // The popup is dismissed before any action starts.
        popupWindow.dismiss();
        switch (item.getTitleRes()) {
            case R.string.add_to_list:
                VideoPlayListActivity.startWithItem(activity, mediaItem);
                break;
            case R.string.video_remove:
                // The removal runs off the main thread. Success is reported, and a list-changed
                // event is posted for this set, only when an item was removed.
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaDatabase.removeItemsFromSet(mediaSet.getId(), MediaItemTagWriter.asList(mediaItem))) {
                            ToastUtil.show(activity, R.string.remove_success);
                            EventBus.getDefault().post(MusicListChangedEvent.create(1, mediaSet.getId()));
                        } else {
                            ToastUtil.show(activity, R.string.remove_fail);
                        }
                    }
                });
                break;
            case R.string.cut_video:
                // Cutting waits for the editor check. It pauses video playback first and needs API
                // 18 (JELLY_BEAN_MR2) or newer, showing a version error on older systems.
                checkEditorThen(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (VideoPlaybackController.getInstance().isPlaying()) {
                                VideoPlaybackController.getInstance().pause();
                            }
                            VideoCutActivity.launch(activity, mediaItem);
                            // The cut flag is set only when cutting from the set -1 list in
                            // MainActivity, the same condition as isMainVideoList.
                            if (activity instanceof MainActivity && mediaSet.getId() == -1) {
                                VideoCutFlag.set(true);
                            }
                        } else {
                            ToastUtil.show(activity, R.string.version_error);
                        }
                    }
                });
                break;
            case R.string.edit_video:
                openVideoEditor(activity);
                break;
            case R.string.subtitle:
                SubtitleSettingDialog.newInstance(mediaItem).show(activity.getDialogFragmentManager(), null);
                break;
            case R.string.hide_video:
                VideoDialogs.showLockSingleDialog(activity, mediaItem, 1, isMainVideoList());
                break;
            case R.string.cancel_hide:
                VideoDialogs.showUnhideSingleDialog(activity, mediaItem, 1);
                break;
            case R.string.rename:
                VideoDialogs.showRenameVideoDialog(activity, mediaItem);
                break;
            case R.string.play_as_audio:
                // Both play entries tag the controller with the display title for this set and
                // item. "Play as audio" calls playIfNotCurrent, while "play" calls playItem.
                VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(mediaSet, mediaItem));
                PlaybackHelper.playIfNotCurrent(activity, mediaItems, mediaItem);
                break;
            case R.string.play:
                VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(mediaSet, mediaItem));
                PlaybackHelper.playItem(activity, mediaItems, mediaItem);
                break;
            case R.string.video_info:
                VideoInfoDialog.newInstance(mediaItem).show(activity.getDialogFragmentManager(), null);
                break;
            case R.string.share:
                ShareUtils.shareSingleItem(activity, mediaItem);
                break;
            case R.string.video_delete:
                // Deletion goes through a confirmation dialog of type 1 that carries this item.
                CommonDialog.newInstanceWithData(1, new ActionParams().setItem(mediaItem)).show(activity.getDialogFragmentManager(), null);
                break;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        // Play and video info are always offered. Hidden items get only unhide and delete in
        // between. Visible items get the full list, with "remove" added only for set -2 or a
        // positive set id.
        List<MenuItem2> menuList = new ArrayList<>();
        menuList.add(MenuItem2.create(R.string.play));
        if (mediaItem.isHidden()) {
            menuList.add(MenuItem2.create(R.string.cancel_hide));
            menuList.add(MenuItem2.create(R.string.video_delete));
        } else {
            menuList.add(MenuItem2.create(R.string.add_to_list));
            menuList.add(MenuItem2.create(R.string.play_as_audio));
            menuList.add(MenuItem2.create(R.string.rename));
            menuList.add(MenuItem2.create(R.string.cut_video));
            menuList.add(MenuItem2.create(R.string.edit_video));
            menuList.add(MenuItem2.create(R.string.hide_video));
            menuList.add(MenuItem2.create(R.string.subtitle));
            if (mediaSet.getId() == -2 || mediaSet.getId() > 0) {
                menuList.add(MenuItem2.create(R.string.video_remove));
            }
            menuList.add(MenuItem2.create(R.string.video_delete));
            menuList.add(MenuItem2.create(R.string.share));
        }
        menuList.add(MenuItem2.create(R.string.video_info));

        return menuList;
    }
}
