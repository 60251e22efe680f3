package com.prisario.video;

import android.app.Activity;

import com.lb.library.ToastUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.ActivityDownload;
import com.prisario.video.dialog.DialogDownloadTaskExistTip;
import com.prisario.video.database.watch.WatchHistoryDatabase;

import java.util.ArrayList;
import java.util.List;

import app.dialog.VideoDialogs;
import app.media.LyricUtil;
import app.media.PlaybackHelper;
import dispatch.EventDispatcher;
import download.DownloadDatabase;
import download.DownloadManager;
import events.WatchHistoryChangedEvent;
import free.online.hd.video.player.R;
import util.FileUtil;

/**
 * Plays or downloads a video link typed or picked by the user.
 */
public final class VideoLinks {

    private VideoLinks() {
    }

    /** True for an address the player and the downloader can open (http, https, rtsp, ...). */
    public static boolean isLink(String url) {
        return url != null && VideoDialogs.isValidUrl(url) && LyricUtil.isStreamUrl(url);
    }

    /**
     * Plays the link as a one-off video, as the stream dialog does; with record set it goes into
     * the watch history (the last watched first). An address that is not a link is refused.
     */
    public static void play(Activity activity, String url, boolean record) {
        if (!isLink(url)) {
            ToastUtil.show(activity, R.string.dialog_network_input_tips);
            return;
        }
        String title = FileUtil.getNameWithoutExtension(url);
        if (record) {
            WatchHistoryDatabase.getInstance().record(title, url);
            EventDispatcher.getInstance().post(new WatchHistoryChangedEvent());
        }
        MediaItem item = MediaItem.createDefault(1);
        item.setId(-7);
        item.setPath(url);
        item.setTitle(title);
        List<MediaItem> items = new ArrayList<>();
        items.add(item);
        PlaybackHelper.playAtIndex(activity, items, 0);
    }

    /**
     * Adds a download task for the link and opens the downloads in progress, which start it. An
     * address that is not a link is refused; a link that has a task already says so.
     */
    public static void download(BaseActivity activity, String url) {
        if (!isLink(url)) {
            ToastUtil.show(activity, R.string.dialog_network_input_tips);
            return;
        }
        if (DownloadDatabase.getInstance().find(url) != null) {
            new DialogDownloadTaskExistTip().show(activity.getSupportFragmentManager(), null);
            return;
        }
        DownloadManager.getInstance().addTask(url);
        ActivityDownload.launch(activity, true);
    }
}
