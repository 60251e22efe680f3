/*
 * Shows the current video in a small window, drawing frames into a TextureView that the global
 * playback controller renders to. The constructor inflates the layout, wires the buttons and keeps
 * the texture transparent. When the surface texture becomes available it is handed to the
 * controller, and the texture is revealed once a prepared item has a known video size. Attaching
 * registers a volume receiver, pushes the controller's current state through the same handlers
 * EventBus later calls, and then subscribes. Detaching undoes both registrations.
 */
package com.prisario.mediaplayer.player.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.PlayerSettings;
import app.media.VideoUtils;
import app.player.SurfaceDisplay;
import app.player2.MusicPlayer;
import app.player2.MusicQueue;
import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import subtitle.SubtitleChangedEvent;
import subtitle.SubtitleDownloadEvent;
import subtitle.SubtitleLoadEvent;

import track.SubtitleTrackHelper;

import bus.EventBus;
import bus.Subscribe;


import notify.SubtitleSavedEvent;

import event.MediaSelectedEvent;
import event.MusicChangedEvent;

import app.holder.BoolHolder;
import app.holder.BoolValue;
import app.holder.FlagState;
import app.holder.IndexHolder;
import app.holder.IntHolder;
import app.holder.IntValue;
import app.holder.MediaItemHolder;
import app.holder.SourceHolder;

import app.mediastore.MediaDatabase;

import util.MainThreadExecutor;
import app.ads.util.ColorUtils;
import com.lb.library.DensityUtil;
import app.util.StringUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating video window. It renders playback into a TextureView, mirrors controller state through
 * EventBus handlers, and hands the surface back to the player when the window closes.
 */
