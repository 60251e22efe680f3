/*
 * Builds a video player's settings panel with brightness and volume sliders, toggles for a night
 * overlay, mirroring and AB repeat, and single-choice groups for sleep timer, aspect ratio, repeat
 * mode and decoder. setupMenuLayout inflates and sizes the panel for the current orientation, then
 * reads the live state from the hosting VideoPlayActivity and from the PlaybackManager,
 * SleepTimer, VolumeController and VolumeHelper singletons, so the controls open showing current
 * values. User input comes back through onSingleSelect, onClick and the seek-bar callbacks, which
 * write to that same activity and those singletons. A configuration change rebuilds the panel and
 * reapplies the theme, and sleep events re-sync the sleep group.
 */
package com.prisario.music.activity.fragment.player;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import adapter.TrackAdapter;

import volume.VolumeHelper;

import com.bumptech.glide.c_2;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.mediaplayer.view.commen.VolumeSeekBar;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.dialog.DialogSleepSelect;

import core.PlaybackEngine;
import core.PlaybackTask;

import event.SleepStateEvent;

import free.online.hd.video.player.R;

import video.AppConfig;
import video.VideoDisplay;

import ijk.PlayerWrapper;

import java.util.ArrayList;

import listener.SeekBarListener2;
import listener.SingleSelectListener;
import listener.ThemeTagInterpreter;

import recycler.SpanLayoutManager;

import repository.MediaRepository;

import skin.Theme;
import skin.ThemeManager;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import player.SleepTimer;
import player.VolumeController;
import player.PlaybackManager;

import mode.RepeatMode;

import util.ViewUtils;

