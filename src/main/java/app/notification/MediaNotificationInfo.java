/*
 * Builds the data and tap actions a media notification shows for one media item. The item, a
 * playing flag, a favourite flag and an artwork object are fixed when the object is built, and
 * nothing in the class changes them afterwards. PendingIntents are built on demand from a Context.
 * Button actions start MusicPlayService with an action string, scoped to this app's package,
 * through NotificationHelper; the content tap and music-player tap open activities instead. Text
 * and artwork answers depend on whether the item is audio: audio shows its artist and an album
 * placeholder, while video shows its formatted duration and a generic icon.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import notification.NotificationInfo;

import free.online.hd.video.player.R;

import artwork.ArtworkInfo;

import app.media.FormatUtils;
import app.media.MusicPreferences;
import app.media.NotificationHelper;

public class MediaNotificationInfo implements NotificationInfo{

    private MediaItem mediaItem;
    private boolean playing;
    private boolean favourite;
    private ArtworkInfo listener;
    /**
     * The favourite flag is derived from preferences and is true only when desktop lyrics are
     * shown and also locked, so here it mirrors the lyric-lock setting.
     */
    public MediaNotificationInfo(MediaItem mediaItem, boolean playing,ArtworkInfo listener) {
        this(mediaItem, playing,MusicPreferences.getSharedInstance().isShowDesktopLyrics()
                && MusicPreferences.getSharedInstance().isDeskLrcLock(),listener);
    }

    /**
     * Stores the values as given; since no setter exists, a fresh instance is needed whenever
     * playing or favourite state changes.
     */
    public MediaNotificationInfo(MediaItem mediaItem, boolean playing, boolean favourite,ArtworkInfo listener) {
        this.mediaItem = mediaItem;
        this.playing = playing;
        this.favourite = favourite;
        this.listener= listener;
    }

    @Override
    public PendingIntent getContentIntent(Context context) {
        // Opens the video player screen, and KEY_AUTO_PLAY carries whether the video controller
        // was playing when this intent was built, not when it is tapped.
        Intent intent  = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", VideoPlaybackController.getInstance().isPlaying());
        // An activity started from a notification has no calling task, so NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the current time in milliseconds truncated to int, so calls made at
        // different moments usually get separate PendingIntents instead of replacing one another.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public MediaItem getCurrentItem() {
        return mediaItem;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public PendingIntent getRandomIntent(Context context) {
        // Every service button repeats this pattern: an explicit service component, the package
        // set to this app, FLAG_INCLUDE_STOPPED_PACKAGES and a time-based request code; only the
        // action string differs.
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_random");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return NotificationHelper.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.notify_icon;
    }

    @Override
    public PendingIntent getNextIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_next");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return NotificationHelper.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent getPreviousIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_previous");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return NotificationHelper.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public String getTitle() {
        return mediaItem.getTitle();
    }

    @Override
    public boolean isFavorite() {
        return favourite;
    }

    @Override
    public int getArtworkResId(int size, boolean forceNoColor) {
        // Audio items get a bundled album placeholder, with the night variant when colour is
        // forced off; the size argument is not used.
        if (mediaItem.isAudio()) {
             return forceNoColor ? R.drawable.notify_default_album_night :
                     R.drawable.notify_default_album;
        }else{
            return R.drawable.ic_notify_default;
        }

    }

    @Override
    public String getArtistName() {
        if (mediaItem.isAudio()) {
            return mediaItem.getArtist();
        }else{
            // For video the artist line shows the item's duration instead, formatted by
            // FormatUtils.formatShortTime.
            return FormatUtils.formatShortTime(this.mediaItem.getDuration());
        }
    }

    @Override
    public PendingIntent getRepeatIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        // The repeat button sends the change-favourite action string to the service.
        intent.setAction("opraton_action_change_favourite");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return NotificationHelper.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent getPlayPauseIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_play_pause");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return NotificationHelper.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public String getAlbumName() {
        return mediaItem.getAlbum();
    }

    @Override
    public PendingIntent getLyricIntent(Context  context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        // Ties the lyric button to ACTION_DESK_LRC_LOCK, the same lock setting the first
        // constructor reads into the favourite flag.
        intent.setAction("ACTION_DESK_LRC_LOCK");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return NotificationHelper.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public boolean isShuffle() {
        // Reads the item's own favourite flag live from the MediaItem, not the stored favourite
        // field.
        return mediaItem.isFavorite();
    }

    @Override
    public ArtworkInfo getArtwork(int size) {
        // Returns the artwork object given at construction whatever size is asked for.
        return listener;
    }

    @Override
    public PendingIntent getCloseIntent(Context context) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction("music_action_stop");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return NotificationHelper.getServicePendingIntent(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public PendingIntent getMusicPlayerIntent(Context context) {
        // Opens the music player screen, without the auto-play extra the video screen receives.
        Intent intent  = new Intent(context, MusicPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    }
}
