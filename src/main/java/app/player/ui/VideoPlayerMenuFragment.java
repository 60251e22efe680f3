/*
 * The player's "more" menu holds brightness and volume bars, sleep, aspect-ratio and repeat
 * selectors, three toggles and an eight-item action grid. setupLayoutForOrientation builds all of
 * it. On each real orientation change it clears rootView, inflates the same layout again, and
 * sizes the container as a right-side panel in landscape or a bottom sheet in portrait. It then
 * restores every selection from VideoPlaybackController, MusicPlayer, SleepTimer2,
 * EqualizerManager and the activity. User input flows back through the listener callbacks into
 * those singletons. The volume bar spans twice the player maximum, and its upper half drives
 * equalizer boost.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.action.ActionParams;
import com.prisario.music.activity.base.BaseFragment;
import app.dialog.CommonDialog;
import app.equalizer.EqualizerManager;
import app.holder.IndexHolder;
import language.LanguageHelper;
import dialog.CacheManager;
import dialog.ListDialogBuilder;
import com.lb.library.dialog.DialogFactory;
import app.media.PlayerSettings;
import app.media.VideoScreen;
import video.overlay.BrightnessOverlay;
import app.player.AudioTrackInfo;
import app.player.SurfaceDisplay;
import app.player2.MusicPlayer;
import app.player2.SleepTimer2;
import app.player2.VideoPlaybackController;
import app.playmode.PlayMode;
import app.playmode.PlayModes;
import app.ads.util.ShareUtils;
import sleep.SleepTimePicker;
import theme.Theme;
import theme.ThemeManager;
import theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.SingleSelectGroup;
import com.prisario.mediaplayer.view.commen.VolumeSeekBar;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.ScreenUtils;
import com.lb.library.ToastUtil;
import util.ViewUtil;

public class VideoPlayerMenuFragment extends BaseFragment implements View.OnClickListener, SeekBar2.SeekListener, SingleSelectGroup.OnSingleSelectListener, VolumeSeekBar.VolumeListener {
    private RecyclerView moreRecycler;
    private ScrollView scrollView;
    private SeekBar2 brightnessSeekBar;
    private VolumeSeekBar volumeSeekBar;
    private SingleSelectGroup repeatModeGroup;
    private SingleSelectGroup ratioGroup;
    private MoreMenuAdapter moreAdapter;
    /**
     * One step of volume change for stepVolume, worked out by integer division in the constructor.
     * A maximum of 100 gives 6, and one of 15 gives 1. A result below 1 is raised to 1 when the
     * layout is built.
     */
    private int volumeStep;
    /**
     * Holds -1 until the first build. Orientation constants are never -1, so the first
     * setupLayoutForOrientation call always inflates, and later calls with the same value return
     * early.
     */
    private int currentOrientation = -1;
    /**
     * Being static, this is read from MusicPlayer only once, when the class is initialized. Later
     * changes to the player maximum are not seen here, though setupLayoutForOrientation reads the
     * live maximum for the bar's max.
     */
    private static final int maxVolume = MusicPlayer.getInstance().getMaxVolume();
    private SingleSelectGroup sleepGroup;
    /**
     * menuTitles and menuIcons are parallel arrays indexed by grid position 0 to 7.
     * MoreMenuAdapter reports exactly 8 items, and MoreMenuViewHolder.onClick switches on the same
     * positions, so all four must change together.
     */
    private final int[] menuTitles = {
            R.string.player_audio_text,
            R.string.subtitle,
            R.string.equalizer,
            R.string.player_select_audio_text,
            R.string.play_bookmark,
            R.string.favorite,
            R.string.video_delete,
            R.string.share,
    };
    private final int[] menuIcons = new int[]{
            R.drawable.video_ic_player_audio,
            R.drawable.vector_subtitle,
            R.drawable.video_vector_left_eq,
            R.drawable.video_ic_player_select_audio,
            R.drawable.vector_bookmarks,
            R.drawable.vector_play_favourite_selector,
            R.drawable.video_ic_player_delete,
            R.drawable.vector_editor_share,
    };

    /**
     * With integer division, a maximum below 15 yields 0 here. For example, 10 / 15 is 0.
     */
    public VideoPlayerMenuFragment() {
        volumeStep = maxVolume / 15;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Only views tagged "select_view" are themed here. Returning false leaves any other view
        // to the caller.
        if (!"select_view".equals(tag)) {
            return false;
        }
        // Text views get a white-and-accent state list built from the theme that ThemeManager
        // reports as current. Image views use the theme passed in.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ColorUtils2.createColorStateList(Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
        } else if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList(((ImageView) view), ColorUtils2.createColorStateList(Color.WHITE, theme.getAccentColor()));
        }
        return true;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_layout_player_menu;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // currentOrientation starts at -1, so this first call always builds the full menu.
        setupLayoutForOrientation(activity.getResources().getConfiguration().orientation);
    }

    public void stepVolume(boolean isIncrease) {
        // The speed controller learns the direction before the bar moves.
        VideoPlaybackController.getInstance().resetSpeedIfNeeded(isIncrease);
        int volume = volumeSeekBar.getProgress();
        if (isIncrease) {
            volume += volumeStep;
        } else {
            volume -= volumeStep;
        }
        // The bar is moved by one step. For example, a progress of 10 with a step of 6 becomes 16
        // on increase and 4 on decrease. Whether an out-of-range result is clamped is left to
        // VolumeSeekBar.
        volumeSeekBar.setProgress(volume);
    }

    @Override
    public boolean onInterceptSelect(ViewGroup parent, View view, int position) {
        // Sleep item 5 is the custom duration. A tap on it opens the time picker instead of
        // selecting it.
        if (sleepGroup == parent && position == 5) {
            showSleepTimerDialog();
            return true;
        }
        return false;
    }

    /**
     * Wraps a SleepTimePicker in a dark AlertDialog whose OK and Cancel buttons use the current
     * theme's accent and pressed colours. Only OK changes any state.
     */
    private void showSleepTimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(true);
        SleepTimePicker sleepTiming = new SleepTimePicker(activity);
        @SuppressLint("InflateParams")
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.dialog_video_sleep_layout, null);
        ((FrameLayout) dialogLayout.findViewById(R.id.fl_container)).addView(sleepTiming.getContentView());
        TextView title = dialogLayout.findViewById(R.id.sleep_title);
        TextView btnOk = dialogLayout.findViewById(R.id.btn_ok);
        TextView btnCancel = dialogLayout.findViewById(R.id.btn_later);
        title.setText(R.string.player_sleep_select_time_title);
        btnOk.setText(R.string.ok);
        btnOk.setBackground(ColorUtils.createPressedDrawable(Color.TRANSPARENT, ThemeManager.getInstance().getCurrentTheme().getPressedColor()));
        btnOk.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
        btnCancel.setText(R.string.cancel);
        btnCancel.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
        btnCancel.setBackground(ColorUtils.createPressedDrawable(Color.TRANSPARENT, ThemeManager.getInstance().getCurrentTheme().getPressedColor()));
        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long checkTime = sleepTiming.getTargetTimeMillis();
                long remainTime = checkTime - System.currentTimeMillis();
                // Remaining time is truncated to whole minutes, so 90,500 ms gives 1. A target
                // under a minute away gives 1.
                int totalMin = Math.max(1, (int) (remainTime / 1000 / 60));
                // Index 5 is selected explicitly here, because onInterceptSelect kept the tap on
                // it from selecting the item.
                sleepGroup.setSelectIndex(5);
                // Stop-after-track is cancelled, so the new timer is the only active sleep rule,
                // as in the fixed-duration branches of onItemSelected.
                VideoPlaybackController.getInstance().cancelStopAfterTrack();
                SleepTimer2.getInstance().startSleepTimer(activity, totalMin);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Progress above maxVolume pins the player at its maximum and turns the excess into a boost
     * fraction. With a maximum of 15, progress 21 gives a boost of 6 / 15 = 0.4. At or below the
     * maximum, the progress becomes the player volume, and boost is zeroed and disabled. Only on a
     * user drag is the speed controller told whether the volume is rising.
     */
    @Override
    public void onVolumeChanged(VolumeSeekBar seekBar, int volume, boolean fromUser) {
        if (seekBar.getId() == R.id.voice_seekbar) {
            if (volume > maxVolume) {
                MusicPlayer.getInstance().setVolume(maxVolume);
                EqualizerManager.getInstance().setBoostLevel((float) (volume - maxVolume) / maxVolume, true);
                EqualizerManager.getInstance().setBoostEnabled(true, true);
            } else {
                if (fromUser) {
                    VideoPlaybackController.getInstance().resetSpeedIfNeeded(volume > MusicPlayer.getInstance().getVolume());
                }
                MusicPlayer.getInstance().setVolume(volume);
                EqualizerManager.getInstance().setBoostLevel(0, true);
                EqualizerManager.getInstance().setBoostEnabled(false, true);
            }
        }
    }


    @Override
    public void onVolumeTouchStart(VolumeSeekBar seekBar) {
        // While either bar is being dragged, the scroll view must not take the gesture for a
        // scroll. The matching end callbacks release it again.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onVolumeTouchEnd(VolumeSeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Only user moves on the brightness bar apply. Progress is scaled to a 0 to 1 fraction of
        // the bar maximum, so 50 of 100 gives 0.5.
        if (fromUser && seekBar.getId() == R.id.brightness_seekbar) {
            BrightnessOverlay.setScreenBrightness(activity, ((float) progress) / seekBar.getMax());
        }
    }

    @Override
    public void onItemSelected(ViewGroup parent, View view, int position) {
        switch (parent.getId()) {
            case R.id.player_sleep_group:
                // Stop-after-track is cleared before every sleep choice. Position 4 then sets it
                // again through setSleepAfterTrack.
                VideoPlaybackController.getInstance().cancelStopAfterTrack();
                // Positions 0 to 3 start the timer with 0, 10, 30 and 60 minutes.
                // getSleepModeIndex maps those remaining-minute values back to the same positions.
                if (position == 0) {
                    SleepTimer2.getInstance().startSleepTimer(activity, 0);
                } else if (position == 1) {
                    SleepTimer2.getInstance().startSleepTimer(activity, 10);
                } else if (position == 2) {
                    SleepTimer2.getInstance().startSleepTimer(activity, 30);
                } else if (position == 3) {
                    SleepTimer2.getInstance().startSleepTimer(activity, 60);
                } else if (position == 4) {
                    // When playback is paused, the activity's subtitle time is refreshed before
                    // the stop-after-track rule is set.
                    if (!VideoPlaybackController.getInstance().isPlaying()) {
                        getVideoPlayActivity().refreshSubtitleTime();
                    }
                    SleepTimer2.getInstance().setSleepAfterTrack();
                    ToastUtil.show(activity, R.string.player_sleep_the_end_toast_text);
                }
                break;
            case R.id.player_ratio_group:
                // Position 8 closes the menu instead of changing the ratio. Any other position is
                // applied to the player and stored in PlayerSettings as the aspect mode index,
                // which the activity returns when the group is restored.
                if (position == 8) {
                    activity.onBackPressed();
                } else {
                    getVideoPlayActivity().applyAspectMode(position, true, false);
                    PlayerSettings.getInstance().setAspectRatio(position);
                }
                break;
            case R.id.player_repeat_mode_group:
                // Positions 0 to 4 create the play modes (1,1), (0,1), (1,0), (1,-1) and (1,3).
                // getRepeatModeIndex reads the current mode back into these same positions.
                if (position == 0) {
                    VideoPlaybackController.getInstance().setPlayMode(PlayMode.create(1, 1));
                } else if (position == 1) {
                    VideoPlaybackController.getInstance().setPlayMode(PlayMode.create(0, 1));
                } else if (position == 2) {
                    VideoPlaybackController.getInstance().setPlayMode(PlayMode.create(1, 0));
                } else if (position == 3) {
                    VideoPlaybackController.getInstance().setPlayMode(PlayMode.create(1, -1));
                } else if (position == 4) {
                    // This position shows its own mode toast and returns, which skips the
                    // mode-name toast below.
                    VideoPlaybackController.getInstance().setPlayMode(PlayMode.create(1, 3));
                    ToastUtil.show(activity, PlayModes.getModeToastRes(VideoPlaybackController.getInstance().getPlayMode(), false));
                    return;
                }
                ToastUtil.show(activity, PlayModes.getModeNameRes(VideoPlaybackController.getInstance().getPlayMode()));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the backdrop, the container or more_view closes the menu, leaves immersive
            // mode and toggles the overlay's controls if an overlay exists.
            case R.id.more_root_view:
            case R.id.video_player_more_fragment:
            case R.id.more_view:
                activity.onBackPressed();
                VideoScreen.setImmersiveMode(activity, false);
                VideoOverlayView overlayView = getVideoPlayActivity().getOverlayView();
                if (overlayView != null) {
                    overlayView.toggleControls();
                }
                break;
            case R.id.play_setting_night_mode:
                getVideoPlayActivity().toggleNightCover();
                // The selected state is read back after the toggle, so it matches the overlay's
                // actual visibility.
                v.setSelected(getVideoPlayActivity().isOverlayVisible());
                break;

            case R.id.play_setting_repeat:
                // When video mode is on, it is turned off and the player flag cleared. Otherwise
                // only the player flag is set. The toggle's state is then read back from the
                // controller, and the menu closes.
                if (VideoPlaybackController.getInstance().isVideoMode()) {
                    VideoPlaybackController.getInstance().setVideoMode(false);
                    getVideoPlayActivity().setPlayerFlag(false);
                } else {
                    getVideoPlayActivity().setPlayerFlag(true);
                }
                v.setSelected(VideoPlaybackController.getInstance().isVideoMode());
                activity.onBackPressed();
                break;

            case R.id.play_setting_mirror:
                // One flag drives both the activity's full-screen state and the texture view's
                // flip, so both always take the same value.
                boolean trigger = !getVideoPlayActivity().isFullScreen();
                getVideoPlayActivity().setFullScreen(trigger);
                VideoScreen.setFlipped(getVideoPlayActivity().getTextureView(), trigger);
                v.setSelected(
                        getVideoPlayActivity().isFullScreen());
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // 变成竖屏或横屏和之前不同才会做做布局优化
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupLayoutForOrientation(orientation);
        }
        // The theme is applied again after every configuration change, since a rebuild leaves
        // fresh views without theme colours.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    private void setupLayoutForOrientation(int orientation) {
        ViewGroup rootView = (ViewGroup) this.rootView;
        // rootView is null until the fragment's view exists. Without this check, an early call
        // would fail on it.
        if (rootView == null) {
            return;
        }
        if (currentOrientation == orientation) {
            return;
        }
        if (volumeStep < 1) {
            volumeStep = 1;
        }

        // This view is looked up before the children are cleared, and the lookup result is not
        // null-checked. A view with this id must therefore be present at that moment.
        rootView.findViewById(R.id.video_player_more_fragment).setOnClickListener(this);
        currentOrientation = orientation;
        // The old menu is removed so that inflating again does not stack a second copy. Every view
        // field below is reassigned from the new tree.
        rootView.removeAllViews();
        boolean isLandscape = currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
        // The portrait layout serves both orientations. With a non-null root, inflate attaches the
        // layout and returns rootView itself.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_player_menu_protrait, rootView);
        FrameLayout frameLayout = rootView.findViewById(R.id.more_root_view);
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // In landscape the rounded background moves to rootView and the panel hugs the right edge,
        // 32dp in. If getScreenHeight returns 2000 and getScreenWidth returns 1080, the panel is
        // 1200 wide and 1080 tall. In portrait it is a bottom sheet as wide as the screen, and
        // 1200 tall for the same figures.
        if (isLandscape) {
            rootView.setBackground(activity.getResources().getDrawable(R.drawable.video_play_more_shape_lr));
            frameLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
            layout.width = (int) (ScreenUtils.getScreenHeight(activity) * 0.6);
            layout.height = ScreenUtils.getScreenWidth(activity);
            layout.rightMargin = DensityUtil.dp2px(activity, 32.0f);
            layout.gravity = Gravity.RIGHT;
        } else {
            rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            frameLayout.setBackground(getResources().getDrawable(R.drawable.video_play_more_bg));
            layout.gravity = Gravity.BOTTOM;
            layout.width = ScreenUtils.getScreenWidth(activity);
            layout.height = (int) (ScreenUtils.getScreenHeight(activity) * 0.6f);
        }
        frameLayout.setLayoutParams(layout);
        scrollView = view.findViewById(R.id.id_scroll_view);
        view.findViewById(R.id.more_root_view).setOnClickListener(this);
        view.findViewById(R.id.more_view).setOnClickListener(this);
        view.findViewById(R.id.play_setting_night_mode).setSelected(
                getVideoPlayActivity().isOverlayVisible());
        view.findViewById(R.id.play_setting_night_mode).setOnClickListener(this);
        view.findViewById(R.id.play_setting_repeat).setSelected(
                VideoPlaybackController.getInstance().isVideoMode());
        view.findViewById(R.id.play_setting_repeat).setOnClickListener(this);
        view.findViewById(R.id.play_setting_mirror).setSelected(
                getVideoPlayActivity().isFullScreen());
        view.findViewById(R.id.play_setting_mirror).setOnClickListener(this);
        moreRecycler = view.findViewById(R.id.recycler_player_more);
        moreAdapter = new MoreMenuAdapter();
        // The four-column grid cannot scroll vertically, so its 8 items show as two full rows and
        // the outer ScrollView does all scrolling.
        moreRecycler.setLayoutManager(new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        moreRecycler.setAdapter(moreAdapter);
        brightnessSeekBar = view.findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar = view.findViewById(R.id.voice_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        sleepGroup = view.findViewById(R.id.player_sleep_group);
        // Repeat taps are allowed so the custom item can reopen the picker while it is already
        // selected.
        sleepGroup.setCanClickRepeat(true); // 点击自定义item可以重复点击
        sleepGroup.setOnSingleSelectListener(this);
        ratioGroup = view.findViewById(R.id.player_ratio_group);
        ratioGroup.setOnSingleSelectListener(this);
        // The bar maximum is twice the player maximum. Progress above the player maximum is the
        // boost range handled in onVolumeChanged.
        volumeSeekBar.setMax(MusicPlayer.getInstance().getMaxVolume() * 2);
        // This must follow setMax, so that a boosted progress above the player maximum fits within
        // the bar's range.
        setVolumeLevel(IndexHolder.create(MusicPlayer.getInstance().getVolume()));
        brightnessSeekBar.setProgress((int) (brightnessSeekBar.getMax() * BrightnessOverlay.getScreenBrightness(activity)));
        sleepGroup.setSelectIndex(getSleepModeIndex());
        ratioGroup.setSelectIndex(getVideoPlayActivity().getAspectMode());
        repeatModeGroup = view.findViewById(R.id.player_repeat_mode_group);
        repeatModeGroup.setOnSingleSelectListener(this);
        repeatModeGroup.setSelectIndex(getRepeatModeIndex());
    }

    private VideoPlayActivity getVideoPlayActivity() {
        return (VideoPlayActivity) activity;
    }

    private int getRepeatModeIndex() {
        // Shuffle is tested first, so any shuffle mode shows position 1 whatever getMode returns.
        // Modes other than 1, 0 and 3 fall through to position 3.
        if (VideoPlaybackController.getInstance().getPlayMode().isShuffle()) {
            return 1;
        }
        int repeatMode = VideoPlaybackController.getInstance().getPlayMode().getMode();
        if (repeatMode == 1) {
            return 0;
        } else if (repeatMode == 0) {
            return 2;
        } else if (repeatMode == 3) {
            return 4;
        }
        return 3;
    }

    private int getSleepModeIndex() {
        // Stop-after-track takes priority over the timer. Remaining minutes of exactly 0, 10, 30
        // or 60 map to the presets, any other positive count maps to the custom item 5, and
        // negative counts map to 0. For example, a 30-minute timer read one minute later as 29
        // shows as custom.
        if (VideoPlaybackController.getInstance().isStopAfterTrack()) {
            return 4;
        }
        int min = SleepTimer2.getInstance().getRemainingMinutes();
        if (min == 0) {
            return 0;
        } else if (min == 10) {
            return 1;
        } else if (min == 30) {
            return 2;
        } else if (min == 60) {
            return 3;
        } else if (min > 0) {
            return 5;
        }
        return 0;
    }
    /**
     * This is the inverse of onVolumeChanged. When the player volume is at its maximum, the boost
     * level is added back on top. With a maximum of 15 and a boost of 0.4, progress becomes 6 + 15
     * = 21. Any lower volume is shown as is.
     */
    public void setVolumeLevel(IndexHolder holder) {
        if (holder.getIndex() == maxVolume) {
            volumeSeekBar.setProgress((int) (maxVolume * EqualizerManager.getInstance().getBoostLevel()) + maxVolume);
        } else {
            volumeSeekBar.setProgress(holder.getIndex());
        }
    }

    /**
     * The grid position is stored on bind so that onClick can dispatch by position. The outside
     * view closes the menu, and the item root runs the item's action.
     */
    public class MoreMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        AppCompatImageView iconView;
        int position;

        public MoreMenuViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.text_player_more_item);
            this.iconView = itemView.findViewById(R.id.image_player_more_item);
            itemView.findViewById(R.id.outside).
                    setOnClickListener(this);
            itemView.findViewById(R.id.root).setOnClickListener(this);
        }

        void bind(int position) {
            this.position = position;
            this.iconView.setImageResource(menuIcons[this.position]);
            // Position 5 is the favourite item, so its selector icon reflects whether the current
            // item is a favourite.
            if (position == 5) {
                iconView.setSelected(VideoPlaybackController.getInstance().getCurrentItem().isFavorite());
            }
            this.titleView.setText(menuTitles[this.position]);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.outside) {
                activity.onBackPressed();
                return;
            }
            switch (position) {
                case 0:
                    // Position 0 switches the controller to the default surface display and
                    // resumes playback if it was paused.
                    VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createDefaultDisplay());
                    if (!VideoPlaybackController.getInstance().isPlaying()) {
                        VideoPlaybackController.getInstance().play();
                    }
                    break;
                case 1:
                    // The subtitle item acts only when the current item exists and supports
                    // subtitles. Otherwise it shows an unsupported-file toast and leaves the menu
                    // open.
                    if (VideoPlaybackController.getInstance().getCurrentItem() != null && VideoPlaybackController.getInstance().getCurrentItem().isSubtitleSupported()) {
                        activity.onBackPressed();
                        getVideoPlayActivity().videoPlayer.onRewindOverlay();
                    } else {
                        ToastUtil.show(activity, R.string.unsupport_media_file);
                    }
                    break;
                case 2:
                    activity.onBackPressed();
                    getVideoPlayActivity().videoPlayer.onPauseTimer();
                    break;
                case 3:
                    ListDialogBuilder.Builder config = DialogFactory.createListBuilder(activity);
                    config.title = activity.getString(R.string.player_select_audio_text);
                    final List<String> list = new ArrayList<>();
                    final AudioTrackInfo audioInfo = VideoPlaybackController.getInstance().getEngineConfig();
                    int audioSize = audioInfo.getTrackCount();
                    // With no tracks, a toast is shown and no dialog opens.
                    if (audioSize <= 0) {
                        ToastUtil.showText(activity, getString(R.string.select_audio_none));
                        break;
                    }
                    for (int i = 0; i < audioSize; i++) {
                        String audio = audioInfo.getTrackInfo(i).getLanguage();

                        String lan = LanguageHelper.getInstance(activity).getDisplayName(audio);
                        // Each row is the track's number, counted from 1, followed by the language
                        // display name, with "und" used when LanguageHelper returns null.
                        list.add((activity.getString(R.string.select_audio_audio, i + 1 + "") + (lan == null ? "und" : lan)));
                    }
                    config.items = list;
                    config.itemClickListener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                            // CacheManager is cleared before the chosen track's key is passed to
                            // setPlayOrder. The track currently selected is preselected in the
                            // dialog through selectedIndex.
                            CacheManager.clear();
                            VideoPlaybackController.getInstance().setPlayOrder(audioInfo.getTrackKey(which));
                        }
                    };
                    config.selectedIndex = audioInfo.getSelectedTrackIndex();
                    ListDialogBuilder.show(activity, config);
                    break;
                case 4:
                    activity.onBackPressed();
                    getVideoPlayActivity().videoPlayer.onSeekSwipeStart();
                    break;
                case 5:
                    // Stream items cannot be favourited. The icon is refreshed only when
                    // toggleFavorite returns true.
                    if (VideoPlaybackController.getInstance().getCurrentItem().isStreamMedia()) {
                        ToastUtil.show(activity, R.string.add_video_favourite_error);
                        return;
                    }
                    boolean favourite = VideoPlaybackController.getInstance().toggleFavorite(VideoPlaybackController.getInstance().getCurrentItem());
                    if (favourite) {
                        iconView.setSelected(VideoPlaybackController.getInstance().getCurrentItem().isFavorite());
                    }
                    break;
                case 6:
                    // Whether playback was running is recorded before pausing, then the type-1
                    // CommonDialog opens for the current item.
                    getVideoPlayActivity().setPanelOpen(VideoPlaybackController.getInstance().isPlaying());
                    VideoPlaybackController.getInstance().pause();
                    CommonDialog.newInstanceWithData(1, new ActionParams().setItem(VideoPlaybackController.getInstance().getCurrentItem())).show(activity.getSupportFragmentManager(), null);
                    break;
                case 7:
                    MediaItem current = VideoPlaybackController.getInstance().getCurrentItem();
                    // Sharing skips a missing current item and refuses stream items.
                    if (current == null) {
                        break;
                    }
                    if (current.isStreamMedia()) {
                        ToastUtil.show(activity, R.string.unsupport_media_file);
                        break;
                    }
                    ShareUtils.shareSingleItem(activity, current);
                    break;
            }
        }
    }

    public class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuViewHolder> {
        @Override
        public int getItemCount() {
            // Fixed at 8 to match the length of menuTitles and menuIcons. A larger count would
            // index past both arrays in bind.
            return 8;
        }

        @Override
        public void onBindViewHolder(MoreMenuViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public MoreMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MoreMenuViewHolder(activity.getLayoutInflater().inflate(R.layout.layout_item_player_more, parent, false));
        }
    }
}