public class FragmentVideoPlayMore extends BaseFragment implements View.OnClickListener, SeekBarListener2,
        SingleSelectListener, ThemeTagInterpreter {

    /**
     * Read once from VolumeController when the class loads, not on every panel build.
     */
    public static final int maxVolume = VolumeController.getInstance().getMaxVolume();
    public ScrollView scrollView;
    public SeekBar2 brightnessSeekBar;
    public VolumeSeekBar voiceSeekBar;
    public TextView volumeValue, brightnessValue;
    public SingleSelectGroup sleepGroup, ratioGroup, repeatModeGroup, decoderGroup;
    public int orientation = -1;
    /**
     * One displayed volume unit is a fifteenth of the maximum. With a maximum of 15 the step is 1.
     * With a maximum of 10 the division gives 0, which setupMenuLayout raises to 1 before any
     * label divides by it.
     */
    public int volumeStep = maxVolume / 15;
    public RecyclerView recyclerView;
    public TrackAdapter menuAdapter;
    /**
     * Parallel to menuIconIds: both arrays hold ten entries in the same order, so index i pairs a
     * label with its icon.
     */
    public final int[] menuTextIds = new int[]{
            R.string.player_audio_text,
            R.string.subtitle,
            R.string.equalizer,
            R.string.player_select_audio_text,
            R.string.video_visual_enhancer_title_dialog,
            R.string.play_bookmark,
            R.string.favorite,
            R.string.video_delete,
            R.string.share,
            R.string.video_visual_color_title};
    public final int[] menuIconIds = new int[]{
            R.drawable.video_ic_player_audio,
            R.drawable.vector_subtitle,
            R.drawable.video_vector_left_eq,
            R.drawable.video_ic_player_select_audio,
            R.drawable.video_ic_visual_enhancer,
            R.drawable.vector_bookmarks,
            R.drawable.vector_play_favourite_selector,
            R.drawable.video_ic_player_delete,
            R.drawable.vector_editor_share,
            R.drawable.vector_color_filter};

    /**
     * The first three entries of the full menu arrays, again with text and icons kept in the same
     * order.
     */
    public final int[] subMenuTextIds = new int[]{
            R.string.player_audio_text,
            R.string.subtitle,
            R.string.equalizer};
    public final int[] subMenuIconIds = new int[]{
            R.drawable.video_ic_player_audio,
            R.drawable.vector_subtitle,
            R.drawable.video_vector_left_eq};

    @Override
    public final int getLayoutResId() {
        return R.layout.video_layout_player_menu;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        setupMenuLayout(((BaseActivity) activity).getResources().getConfiguration().orientation);
    }

    /**
     * Rebuilds the panel only when a root view exists and the orientation differs from the one
     * already laid out. Because the field starts at -1, the first call always builds. Every
     * control is re-created here, so all listeners and selections are bound again after a
     * rotation.
     */
    public final void setupMenuLayout(int orientation) {
        ViewGroup rootView = (ViewGroup) this.rootView;
        if (rootView == null) {
            return;
        }
        if (this.orientation == orientation) {
            return;
        }
        //防止除0错误
        if (volumeStep < 1) volumeStep = 1;
        // Looked up on the root before its children are cleared and re-inflated below.
        rootView.findViewById(R.id.video_player_more_fragment).setOnClickListener(this);
        this.orientation = orientation;
        // Clears the previous orientation's views so the new inflate does not stack a second panel
        // on top.
        rootView.removeAllViews();
        boolean isLandOrientation = this.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // With a non-null parent the inflater attaches the layout to rootView, so the lookups
        // below search the freshly inflated tree.
        View moreView = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.layout_player_menu_protrait, rootView);
        FrameLayout moreLayout = rootView.findViewById(R.id.more_root_view);
        FrameLayout.LayoutParams moreView_lp = (FrameLayout.LayoutParams) moreLayout.getLayoutParams();
        // In landscape the panel is 60% of the long side wide, full short side tall, and pinned to
        // the end with a 32dp margin. In portrait it spans the short side and is 60% of the long
        // side tall, at the bottom. On a 1080x2340 screen both the landscape width and the
        // portrait height come to 1404px.
        if (isLandOrientation) {
            rootView.setBackground(((BaseActivity) activity).getResources().getDrawable(R.drawable.video_play_more_shape_lr));
            moreLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
            moreView_lp.width = (int) (ViewUtils.getScreenLongSide(activity) * 0.6);
            moreView_lp.height = ViewUtils.getScreenShortSide(activity);
            moreView_lp.rightMargin = ViewUtils.dp2px(activity, 32);
            moreView_lp.gravity = Gravity.END;
        } else {
            rootView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            moreLayout.setBackground(getResources().getDrawable(R.drawable.video_play_more_bg));
            moreView_lp.gravity = Gravity.BOTTOM;
            moreView_lp.width = ViewUtils.getScreenShortSide(activity);
            moreView_lp.height = (int) (ViewUtils.getScreenLongSide(activity) * 0.6f);
        }
        moreLayout.setLayoutParams(moreView_lp);
        this.scrollView = moreView.findViewById(R.id.id_scroll_view);
        moreView.findViewById(R.id.more_root_view).setOnClickListener(this);
        moreView.findViewById(R.id.more_view).setOnClickListener(this);
        // Each toggle's selected state mirrors state held elsewhere: the night overlay's
        // visibility, the manager's AB-repeat flag and the activity's mirrored flag.
        ViewUtils.setSelected(moreView.findViewById(R.id.play_setting_night_mode),
                ((VideoPlayActivity) activity).nightModeView.getVisibility() == View.VISIBLE);
        moreView.findViewById(R.id.play_setting_night_mode).setOnClickListener(this);

        ViewUtils.setSelected(moreView.findViewById(R.id.play_setting_repeat),
                PlaybackManager.getInstance().abRepeat);
        moreView.findViewById(R.id.play_setting_repeat).setOnClickListener(this);


        ViewUtils.setSelected(moreView.findViewById(R.id.play_setting_mirror),
                ((VideoPlayActivity) activity).mirrored);
        moreView.findViewById(R.id.play_setting_mirror).setOnClickListener(this);
        recyclerView = moreView.findViewById(R.id.recycler_player_more);
        menuAdapter = new TrackAdapter(this, 3);
        recyclerView.setLayoutManager(new SpanLayoutManager(4, 0));
        recyclerView.setAdapter(menuAdapter);

        brightnessValue = moreView.findViewById(R.id.brightness_value);
        this.brightnessSeekBar = moreView.findViewById(R.id.brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        volumeValue = moreView.findViewById(R.id.volume_value);
        this.voiceSeekBar = moreView.findViewById(R.id.voice_seekbar);
        // The upper half of the bar is extra volume beyond the system maximum.
        voiceSeekBar.setMax(VolumeController.getInstance().getMaxVolume() * 2);//扩展两倍
        int systemVolume = VolumeController.getInstance().getCurrentVolume();
        // At system maximum, the extra ratio from VolumeHelper is added on top. With a maximum of
        // 15 and a ratio of 0.5, progress is 15 + 7 = 22 and the label shows 22 / 1 = 22. Below
        // the maximum, progress equals the system volume.
        if (systemVolume == maxVolume) {
            int realProgress = (int) (VolumeHelper.getInstance().getExtraVolumeRatio() * maxVolume);//自定义的范围
            realProgress = maxVolume + realProgress;
            voiceSeekBar.setProgress(realProgress);
            volumeValue.setText(String.valueOf(realProgress / volumeStep));
        } else {
            voiceSeekBar.setProgress(systemVolume);
            volumeValue.setText(String.valueOf(systemVolume / volumeStep));
        }
        voiceSeekBar.setOnSeekBarChangeListener(this);

        this.sleepGroup = moreView.findViewById(R.id.player_sleep_group);
        // Lets the sleep group report a tap on the already selected option, so the same timer can
        // be restarted.
        sleepGroup.setCanClickRepeat(true);
        sleepGroup.setOnSingleSelectListener(this);
        this.ratioGroup = moreView.findViewById(R.id.player_ratio_group);
        ratioGroup.setOnSingleSelectListener(this);
        // 亮度初始化
        int bMax = brightnessSeekBar.getMax();
        float bProgress;
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes;
        // A window value of -1 means no per-window override, so the system brightness setting (0
        // to 255) is read instead and scaled to 0 to 1. If that read also fails, the value stays
        // -1 and the bar falls back to 0.
        if (window != null && (attributes = window.getAttributes()) != null) {
            bProgress = attributes.screenBrightness;
        } else {
            bProgress = -1F;
        }
        if (bProgress == -1F) {
            try {
                bProgress = Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 1) / 255f;
            } catch (Exception e) {
                // keep the unknown brightness
            }
        }
        // The 0 to 1 value is scaled to the bar range. With a max of 100 and a system value of
        // 128, 128/255 ≈ 0.502 gives progress 50, and the label divides by ten to show 5.
        brightnessSeekBar.setProgress((int) (bMax * (bProgress == -1F ? 0 : bProgress)));
        brightnessValue.setText(String.valueOf(brightnessSeekBar.getProgress() / 10));

        sleepGroup.setSelectIndex(getSleepIndex());
        // Ratio positions follow the key order of VideoDisplay.ratioMap, the same list
        // onSingleSelect indexes with position. A ratio not found among the keys gives index -1.
        ratioGroup.setSelectIndex(
                new ArrayList<>(VideoDisplay.ratioMap.keySet()).indexOf(((VideoPlayActivity) activity).videoRatio));
        this.repeatModeGroup = moreView.findViewById(R.id.player_repeat_mode_group);
        repeatModeGroup.setOnSingleSelectListener(this);
        // Maps the queue mode to a group position: shuffle gives 1, loopMode 0 gives 2, 1 gives 0,
        // 3 gives 4, and anything else keeps 3. onSingleSelect applies the inverse mapping.
        int repeatIndex = 3;
        if (PlaybackManager.getInstance().playQueue.mode.isShuffle()) {
            repeatIndex = 1;
        } else {
            switch (PlaybackManager.getInstance().playQueue.mode.loopMode) {
                case 0:
                    repeatIndex = 2;
                    break;
                case 1:
                    repeatIndex = 0;
                    break;
                case 3:
                    repeatIndex = 4;
                    break;
            }
        }
        repeatModeGroup.setSelectIndex(repeatIndex);
        this.decoderGroup = moreView.findViewById(R.id.player_decoder_group);
        decoderGroup.setOnSingleSelectListener(this);
        // decoderIndex becomes 1 only when a player exists and getCodecStatus returns true. The
        // group index is inverted, so that case selects position 0, which onSingleSelect stores as
        // hardwareDecode = 1.
        int decoderIndex = 0;
        PlayerWrapper wrapper = PlaybackManager.getInstance().engine.playerWrapper;
        if (wrapper != null) {
            IjkMediaPlayer mediaPlayer = wrapper.mediaPlayer;
            if (mediaPlayer != null && mediaPlayer.getCodecStatus()) decoderIndex = 1;
        }
        decoderGroup.setSelectIndex(1 - decoderIndex);
    }

    /**
     * Changes the real volume through PlaybackManager, then moves the slider by one volumeStep in
     * the same direction so the bar follows the key press.
     */
    public final void setVolumeUp(boolean isUp) {
        PlaybackManager.getInstance().adjustVolume(isUp);
        int newProgress = voiceSeekBar.getProgress();
        if (isUp) {
            newProgress += volumeStep;
        } else {
            newProgress -= volumeStep;
        }
        voiceSeekBar.setProgress(newProgress);
    }

    @Override
    public final void onSingleSelect(SingleSelectGroup groupView, int position) {
        switch (groupView.getId()) {
            case R.id.player_ratio_group:
                // Casts and indexes the same key list setupMenuLayout used, so position and key
                // stay aligned. The chosen ratio is applied to the activity and also saved in
                // AppConfig.
                String ratio = (String) new ArrayList<>(VideoDisplay.ratioMap.keySet()).get(position);
                ((VideoPlayActivity) activity).setVideoRatio(ratio, true, false);
                AppConfig.getInstance().setVideoRatio(ratio);
                break;
            case R.id.player_sleep_group:
                // Clears any end-of-video sleep first, so choosing a timed option replaces it.
                // Positions 0 to 3 start the timer with 0, 10, 30 or 60 minutes.
                PlaybackManager.getInstance().cancelSleepAtEnd();
                if (position == 0) {
                    SleepTimer.getInstance().start(activity, 0);
                } else if (position == 1) {
                    SleepTimer.getInstance().start(activity, 10);
                } else if (position == 2) {
                    SleepTimer.getInstance().start(activity, 30);
                } else if (position == 3) {
                    SleepTimer.getInstance().start(activity, 60);
                } else if (position == 4) {
                    // End-of-video sleep needs playback running, so a paused video is started
                    // before the flag is set.
                    if (!PlaybackManager.getInstance().engine.playing) {
                        ((VideoPlayActivity) activity).startPlayback();
                    }
                    // sleep when the current video ends
                    SleepTimer timer = SleepTimer.getInstance();
                    // Drops pending timer messages and switches SleepTimer to mode 1 with the
                    // timer marked not started. sleepAtEnd is what getSleepIndex later reads back
                    // as position 4.
                    timer.handler.removeMessages(0);
                    timer.timerMode = 1;
                    PlaybackManager.getInstance().sleepAtEnd = true;
                    timer.timerStarted = false;
                    timer.checkInterval = 15;
                    ViewUtils.showToast(activity, R.string.player_sleep_the_end_toast_text);
                }
                break;
            case R.id.player_repeat_mode_group:
                if (position == 0) {
                    PlaybackManager.getInstance().setRepeatMode(RepeatMode.create(1, 1));
                } else if (position == 1) {
                    PlaybackManager.getInstance().setRepeatMode(RepeatMode.create(0, 1));
                } else if (position == 2) {
                    PlaybackManager.getInstance().setRepeatMode(RepeatMode.create(1, 0));
                } else if (position == 3) {
                    PlaybackManager.getInstance().setRepeatMode(RepeatMode.create(1, -1));
                } else if (position == 4) {
                    // Position 4 shows its own toast and returns early, skipping the common toast
                    // below.
                    PlaybackManager.getInstance().setRepeatMode(RepeatMode.create(1, 3));
                    ViewUtils.showToast(activity, c_2.r(PlaybackManager.getInstance().playQueue.mode, false));
                    return;
                }
                ViewUtils.showToast(activity, c_2.G(PlaybackManager.getInstance().playQueue.mode));
                break;
            case R.id.player_decoder_group:
                PlaybackManager playback = PlaybackManager.getInstance();
                MediaItem item = playback.getCurrentItem();
                // Position 0 stores 1 (the state setupMenuLayout shows as index 0), and any other
                // position stores 0. The item is saved through MediaRepository, then a
                // PlaybackTask with code 2 runs on the engine's executor.
                item.hardwareDecode = position == 0 ? 1L : 0L;
                MediaRepository.updateMediaItems(ViewUtils.asList(item));
                PlaybackEngine engine = playback.engine;
                engine.executor.execute(new PlaybackTask(engine, 2));
                break;
        }
    }

    /**
     * Returns the sleep group position for the current state. sleepAtEnd wins with 4. Otherwise
     * minutes count only in timer modes 0 and 1: 10, 30 and 60 give 1, 2 and 3, any other positive
     * value gives 5 (custom), and zero or another mode gives 0.
     */
    public static int getSleepIndex() {
        int sleepIndex;
        if (PlaybackManager.getInstance().sleepAtEnd) {
            sleepIndex = 4;
        } else {
            SleepTimer timer = SleepTimer.getInstance();
            int status = (timer.timerMode == 0 || timer.timerMode == 1) ? timer.minutes : 0;
            if (status == 10) {
                sleepIndex = 1;
            } else if (status == 30) {
                sleepIndex = 2;
            } else if (status == 60) {
                sleepIndex = 3;
            } else if (status > 0) {
                sleepIndex = 5;
            } else {
                sleepIndex = 0;
            }
        }
        return sleepIndex;
    }

    /**
     * Returning true stops the group from handling the tap. Position 5 opens the custom-time
     * dialog instead, and the group is updated later through a SleepStateEvent.
     */
    @Override
    public final boolean onSingleSelectIntercept(SingleSelectGroup groupView, int position) {
        // 自己设置睡眠时间
        if (sleepGroup == groupView && position == 5) {
            (new DialogSleepSelect()).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            return true;
        }
        return false;
    }

    @Override
    public final void onBrightnessProgressChanged(SeekBar2 seekBar, int progress, boolean isFromUser) {
        // Only drags by the user are applied, so the setProgress calls in setupMenuLayout do not
        // write brightness back.
        if (isFromUser && seekBar.getId() == R.id.brightness_seekbar) {
            brightnessValue.setText(String.valueOf(progress / 10));
            // Progress 75 on a bar with max 100 gives brightness 0.75 and the label 7. The value
            // is set on the window and also saved in preferences.
            float brightness = progress * 1.0f / seekBar.getMax();
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.screenBrightness = brightness;
                    window.setAttributes(layoutParams);
                    ((SharedPreferences) AppConfig.getInstance().preferences).edit()
                            .putFloat("preference_play_brightness", brightness).apply();
                }
            }
        }
    }

    @Override
    public final void onSeekBarStartTrackingTouch(SeekBar2 seekBar) {
        // Keeps the enclosing ScrollView from taking over the gesture while a slider is dragged.
        // It is released again when the drag ends.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public final void onSeekBarStopTrackingTouch(SeekBar2 seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Flips the night overlay's visibility, then marks the button from the resulting state
            // rather than the old one.
            case R.id.play_setting_night_mode:
                VideoPlayActivity videoPlayActivity = (VideoPlayActivity) activity;
                if (videoPlayActivity.nightModeView.getVisibility() == View.VISIBLE) {
                    videoPlayActivity.nightModeView.setVisibility(View.GONE);
                } else {
                    videoPlayActivity.nightModeView.setVisibility(View.VISIBLE);
                }
                ViewUtils.setSelected(v, ((VideoPlayActivity) activity).nightModeView.getVisibility() == View.VISIBLE);
                break;
            case R.id.play_setting_mirror:
                videoPlayActivity = (VideoPlayActivity) activity;
                // Mirroring rotates the video view 180 degrees around its vertical axis. The flag
                // is toggled even when no video view exists.
                videoPlayActivity.mirrored = !videoPlayActivity.mirrored;
                if (videoPlayActivity.videoView != null) {
                    videoPlayActivity.videoView.setRotationY(videoPlayActivity.mirrored ? 180F : 0F);
                }
                ViewUtils.setSelected(v, ((VideoPlayActivity) activity).mirrored);
                break;
            case R.id.play_setting_repeat:
                // Turning AB repeat off clears it in both the manager and the activity. Turning it
                // on only asks the activity to enter AB mode. Either way the button reflects the
                // manager's flag, and the panel closes.
                if (PlaybackManager.getInstance().abRepeat) {
                    PlaybackManager.getInstance().setAbRepeat(false);
                    ((VideoPlayActivity) activity).setAbRepeatMode(false);
                    ViewUtils.showToast(activity, R.string.player_ab_repeat_exit);
                } else {
                    ((VideoPlayActivity) activity).setAbRepeatMode(true);
                }
                ViewUtils.setSelected(v, PlaybackManager.getInstance().abRepeat);
                ((BaseActivity) activity).onBackPressed();
                break;
            // Taps on the panel or its background close the panel, refresh the system UI and
            // redraw the overlay if one exists.
            case R.id.more_root_view:
            case R.id.more_view:
            case R.id.video_player_more_fragment:
                ((BaseActivity) activity).onBackPressed();
                VideoDisplay.updateSystemUi(activity, false);
                VideoOverlayView v2 = ((VideoPlayActivity) activity).overlayView;
                if (v2 != null) {
                    v2.refresh();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait trigger a rebuild. The theme is reapplied afterwards because
        // a rebuild creates new views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupMenuLayout(newConfig.orientation);
        }
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public final boolean interpretTag(Theme theme, Object skinTag, View view) {
        // Views tagged "select_view" get a color list of white and the theme color for text or
        // image tint. Returning true marks the tag as handled, and any other tag returns false.
        if ("select_view".equals(skinTag)) {
            if (view instanceof TextView) {
                ColorStateList colorStateList = ViewUtils.createColorStateList(Color.WHITE,
                        ThemeManager.getInstance().getCurrentTheme().getThemeColor());
                ((TextView) view).setTextColor(colorStateList);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ViewUtils.createColorStateList(Color.WHITE, theme.getThemeColor()));
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onCustomEvent(Object msg) {
        // The null check covers events that arrive before the panel is built. A custom time
        // selects position 5; other events recompute the position through getSleepIndex.
        if (msg instanceof SleepStateEvent) {
            SleepStateEvent sleepState = (SleepStateEvent) msg;
            if (sleepGroup != null) {
                if (sleepState.customTime) {
                    sleepGroup.setSelectIndex(5);
                } else {
                    sleepGroup.setSelectIndex(getSleepIndex());
                }
            }
        }
    }

}