public class VideoFloatingView extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    private TextureView textureView;
    private ImageView playImage;
    private TextView titleText;
    private ProgressBar progressBar;
    private SubtitleView subtitleView;
    private View controllerView;
    private FrameLayout bottomLayout;
    private AppCompatImageView closeButton, fullButton, moveButton, backButton, forwardButton;
    private MediaItem currentMediaItem;
    /**
     * Snapshot of the controller's play queue, refilled whenever the item changes; the full-screen
     * button replays the current item within this list.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();
    private AppCompatImageView audioButton, previousButton,nextButton,playButton;

    // 上一次的音量
    private int lastVolume;

    /**
     * Context given at construction; resources, the volume receiver registration and the
     * full-screen launch all use it.
     */
    private Context context;

    /**
     * Hides the controls; dispatchTouchEvent cancels it on each down and reposts it 3 s after each
     * up, so controls vanish 3 s after the last touch.
     */
    private Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            controllerView.setVisibility(GONE);
        }
    };

    private FrameLayout playContainer;

    public VideoFloatingView(Context context, boolean showByUser) {
        super(context);
        // Decides whether attaching the window starts playback when the controller is paused.
        this.showByUser = showByUser;
        this.context = context;

        inflate(context, R.layout.video_layout_float_window, this);

        playContainer = findViewById(R.id.play_perent);
        findViewById(R.id.float_previous).setOnClickListener(this);
        findViewById(R.id.float_next).setOnClickListener(this);
        findViewById(R.id.float_close).setOnClickListener(this);
        findViewById(R.id.float_full).setOnClickListener(this);
        audioButton = findViewById(R.id.float_audio);
        audioButton.setOnClickListener(this);
        previousButton = findViewById(R.id.float_previous);
        playButton = findViewById(R.id.float_play);
        nextButton = findViewById(R.id.float_next);
        LinearLayout layout = findViewById(R.id.center_layout);

        titleText = findViewById(R.id.float_title_text);
        ProgressBar progressBar2 = findViewById(R.id.loading_progress_bar);
        playImage = findViewById(R.id.float_play);
        playImage.setOnClickListener(this);
        textureView = findViewById(R.id.float_texture_view);
        textureView.setSurfaceTextureListener(this);
        progressBar = findViewById(R.id.float_progressbar);
        // The controller must already have a current item here; its duration becomes the bar's max
        // so progress values can be passed through unchanged.
        progressBar.setMax(VideoPlaybackController.getInstance().getCurrentItem().getDuration());
        progressBar.setProgressDrawable(ColorUtils.createProgressDrawable(Color.WHITE, -14695313, 0));
        this.subtitleView = findViewById(R.id.float_subtitle_view);
        this.controllerView = findViewById(R.id.float_controller);
        this.bottomLayout = findViewById(R.id.bottom_layout);
        this.closeButton = findViewById(R.id.float_close);
        this.fullButton = findViewById(R.id.float_full);
        this.moveButton = findViewById(R.id.float_move);
        this.backButton = findViewById(R.id.float_10_back);
        this.forwardButton = findViewById(R.id.float_10_forward);
        this.backButton.setOnClickListener(this);
        this.forwardButton.setOnClickListener(this);
        // The stored fast-forward setting is an index shared by the icon arrays and the fast_time
        // array that onClick reads.
        updateSkipIcons(PlayerSettings.getInstance().getFastForwardTime());
        SubtitleTrackHelper.bind(VideoPlaybackController.getInstance().getCurrentItem(), this.subtitleView);
        this.currentMediaItem = VideoPlaybackController.getInstance().getCurrentItem();
        // Kept invisible until onMediaPrepared reveals it.
        hideTexture();
    }

    private void hideTexture() {
        this.textureView.setAlpha(0f);
    }

    /**
     * Scales the centre buttons from one base dimension; the view must sit in a LinearLayout or
     * the cast fails. Example: a base of 40 px and a size of 1.5 give 60 by 60 px.
     */
    private void resizeIcon(View view, float size) {
        float width = context.getResources().getDimension(R.dimen.float_manager_window_image_size1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = params.width = (int) (width * size);
        view.setLayoutParams(params);
    }

    /**
     * Clears and refills rather than appending, so repeated calls never duplicate entries.
     */
    private void loadMediaItems() {
        mediaItems.clear();

        List<MediaItem> items = VideoPlaybackController.getInstance().getPlayQueue(false);
        mediaItems.addAll(items);
    }

    /**
     * The index selects matching entries in the forward and rewind icon arrays; each TypedArray is
     * recycled right after one lookup.
     */
    private void updateSkipIcons(int speed) {
        // 更新快进icon
        if (forwardButton != null) {
            TypedArray forwardIds = getResources().obtainTypedArray(R.array.forword_id);
            forwardButton.setImageResource(forwardIds.getResourceId(speed, 0));
            forwardIds.recycle();
        }

        // 更新快退icon
        if (backButton != null) {
            TypedArray backwardIds = getResources().obtainTypedArray(R.array.rewind_id);
            backButton.setImageResource(backwardIds.getResourceId(speed, 0));
            backwardIds.recycle();
        }
    }

    /**
     * Like resizeIcon, but for buttons laid out in a FrameLayout; the skip buttons also get a 32
     * dp side margin scaled by the same factor. Example: at density 2 and a size of 0.5, the
     * margin is 64 * 0.5 = 32 px.
     */
    private void resizeControlButton(View view, float size) {
        float width = context.getResources().getDimension(R.dimen.float_manager_window_image_size2);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.height = params.width = (int) (width * size);
        if (view.getId() == R.id.float_10_back) {
            params.leftMargin = (int) (DensityUtil.dp2px(context, 32.0f) * size);
        } else if (view.getId() == R.id.float_10_forward) {
            params.rightMargin = (int) (DensityUtil.dp2px(context, 32.0f) * size);
        }
        view.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before children see the event, so touches on any button also reset the auto-hide
        // timer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(this.hideControllerTask);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(this.hideControllerTask);
            postDelayed(this.hideControllerTask, 3000);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Prefers the size reported by the controller and falls back to the item's stored width and
     * height; a zero in either dimension from both sources means no usable size.
     */
    public boolean hasVideoSize(MediaItem item) {
        if (item == null) {
            return false;
        }
        int width = VideoPlaybackController.getInstance().getVideoWidth();
        int height = VideoPlaybackController.getInstance().getVideoHeight();
        if (width == 0 || height == 0) {
            width = item.getWidth();
            height = item.getHeight();
        }
        if (width == 0 || height == 0) {
            return false;
        }
        return true;
    }

    /**
     * Creates a new receiver on every call; unregisterVolumeReceiver only releases the latest one.
     */
    public void registerVolumeReceiver() {
        this.volumeChangeBroadcast = new VolumeChangeBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        intentFilter.addAction("android.media.EXTRA_VOLUME_STREAM_TYPE");
        context.registerReceiver(this.volumeChangeBroadcast, intentFilter);
    }

    /**
     * Scale is a multiplier on the base dimensions; the three centre buttons and the six edge
     * buttons use different base sizes.
     */
    public void resizeAllButtons(float scale) {
        resizeIcon(previousButton, scale);
        resizeIcon(playButton, scale);
        resizeIcon(nextButton, scale);
        resizeControlButton(audioButton, scale);
        resizeControlButton(this.closeButton, scale);
        resizeControlButton(this.fullButton, scale);
        resizeControlButton(this.moveButton, scale);
        resizeControlButton(this.backButton, scale);
        resizeControlButton(this.forwardButton, scale);
    }

    public void toggleController() {
        this.controllerView.setVisibility(this.controllerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The null check and reset let detach run more than once without unregistering twice.
     */
    public void unregisterVolumeReceiver() {
        if (this.volumeChangeBroadcast != null) {
            context.unregisterReceiver(this.volumeChangeBroadcast);
            this.volumeChangeBroadcast = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerVolumeReceiver();

        // Baseline for the receiver, which compares each new volume against it.
        lastVolume = MusicPlayer.getInstance().getVolume();

        if (this.showByUser && !VideoPlaybackController.getInstance().isPlaying()) {
            VideoPlaybackController.getInstance().play();
        }

        // The queue is loaded before the item handler runs, and these direct handler calls sync
        // the UI before EventBus registration, so no event delivered later is overwritten by stale
        // state.
        loadMediaItems();
        onMediaItemChanged(MusicChangedEvent.create(VideoPlaybackController.getInstance().getCurrentItem()));
        onMediaPlayStateChanged(BoolHolder.create(VideoPlaybackController.getInstance().isPlaying()));
        onSubtitleSettingChanged(new SubtitleChangedEvent());

        EventBus.getInstance().register(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.float_previous) {
            // With one item or fewer in the queue, a toast is shown instead of skipping.
            if (VideoPlaybackController.getInstance().getQueueCount() > 1) {
                VideoPlaybackController.getInstance().playPrevious();
            } else {
                ToastUtil.show(getContext(), R.string.player_previous_no_more_tips);
            }
        } else if (id == R.id.float_next) {
            if (VideoPlaybackController.getInstance().getQueueCount() > 1) {
                VideoPlaybackController.getInstance().playNext();
            } else {
                ToastUtil.show(getContext(), R.string.player_next_no_more_tips);
            }
        } else if (id == R.id.float_play) {
            VideoPlaybackController.getInstance().togglePlayback();
        } else if (id == R.id.float_full) {
            // The position is saved to history and onto the item before the window hides, so the
            // full-screen player can resume there.
            VideoPlaybackController.getInstance().saveHistory(VideoPlaybackController.getInstance().getCurrentPosition(), "float");
            this.currentMediaItem.setRememberTime(VideoPlaybackController.getInstance().getCurrentPosition());
            VideoPlaybackController.getInstance().isPlaying();
            VideoPlaybackController.getInstance().hideFloating();
            if (this.currentMediaItem.getId() == -6) {
                this.currentMediaItem.setRememberTime(VideoPlaybackController.getInstance().getCurrentPosition());
            }
            VideoPlaybackController.getInstance().refreshEngine();
            // Replays the remembered item within the snapshot list after the engine refresh, then
            // opens the full-screen activity.
            VideoPlaybackController.getInstance().playItemInList(this.mediaItems, this.currentMediaItem, true);
            VideoPlayActivity.launchFloat(this.context, true, false, false);
        } else if (id == R.id.float_close) {
            // The display is detached first so the controller stops drawing into this window's
            // surface before it pauses and the window goes away.
            VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createNullDisplay());
            VideoPlaybackController.getInstance().pause();
            VideoPlaybackController.getInstance().hideFloating();
        } else {
            int i;
            if (id == R.id.float_10_back) {
                // The fast_time entry is in seconds and becomes milliseconds here. Example: at
                // position 25000 with a 10 s step the target is 15000; at position 5000 it is
                // -5000, so a toast is shown and playback seeks to 1.
                i = (getResources().getIntArray(R.array.fast_time)[PlayerSettings.getInstance().getFastForwardTime()]) * 1000;
                i = VideoPlaybackController.getInstance().getCurrentPosition() - i;
                int max = Math.max(0, i);
                if (i <= 0) {
                    ToastUtil.show(context, R.string.video_play_rewind_start);
                    VideoPlaybackController.getInstance().seekTo(1);
                    return;
                }
                VideoPlaybackController.getInstance().seekTo(max);
            } else if (id == R.id.float_10_forward) {
                // Example: at position 55000 with a 10000 ms step and a 60000 ms duration, the
                // target 65000 reaches the end, so a toast is shown and playback seeks to 59999;
                // otherwise it seeks to the target.
                i = (getResources().getIntArray(R.array.fast_time)[PlayerSettings.getInstance().getFastForwardTime()]) * 1000;
                i = VideoPlaybackController.getInstance().getCurrentPosition() + i;
                int p = VideoPlaybackController.getInstance().getCurrentItem().getDuration();
                int min = Math.min(p, i);
                if (i >= VideoPlaybackController.getInstance().getCurrentItem().getDuration()) {
                    ToastUtil.show(context, R.string.video_play_fast_end);
                    VideoPlaybackController.getInstance().seekTo(VideoPlaybackController.getInstance().getCurrentItem().getDuration() - 1);
                    return;
                }
                VideoPlaybackController.getInstance().seekTo(min);
            } else if (id == R.id.float_audio) {
                // The selected state is the mute state: tapping flips it and passes the new value
                // to the controller.
                audioButton.setSelected(!audioButton.isSelected());
                VideoPlaybackController.getInstance().setMuted(audioButton.isSelected());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterVolumeReceiver();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onFastForwordChange(IntValue event) {
        updateSkipIcons(event.getValue());
    }

    /**
     * The floating window only works with the same display type the surface callbacks check for;
     * any other type closes it.
     */
    @Subscribe
    public void onMediaDisplayChanged(SourceHolder holder) {
        if (holder.getSource().getDisplayType() != 2) {
            VideoPlaybackController.getInstance().hideFloating();
        } else {
            updateSkipIcons(PlayerSettings.getInstance().getFastForwardTime());
        }
    }

    @Subscribe
    public void onMediaItemChanged(final MusicChangedEvent event) {
        // When the stored item equals the controller's current item, only the labels and subtitles
        // refresh and the texture stays visible.
        if (this.currentMediaItem != null && this.currentMediaItem.equals(VideoPlaybackController.getInstance().getCurrentItem())) {
            this.currentMediaItem = event.getMediaItem();
            this.titleText.setText(VideoUtils.getDisplayName(this.currentMediaItem));
            this.progressBar.setMax(this.currentMediaItem.getDuration());
            SubtitleTrackHelper.bind(event.getMediaItem(), this.subtitleView);
            return;
        }
        // A different item hides the texture until it is prepared again; the queue snapshot is
        // then reloaded.
        hideTexture();
        if (event.getMediaItem().getId() == -1) {
            VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createNullDisplay());
            VideoPlaybackController.getInstance().refreshEngine();
        }
        this.currentMediaItem = event.getMediaItem();
        this.titleText.setText(VideoUtils.getDisplayName(this.currentMediaItem));
        this.progressBar.setMax(this.currentMediaItem.getDuration());
        SubtitleTrackHelper.bind(event.getMediaItem(), this.subtitleView);
        loadMediaItems();
    }

    @Subscribe
    public void onMediaPlayComplete(BoolValue event) {
        // Drops the surface from the controller when playback completes.
        VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createNullDisplay());
    }

    @Subscribe
    public void onMediaPlayStateChanged(BoolHolder holder) {
        // The selected state of the play image follows the playing flag.
        this.playImage.setSelected(holder.getFlag());
        this.subtitleView.setPlaying(holder.getFlag());
    }

    @Subscribe
    public void onMediaPrepared(MediaItemHolder holder) {
        // Refreshes the mute icon from the current volume before anything else.
        onVolumeChanged(IndexHolder.create(MusicPlayer.getInstance().getVolume()));
        // Without a known video size, the item is neither started nor revealed and the texture
        // stays transparent.
        if (hasVideoSize(holder.getItem())) {
            VideoPlaybackController.getInstance().play();
            // The texture becomes opaque 300 ms after playback starts, posted on the main thread.
            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoFloatingView.this.textureView.setAlpha(1f);
                }
            }, 300);
        }
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder holder) {
        // One value drives both subtitles and the bar, so it must use the same unit as the
        // durations set as the bar's max.
        this.subtitleView.setCurrentTime(holder.getValue());
        this.progressBar.setProgress(holder.getValue());
    }

    @Subscribe
    public void onPlayStateChange(FlagState event) {
        VideoPlaybackController controller;
        boolean flag;
        // Keeps the screen on while the flag is enabled; otherwise the follow-sleep setting
        // decides.
        if (event.getEnabled()) {
            controller = VideoPlaybackController.getInstance();
            flag = true;
        } else {
            controller = VideoPlaybackController.getInstance();
            flag = PlayerSettings.getInstance().isFollowSleep();
        }
        setKeepScreenOn(flag);
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // The downloaded path is written to the item, saved to the database and announced, and
        // then copied into the matching queue entries through the updater.
        String path = event.getPath();
        MediaItem item = event.getRequest().getMediaItem();
        item.setSubtitlePath(path);
        MediaDatabase.updateMediaItems(item.getMediaType(), java.util.Collections.singletonList(item));
        EventBus.getDefault().post(new SubtitleSavedEvent(item));
        VideoPlaybackController.getInstance().updateItem(item, new MusicQueue.ItemUpdater<MediaItem>() {
            @Override
            public void update(MediaItem item, MediaItem updatedItem) {
                item.setSubtitlePath(updatedItem.getSubtitlePath());
            }
        });
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        this.subtitleView.setSubtitle(event.getPath(), event.getSubtitles());
    }

    @Subscribe
    public void onSubtitleSelectMediaChanged(MediaSelectedEvent event) {
        // Only reloads when the selection concerns the item shown here.
        if (StringUtil.isEqual(this.currentMediaItem, event.getMediaItem())) {
            SubtitleTrackHelper.reload(event.getMediaItem());
        }
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleChangedEvent event) {
        // Reapplies every subtitle setting from PlayerSettings each time; the text size is fixed
        // at 16 sp whatever the settings hold.
        this.subtitleView.setSubtitleColor(PlayerSettings.getInstance().getSubtitleColor(), PlayerSettings.getInstance().getSubtitleAlpha());
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.subtitleView.setGravity(PlayerSettings.getInstance().getSubtitleAlignment());
        this.subtitleView.setVisibility(PlayerSettings.getInstance().isSubtitleEnable() ? VISIBLE : GONE);
        this.subtitleView.setSubtitleShadow(PlayerSettings.getInstance().isSubtitleShadowEnable(), PlayerSettings.getInstance().getSubtitleShadowSize());
        this.subtitleView.setSubtitleBorder(PlayerSettings.getInstance().getSubtitleBorderColor(), PlayerSettings.getInstance().getSubtitleBorderSize());
        this.subtitleView.setSubtitleBackground(PlayerSettings.getInstance().getSubtitleBackgroundColor(), PlayerSettings.getInstance().getSubtitleBackgroundAlpha());
        this.subtitleView.setVisibility(!PlayerSettings.getInstance().isSubtitleEnable() ? GONE : VISIBLE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface is used only while the controller is in the floating display type; otherwise
        // the window closes.
        if (VideoPlaybackController.getInstance().getDisplay().getDisplayType() == 2) {
            VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createTextureDisplay(new Surface(surface)));
            // Treated as a prepared event, so playback starts and the texture is revealed once a
            // video size is known.
            onMediaPrepared(MediaItemHolder.create(VideoPlaybackController.getInstance().getCurrentItem(), true));
            return;
        }
        VideoPlaybackController.getInstance().hideFloating();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (VideoPlaybackController.getInstance().getDisplay().getDisplayType() == 2) {
            // Leaves the controller with a texture display that has no surface, so rendering stops
            // until a new surface arrives.
            VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createTextureDisplay(null));
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Subscribe
    public void onVolumeChanged(IndexHolder holder) {
        if (this.audioButton != null) {
            // Shows the muted state when the controller is muted or the reported volume index is
            // 0.
            this.audioButton.setSelected(VideoPlaybackController.getInstance().isMuted() || holder.getIndex() == 0);
        }
    }

    public void setGestureDetector(FloatingGestureListener listener) {
        // The same listener drives both the move handle and the whole window, so dragging and
        // pinching work from either.
        findViewById(R.id.float_move).setOnTouchListener(listener);
        setOnTouchListener(listener);
    }

    public void setShowByUser(boolean showByUser) {
        this.showByUser = showByUser;
    }

    private boolean showByUser;

    private VolumeChangeBroadcast volumeChangeBroadcast;

    public class VolumeChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            String action = intent.getAction(); // 获取action
            int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // Stream type 3 is the music stream; changes to other streams are ignored.
            if (TextUtils.equals("android.media.VOLUME_CHANGED_ACTION", action) && streamType == 3) {
                int currentVolume = MusicPlayer.getInstance().getVolume();
                // Compared with the volume stored at attach or at the previous change; an equal
                // volume does not count as a decrease.
                boolean decreased = (lastVolume > currentVolume);

                // 通知音量是否降低
                VideoPlaybackController.getInstance().resetSpeedIfNeeded(!decreased);

                // This view also subscribes to IndexHolder, so the post refreshes its own mute
                // icon through onVolumeChanged.
                EventBus.getInstance().post(new IndexHolder(MusicPlayer.getInstance().getVolume()));
                // 更新上一次的音量
                lastVolume = MusicPlayer.getInstance().getVolume();
            }
        }
    }
}
