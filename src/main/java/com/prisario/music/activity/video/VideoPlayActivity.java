/*
 * Runs a full-screen video screen that draws the shared VideoPlaybackController singleton onto a
 * TextureView and keeps subtitles, overlays, bookmarks and the battery display in step through bus
 * events. The surface starts collapsed and transparent in initView. When the texture becomes
 * available it is made the controller's display, and onMediaPrepared sizes and reveals it.
 * Lifecycle callbacks pause a playing player on leaving and set resumeAfterPause so that onResume
 * restarts it, and a background-play event picks between pausing, a floating window or the default
 * display. finish saves history and detaches the surface only while the controller's display type
 * is 1, and controller fragments all share one container.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

import bookmark.Bookmark;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.receive.BatteryReceiver;
import com.prisario.mediaplayer.model.receive.HomeReceiver;
import com.prisario.mediaplayer.model.video.VideoABView;
import com.prisario.mediaplayer.model.video.VideoDisplayView;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.mediaplayer.model.video.VideoPlayController;
import com.prisario.mediaplayer.subtitle.view.SubtitleDragLayout;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.music.activity.base.BaseActivity;

import app.player.ui.VideoHelpPageOneFragment;
import app.player.ui.VideoPlayerMenuFragment;

import app.mediastore.MediaDatabase;

import app.dialog.VideoDialogs;

import app.player.SurfaceDisplay;

import event.BackgroundPlayEvent;
import app.model.IndexFlag;

import executor.BackgroundExecutor;

import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import app.hidemedia3.HideMediaUtils;

import app.holder.BoolHolder;
import app.holder.BoolValue;
import app.holder.FlagState;
import app.holder.IntHolder;
import app.holder.MediaItemHolder;
import app.holder.SourceHolder;

import app.ads.util.MediaItemJson;

import app.lyric2.LyricLoader;

import media.NetworkChecker;
import app.media.PlayerSettings;
import app.media.VideoScreen;
import media.WindowUtil;

import event.MusicChangedEvent;

import app.player2.SleepTimer2;
import app.player2.VideoPlaybackController;

import subtitle.SubtitleChangedEvent;
import subtitle.SubtitleDownloadEvent;
import subtitle.SubtitleEventFactory;
import subtitle.SubtitleLoadEvent;

import theme.Theme;

import track.SubtitleTrackHelper;

import app.util.AppContext;
import app.util.BundleStore;
import app.util.Logger;
import util.ThemeHelper;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity implements SleepTimer2.TickListener, TextureView.SurfaceTextureListener {
    /**
     * Found in initView and read only by getOverlayContainer.
     */
    private FrameLayout fitRoot;
    private FrameLayout playerParent;
    private TextureView textureView;
    /**
     * True at start and after a switch to an item with a different path. onMediaPrepared uses it
     * to reset the overlay and load bookmarks once per item, then clears it.
     */
    private boolean needsRefresh = true;
    /**
     * Set when the overlay permission request returns, and read by onRestart.
     */
    private boolean fromActivityResult = false;
    private HomeReceiver homeReceiver;
    private BatteryReceiver batteryReceiver;
    private View nightModeCoverView;
    /**
     * Last state and position from SleepTimer2's onTick, kept for getPlayState and
     * getPlayPosition.
     */
    private int playState;
    private long playPosition;
    private VideoDisplayView displayView;
    /**
     * Created in initView; most handlers dereference it, so they must not run before initView.
     */
    public VideoPlayController videoPlayer;
    private VideoOverlayView overlayView;
    /**
     * From the launch intent. In finish it selects the branch that saves history and moves output
     * to the default display instead of pausing.
     */
    private boolean fromVideoPlayAsAudio;
    /**
     * JSON snapshot of the play queue taken in loadData and written out in onSaveInstanceState;
     * null until loadData has run.
     */
    private String playlistData;
    /**
     * Passed to VideoScreen.zoomView; reset to false when the playing item changes to another
     * path.
     */
    private boolean fullScreen = false;
    /**
     * From the intent, default true. When false, the first onMediaPrepared pauses and sets it back
     * to true, so later items play.
     */
    private boolean autoPlay = true;
    /**
     * Set each time this screen pauses a player that was playing; onResume consumes it and calls
     * play once.
     */
    private boolean resumeAfterPause = false;
    /**
     * Set by the completion event; makes finish store 0 instead of the current position in
     * history.
     */
    private boolean playComplete = false;
    /**
     * Mode index handed to VideoScreen; starts from the remembered setting or 0.
     */
    private int aspectMode = 0;
    private SubtitleView subtitleView;
    /**
     * Scale handed to zoomView through getPlaySpeed; applyAspectMode with force resets it to 1.0.
     */
    private float playSpeed = 1.0f;
    public boolean panelOpen = false;
    private SubtitleDragLayout subtitleDragLayout;
    /**
     * Item last bound to subtitles; its path decides whether a MusicChangedEvent is a real switch.
     */
    private MediaItem currentItem = null;
    private boolean fromFloat;
    /**
     * True between onResume and onPause; backgroundPlay reads it.
     */
    private boolean resumed;
    /**
     * Set by backgroundPlay when the screen is resumed, overlay permission is granted and controls
     * can show; onResume then offers the auto-play dialog.
     */
    private boolean pendingResume;
    /**
     * Makes applyBackgroundPlayMode run once per background-play episode; onResume clears it.
     */
    private boolean inBackgroundPlay;
    /**
     * From the intent; when set, every onResume unmutes the player.
     */
    private boolean closeMute;
    /**
     * Set once the user acted on the video (touched it), so the continue-play prompt of the next
     * stop is not offered; cleared after every stop.
     */
    private boolean continueHandled;

    /**
     * Called only from onDestroy; the null check covers destruction before initView registered the
     * receiver.
     */
    private void unregisterHomeReceiver() {
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Mode 0 pauses a playing player, marks it for resume and closes the panel. Mode 1 shows the
     * floating window if overlay permission is held, otherwise requests it, and the result comes
     * back through onActivityResult and onRestart. Mode 2 hands output to the default display so
     * playback no longer depends on this texture. Any other value does nothing.
     */
    private void applyBackgroundPlayMode() {
        int mode = PlayerSettings.getInstance().getBackgroundPlay();
        if (mode == 0) {
            if (VideoPlaybackController.getInstance().isPlaying()) {
                resumeAfterPause = true;
                VideoPlaybackController.getInstance().pause();
            }
            setPanelOpen(false);
        } else if (mode == 1) {
            if (NetworkChecker.hasPermission(this)) {
                VideoPlaybackController.getInstance().showFloating(false);
            } else {
                NetworkChecker.requestPermission(this, true);
            }
        } else if (mode == 2) {
            VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createDefaultDisplay());
            if (!VideoPlaybackController.getInstance().isPlaying()) {
                VideoPlaybackController.getInstance().pause();
            }
        }
    }

    /**
     * The extras are read back in interceptBeforeSetContentView. NEW_TASK is needed because
     * Android refuses a plain startActivity from a non-activity context.
     */
    public static void launchVideo(Context context, boolean autoPlay, boolean fromVideoPlayAsAudio) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoPlayAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", false);
        intent.putExtra("KEY_FROM_FLOAT", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as launchVideo but marks the launch as from the floating window and lets the caller ask
     * for unmuting in onResume.
     */
    public static void launchFloat(Context context, boolean autoPlay, boolean fromVideoPlayAsAudio, boolean closeMute) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", fromVideoPlayAsAudio);
        intent.putExtra("KEY_CLOSE_MUTE", closeMute);
        intent.putExtra("KEY_FROM_FLOAT", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * CLOSE_SYSTEM_DIALOGS is the broadcast the system sends when home or recent apps is pressed.
     */
    private void registerHomeReceiver() {
        homeReceiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeReceiver, filter);
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
     * battery state at once.
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    /**
     * Collapses the texture to 0x0 at the centre and makes it transparent, so no frame of the
     * previous item shows. onMediaPrepared restores alpha and applyAspectMode sizes it again.
     */
    private void hideSurface() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.height = 0;
        params.width = 0;
        textureView.setLayoutParams(params);
        textureView.setAlpha(0.0f);
    }

    /**
     * Shown from initView on the first video launch; it is not added to the back stack, so back
     * does not return to it.
     */
    public void showDefaultController() {
        switchFragment(VideoHelpPageOneFragment.newInstance(), false);
    }

    @Override
    protected Object loadData(Object item) {
        playlistData = MediaItemJson.toJson(VideoPlaybackController.getInstance().getPlayQueue(false));
        MediaItem mediaItem = (MediaItem) item;
        List<Bookmark> bookmarks = new ArrayList<>();
        if (mediaItem != null) {
            bookmarks = MediaDatabase.getMediaSetsSorted(mediaItem.getId());
        }
        return bookmarks;
    }

    /**
     * Replaces whatever is in the controller container without a back-stack entry, tagged with the
     * fragment's simple class name; commitAllowingStateLoss lets it run after state is saved.
     */
    public void showController(BaseFragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Called on every progress tick while stop-after-track is set; it only hides the controller
     * overlay.
     */
    public void refreshSubtitleTime() {
        videoPlayer.hideOverlay();
    }

    @Override
    protected void onDataLoaded(Object playlistData, Object extraData) {
        // extraData is the bookmark list returned by loadData.
        applyBookmarks((List<Bookmark>) extraData);
    }

    @Override
    public void switchFragment(Fragment fragment, boolean notEmpty) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.video_play_controller_container, fragment, fragment.getClass().getSimpleName());
        if (notEmpty) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the current controller fragment if there is one; nothing happens on an empty
     * container.
     */
    public void removeController() {
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        if (baseFragment != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.remove(baseFragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    public boolean isPanelOpen() {
        return panelOpen;
    }

    /**
     * Returns null when the container is empty or when its fragment is not a BaseFragment, since
     * the cast failure is caught.
     */
    public BaseFragment findController() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
            return null;
        }
    }

    /**
     * Reads the same container as findController with the same null result on an empty container
     * or failed cast.
     */
    public BaseFragment getCurrentController() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.video_play_controller_container);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
            return null;
        }
    }

    /**
     * Reports the night cover, which toggleNightCover switches.
     */
    public boolean isOverlayVisible() {
        return nightModeCoverView.getVisibility() == View.VISIBLE;
    }

    public int getAspectMode() {
        return aspectMode;
    }

    public int getPlayState() {
        return playState;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Caches the tick for the getters. Only state 2, the timer's end, also notifies the
     * controller, which covers the video.
     */
    @Override
    public void onTick(int state, long position) {
        playPosition = position;
        playState = state;
        if (state == 2) {
            videoPlayer.onSleepOverlay();
        }
        // Runs on every tick, whatever the state.
        videoPlayer.showOverlayAtTime();
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public VideoOverlayView getOverlayView() {
        return overlayView;
    }

    @Subscribe
    public void backgroundPlay(BackgroundPlayEvent event) {
        if (resumed && NetworkChecker.hasPermission(this) && videoPlayer.canShowControls()) {
            pendingResume = true;
        }
        if (!inBackgroundPlay) {
            inBackgroundPlay = true;
            applyBackgroundPlayMode();
        }
    }


    public float getPlaySpeed() {
        return playSpeed;
    }

    public boolean isFromFloat() {
        return fromFloat;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Cleanup only applies while this screen owns display type 1. In the normal case the null
     * display detaches the surface before pausing, and speed and stop-after-track are reset.
     * History stores 0 when playback completed, otherwise getCurrentPosition().
     */
    @Override
    public void finish() {
        if (VideoPlaybackController.getInstance().getDisplay().getDisplayType() == 1) {
            // When playing as audio, history is saved first and output moves to the default
            // display, so playback continues without this surface.
            if (!fromVideoPlayAsAudio) {
                VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createNullDisplay());
                VideoPlaybackController.getInstance().pause();
                VideoPlaybackController.getInstance().resetSpeed();
                VideoPlaybackController.getInstance().saveHistory(playComplete ? 0 : VideoPlaybackController.getInstance().getCurrentPosition(), "finish");
                VideoPlaybackController.getInstance().cancelStopAfterTrack();
                VideoPlaybackController.getInstance().refreshEngine();
            } else {
                VideoPlaybackController.getInstance().saveHistory(playComplete ? 0 : VideoPlaybackController.getInstance().getCurrentPosition(), "finish");
                VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createDefaultDisplay());
            }
        }
        super.finish();
    }

    /**
     * Shows or hides the A-B repeat view; onMediaItemChanged hides it on a real switch.
     */
    public void setPlayerFlag(boolean isVisible) {
        videoPlayer.setAbViewVisible(isVisible);
    }

    public void setPanelOpen(boolean panelOpen) {
        this.panelOpen = panelOpen;
    }

    public void applyBookmarks(List<Bookmark> bookmarks) {
        overlayView.setVideoBookmarks(bookmarks);
    }

    public void setFromFloat(boolean fromFloat) {
        this.fromFloat = fromFloat;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay permission request code sets the flag; other results are ignored here.
        if (requestCode == NetworkChecker.REQUEST_OVERLAY) {
            fromActivityResult = true;
        }
    }

    /**
     * Back handling comes first when the back stack is not empty. After that, open panels are closed one
     * press at a time before the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (videoPlayer.hidePanels()) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onBatteryChanged(IndexFlag index) {
        int level = index.getIndex();
        boolean isCharging = index.isFlag();
        displayView.updateBattery(level, isCharging);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoPlayer.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            VideoScreen.resizeView(this, textureView, aspectMode, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayer.onPauseControllers();
        SleepTimer2.getInstance().removeListener(this);
        unregisterHomeReceiver();
        unregisterBatteryReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (getCurrentController() != null && getCurrentController() instanceof VideoPlayerMenuFragment) {
                ((VideoPlayerMenuFragment) getCurrentController()).stepVolume(true);
            } else {
                videoPlayer.onSeekSwipeEnd(true);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (getCurrentController() != null && getCurrentController() instanceof VideoPlayerMenuFragment) {
                ((VideoPlayerMenuFragment) getCurrentController()).stepVolume(false);
            } else {
                videoPlayer.onSeekSwipeEnd(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder media) {
        if (media.getSource().getDisplayType() != 1) {
            VideoPlayActivity.this.finish();
        }
    }

    @Subscribe
    public void onMediaItemChanged(MusicChangedEvent event) {
        if (!this.currentItem.getPath().equals(event.getMediaItem().getPath())) {
            hideSurface();
            setPlayerFlag(false);
            needsRefresh = true;
            fullScreen = false;
        }
        currentItem = event.getMediaItem();
        if (this.subtitleDragLayout != null && this.subtitleView != null) {
            subtitleDragLayout.setMediaItem(event.getMediaItem());
            SubtitleTrackHelper.bind(event.getMediaItem(), subtitleView);
        }
    }

    @Subscribe
    public void onMediaPlayComplete(BoolValue event) {
        playComplete = event.getValue();
        finish();
    }

    @Subscribe
    public void onMediaPlayStateChanged(BoolHolder event) {
        subtitleView.setPlaying(event.getFlag());
    }

    @Subscribe
    public void onMediaPrepared(MediaItemHolder item) {
        if (!autoPlay) {
            autoPlay = true;
            VideoPlaybackController.getInstance().pause();
        } else {
            VideoPlaybackController.getInstance().play();
        }
                    if (item.getItem().getDuration() > 1000) {
                        if (needsRefresh) {
                            overlayView.onPlaybackStopped();
                        }
                    }
        if (needsRefresh) {
            startLoad(item.getItem());
        }

        applyAspectMode(aspectMode, true, false);
        textureView.setAlpha(1.0f);
        needsRefresh = false;
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder index) {
        subtitleView.setCurrentTime(index.getValue());
        if (VideoPlaybackController.getInstance().isStopAfterTrack()) {
            refreshSubtitleTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isMultiWindowMode() && !isInMultiWindowMode()) {
                setInMultiWindowMode(false);
                if (VideoPlaybackController.getInstance().isPlaying()) {
                    resumeAfterPause = true;
                    VideoPlaybackController.getInstance().pause();
                }
                setPanelOpen(false);
            }
        } else {
            if (VideoPlaybackController.getInstance().isPlaying()) {
                resumeAfterPause = true;
                VideoPlaybackController.getInstance().pause();
            }
        }
    }

    @Subscribe
    public void onPlayStateChange(FlagState event) {
        if (event.getEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (!PlayerSettings.getInstance().isFollowSleep()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Only after the overlay permission request returns while a permission request is still
     * marked as pending. The permission is checked 500 ms later. fromActivityResult stays set if
     * it was not granted.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (fromActivityResult && NetworkChecker.isRequesting()) {
            NetworkChecker.setRequesting(false);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetworkChecker.hasPermission(VideoPlayActivity.this)) {
                        VideoPlaybackController.getInstance().showFloating(true);
                        fromActivityResult = false;
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            List<MediaItem> list = MediaItemJson.fromJson((String) BundleStore.get("list", true));
            int position = savedInstanceState.getInt("position");
            VideoPlaybackController.getInstance().playList(list, position);
            setInMultiWindowMode(savedInstanceState.getBoolean("isInMultiWindowMode"));
            VideoPlaybackController.getInstance().setSourceTag(savedInstanceState.getString("playlistName", ""));
        } catch (Exception e) {
            Logger.log(e.toString());
        }
    }

    /**
     * The auto-play dialog appears at most once, because the ask flag is turned off right after.
     * resumeAfterPause is consumed here, so a single pause leads to a single play call.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (pendingResume && PlayerSettings.getInstance().isAskAutoPlay() && NetworkChecker.hasPermission(this)) {
            VideoDialogs.showAutoPlayDialog(this);
            PlayerSettings.getInstance().setAskAutoPlay(false);
        }
        inBackgroundPlay = false;
        if (resumeAfterPause) {
            resumeAfterPause = false;
            VideoPlaybackController.getInstance().play();
        }
        if (closeMute) {
            VideoPlaybackController.getInstance().setMuted(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            BundleStore.put("list", playlistData);
            outState.putString("list", playlistData);
            outState.putInt("position", VideoPlaybackController.getInstance().getQueueIndex());
            outState.putBoolean("isInMultiWindowMode", isMultiWindowMode());
            outState.putString("playlistName", VideoPlaybackController.getInstance().getSourceTag());
        } catch (Exception e) {
            Logger.log(e.toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (VideoPlaybackController.getInstance().getDisplay().getDisplayType() == 1 && AppContext.getInstance().getStartedCount() == 0) {
            if (VideoPlaybackController.getInstance().isPlaying()) {
                resumeAfterPause = true;
                VideoPlaybackController.getInstance().pause();
            }
            setPanelOpen(false);
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent result) {
        String path = result.getPath();
        ToastUtil.show(this, path != null ? getString(R.string.subtitle_download_succeed, result.getSubtitle().getName()) : getString(R.string.subtitle_download_failed, result.getSubtitle().getName()));
        LyricLoader.renameMediaItem(result.getRequest().getMediaItem(), path);
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        subtitleView.setSubtitle(event.getMediaItem(), event.getSubtitle());
        if (event.getMediaItem() != null && event.getMediaItem().isLocalFile() && event.getSubtitle() != null) {
            final MediaItem item = event.getMediaItem();
            item.setSubtitlePath(event.getSubtitle().getPath());
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HideMediaUtils.updateHiddenItem(1, item);
                }
            });
        }
        subtitleDragLayout.setEnabled(PlayerSettings.getInstance().isSubtitleEnable() && event.getSubtitle() != null);
    }

    @Subscribe
    public void onSubtitleOffset(SubtitleEventFactory offset) {
        subtitleView.setCurrentTime(VideoPlaybackController.getInstance().getCurrentPosition());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleChangedEvent event) {
        subtitleView.setSubtitleColor(PlayerSettings.getInstance().getSubtitleColor(), PlayerSettings.getInstance().getSubtitleAlpha());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerSettings.getInstance().getSubtitleSize());
        subtitleDragLayout.setAlignment(PlayerSettings.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(PlayerSettings.getInstance().isSubtitleEnable() ? View.VISIBLE : View.GONE);
        subtitleView.setSubtitleBackground(PlayerSettings.getInstance().getSubtitleBackgroundColor(), PlayerSettings.getInstance().getSubtitleBackgroundAlpha());
        subtitleView.setSubtitleBorder(PlayerSettings.getInstance().getSubtitleBorderColor(), PlayerSettings.getInstance().getSubtitleBorderSize());
        subtitleView.setSubtitleShadow(PlayerSettings.getInstance().isSubtitleShadowEnable(), PlayerSettings.getInstance().getSubtitleShadowSize());
        subtitleDragLayout.setEnabled(PlayerSettings.getInstance().isSubtitleEnable());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createSurfaceDisplay(new Surface(surface)));
        onMediaPrepared(MediaItemHolder.create(VideoPlaybackController.getInstance().getCurrentItem(), false));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            VideoScreen.setImmersiveMode(this, VideoPlaybackController.getInstance().isPlaying());
        }
    }

    public void setSubtitleEnabled(boolean enabled) {
        subtitleDragLayout.setEnabled(enabled);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        VideoScreen.setImmersiveMode(this, true);
        VideoScreen.setScreenOrientation(this);
        fitRoot = findViewById(R.id.fl_play_fit_root);
        playerParent = findViewById(R.id.player_parent);
        subtitleDragLayout = findViewById(R.id.player_subtitle_drag_layout);
        subtitleView = findViewById(R.id.player_subtitle_view);
        overlayView = findViewById(R.id.video_overlay_view);
        displayView = findViewById(R.id.video_display_view);
        videoPlayer = new VideoPlayController(this, overlayView, displayView,
                (VideoABView) findViewById(R.id.video_ab_view),
                (SurfaceOverlayView) findViewById(R.id.surface_overlay_view));
        videoPlayer.onResumeControllers();
        if (PlayerSettings.getInstance().isRememberBrightness()) {
            videoPlayer.onBrightnessScroll(this, PlayerSettings.getInstance().getPlayBrightness());
        }
        nightModeCoverView = rootView.findViewById(R.id.night_mode_cover_view);
        nightModeCoverView.setVisibility(View.GONE);
        textureView = rootView.findViewById(R.id.texture);
        textureView.setSurfaceTextureListener(this);
        if (PlayerSettings.getInstance().isRememberAspectRatio()) {
            aspectMode = PlayerSettings.getInstance().getAspectRatio();
        } else {
            aspectMode = 0;
        }
        hideSurface();
        onMediaPlayStateChanged(BoolHolder.create(VideoPlaybackController.getInstance().isPlaying()));
        currentItem = VideoPlaybackController.getInstance().getCurrentItem();
        if (PlayerSettings.getInstance().isFirstTimeVideo()) {
            PlayerSettings.getInstance().markFirstTimeVideoDone();
            showDefaultController();
        }
        // Paired with removeListener in onDestroy.
        SleepTimer2.getInstance().addListener(this);
        // Without remember-subtitle, each entry restores these defaults, for example white text at
        // 16 sp, centred horizontally, with no shadow.
        if (!PlayerSettings.getInstance().isRememberSubtitle()) {
            PlayerSettings.getInstance().setSubtitleColor(Color.WHITE);
            PlayerSettings.getInstance().setSubtitleSize(16);
            PlayerSettings.getInstance().setSubtitleAlignment(Gravity.CENTER_HORIZONTAL);
            PlayerSettings.getInstance().setSubtitleAlpha(1.0f);
            PlayerSettings.getInstance().setSubtitleBackgroundColor(Color.TRANSPARENT);
            PlayerSettings.getInstance().setSubtitleBackgroundAlpha(1.0f);
            PlayerSettings.getInstance().setSubtitleBorderColor(Color.TRANSPARENT);
            PlayerSettings.getInstance().setSubtitleBorderSize(20);
            PlayerSettings.getInstance().setSubtitleShadowEnable(false);
        }
        onSubtitleSettingChanged(SubtitleChangedEvent.create());
        if (this.subtitleDragLayout != null && this.subtitleView != null) {
            subtitleDragLayout.setMediaItem(currentItem);
            SubtitleTrackHelper.bind(currentItem, subtitleView);
        }
        registerHomeReceiver();
        registerBatteryReceiver();
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public void toggleNightCover() {
        // Toggles between VISIBLE and GONE; isOverlayVisible reports the result.
        nightModeCoverView.setVisibility(nightModeCoverView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    /**
     * With force, playSpeed is reset first, so zoomView receives 1.0. For example, after a scale
     * of 1.5, applyAspectMode(2, true, false) stores mode 2 and zooms at 1.0. The mode and flag
     * are then passed to videoPlayer.setBatteryLevel.
     */
    public void applyAspectMode(int mode, boolean force, boolean flag) {
        if (force) {
            playSpeed = 1.0f;
        }
        aspectMode = mode;
        VideoScreen.zoomView(this, textureView, nightModeCoverView, mode, getPlaySpeed(), fullScreen);
        videoPlayer.setBatteryLevel(aspectMode, flag);
    }

    /**
     * Passes w and h to VideoScreen.translateView to move the texture.
     */
    public void applyTextureSize(int w, int h) {
        VideoScreen.translateView(this, textureView, w, h);
    }


    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoScreen.setStatusBarColor(this, Integer.MIN_VALUE);
        WindowUtil.setupWindow(this, true);
        ThemeHelper.apply(this);
        if (getIntent() != null) {
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", true);
            fromVideoPlayAsAudio = getIntent().getBooleanExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", false);
            closeMute = getIntent().getBooleanExtra("KEY_CLOSE_MUTE", false);
            fromFloat = getIntent().getBooleanExtra("KEY_FROM_FLOAT", false);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    /**
     * Zooms with the given scale but does not store it; setPlaySpeed is the separate setter for
     * playSpeed.
     */
    public void applyDisplayScale(float scale) {
        VideoScreen.zoomView(this, textureView, nightModeCoverView, aspectMode, scale, fullScreen);
    }

    /**
     * Hands the texture to VideoScreen.clampTranslation.
     */
    public void resetTextureTransform() {
        VideoScreen.clampTranslation(this, textureView);
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }



    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }


    public void pausePlayback() {
        VideoPlaybackController.getInstance().pause();
    }

    public void resumePlayback() {
        VideoPlaybackController.getInstance().play();
    }

    /**
     * Pauses rather than stops, so the position is kept, just as with pausePlayback.
     */
    public void stopPlayback() {
        VideoPlaybackController.getInstance().pause();
    }

    /**
     * The full-screen layer the overlay panels are added to.
     */
    public FrameLayout getOverlayContainer() {
        return fitRoot;
    }

    /**
     * A locked screen keeps its current orientation; unlocking returns to the orientation setting.
     */
    public void onLockChanged(boolean locked) {
        if (locked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            VideoScreen.setScreenOrientation(this);
        }
    }

    /**
     * Seeks to target ms; delta is how far that is from the current position.
     */
    public void scrubProgress(int delta, int target) {
        VideoPlaybackController.getInstance().seekTo(target);
    }

    public void onSurfaceTouched() {
        continueHandled = true;
    }

    public boolean isContinueHandled() {
        return continueHandled;
    }

    public void setContinueHandled(boolean continueHandled) {
        this.continueHandled = continueHandled;
    }
}
