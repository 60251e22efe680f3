/*
 * Main player screen: binds the title, artist, time labels, seek bar and play, mode, favorite and
 * tempo controls to AudioController. It also hosts a three-page ViewPager of visualizer, album art
 * and lyrics. Clicks go straight to the controller or open dialogs and activities. Bus events and
 * onCustomEvent keep the views in step with the playing item, state, mode, progress, speed and
 * pitch, and the active effect group. The selected page, kept in pageIndex, decides the right-hand
 * button's icon and action and which other controls show. onViewCreated calls the handlers once to
 * sync with the current state.
 */
package app.player.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.TabFragmentAdapter;
import app.audio.AudioController;
import app.dialog.LyricSearchDialog;
import app.dialog.LyricSettingDialog;
import app.dialog.PlaybackSpeedDialog;
import app.holder.BoolHolder;
import app.holder.ExternalArgBox;
import app.holder.IntHolder;
import app.menu.MediaItemMenuHandler;
import app.playmode.PlayModes;
import app.media.MusicPreferences;
import app.fragment.QueueFragment;
import app.player2.VolumeState;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.SlidingIndicator;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;
import theme.Theme;
import theme.ThemeManager;
import java.util.ArrayList;
import java.util.List;
import bus.Subscribe;
import app.equalizer.EqualizerManager;
import audiofx.PreferenceStore;
import effect.EffectGroupItem;
import event.MusicChangedEvent;
import com.prisario.music.activity.base.BaseFragment;
import app.media.ClickGuard;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.StatusBarUtil;
import util.TimeFormatUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;

/**
 * The type Play control fragment.
 */
public class PlayControlFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The Album indicatie.
     */
    private SlidingIndicator indicator;
    /**
     * The Music view pager.
     */
    private ViewPager viewPager;
    /**
     * The Music play curr time.
     */
    private TextView currentTimeView;
    /**
     * The Music play total time.
     */
    private TextView totalTimeView;
    /**
     * The Music play progress.
     */
    private SeekBar progressBar;
    /**
     * The Music play favorite.
     */
    private ImageView favoriteButton;
    /**
     * The Control model.
     */
    private ImageView modeButton;
    /**
     * The Control play pause.
     */
    private ImageView playPauseButton;
    /**
     * The Music play name.
     */
    private TextView titleView;
    /**
     * The Music play artist.
     */
    private TextView artistView;
    /**
     * The Music play tempo.
     */
    private ImageView tempoButton;
    /**
     * The Music lrc setting.
     */
    private ImageView lyricSettingButton;
    /**
     * The Music play right img.
     */
    private ImageView rightButton;

    private MediaItem currentItem;
    /**
     * True when the current effect group id is not -1; it tints the right button with the accent
     * color on page 1.
     */
    private boolean tempoEnabled;
    /**
     * Page 0 is the visualizer, 1 the album art and 2 the lyrics; it starts at 1 to match the page
     * selected in onViewCreated.
     */
    private int pageIndex = 1;

    /**
     * Page 1 shows the effect icon, page 2 the lyric search icon, and page 0 keeps the previous
     * icon. The lyric setting button shows only on page 2, and the play buttons are made invisible
     * but keep their space on page 0.
     */
    private void updatePageUi(int pageIndex) {
        if (pageIndex == 1) {
            rightButton.setImageResource(R.drawable.vector_sound_effect);
        } else if (pageIndex == 2) {
            rightButton.setImageResource(R.drawable.vector_menu_lyric_search);
        }
        lyricSettingButton.setVisibility(pageIndex == 2 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.music_play_button_parent).setVisibility(pageIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        // Retints after every page change, because the accent tint applies only on page 1.
        tintRightButton(tempoEnabled);
    }

    private void tintRightButton(boolean tempoEnabled) {
        if (pageIndex == 1) {
            // Any page other than 1 forces a white tint, so the effect highlight never shows on
            // the lyric search icon.
            ImageViewCompat.setImageTintList(rightButton, ColorStateList.valueOf(tempoEnabled ? ThemeManager.getInstance().getCurrentTheme().getAccentColor() : Color.WHITE));
        } else {
            ImageViewCompat.setImageTintList(rightButton, ColorStateList.valueOf(Color.WHITE));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, and only while the bar is enabled, which onMusicProgressChanged
        // turns off for an empty queue.
        if (progressBar.isEnabled()) {
            if (fromUser)
                AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public boolean applyTheme(Theme theme, Object viewTag, View view) {
        // Each recognised tag returns true to mark the view as themed here; other tags fall
        // through to the base class.
        if ("playSeekBar".equals(viewTag)) {
            int color = theme.getAccentColor();
            // Builds the progress drawable from a fixed track color, the accent color and 4 dp
            // converted to pixels; the thumb gets the accent color too.
            Drawable seekBarDrawable = ColorUtils.createProgressDrawable(0x4dffffff, color, DensityUtil.dp2px(view.getContext(), 4));
            ((SeekBar) view).setProgressDrawable(seekBarDrawable);
            ((SeekBar) view).setThumbColor(color);
            return true;
        }
        if ("playPauseView".equals(viewTag)) {
            // The play/pause background is the shape drawable tinted with the accent color.
            Drawable mutate = DrawableCompat.wrap(AppCompatResources.getDrawable(view.getContext(), R.drawable.shape_play_bg));
            DrawableCompat.setTint(mutate, theme.getAccentColor());
            ViewUtil.setBackground(view, mutate);
            return true;
        }
        if ("playSelectItem".equals(viewTag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createColorStateList(0xffffffff, theme.getAccentColor()));
            return true;
        }
        return super.applyTheme(theme, viewTag, view);
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(activity, false);
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        titleView = view.findViewById(R.id.music_play_name);
        artistView = view.findViewById(R.id.music_play_artist);
        view.findViewById(R.id.play_black).setOnClickListener(this);
        view.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.menu_list_more).setOnClickListener(this);

        indicator = view.findViewById(R.id.indicatie);
        // Three dots, one per ViewPager page.
        indicator.setNumber(3);

        favoriteButton = view.findViewById(R.id.music_play_favorite);
        lyricSettingButton = view.findViewById(R.id.music_lyric_setting);
        rightButton = view.findViewById(R.id.music_play_right_img);

        favoriteButton.setOnClickListener(this);
        lyricSettingButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        viewPager = view.findViewById(R.id.view_pager);
        List<BaseFragment> fragmentList = new ArrayList<>(3);
        fragmentList.add(new VisualizerFragment());
        fragmentList.add(new AlbumArtFragment());
        fragmentList.add(new LyricFragment());
        // Page order must stay visualizer, album art, lyrics, because the pageIndex values 0, 1
        // and 2 and the right button logic depend on it.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), fragmentList, null);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Opens on the album art page.
        viewPager.setCurrentItem(1);

        currentTimeView = view.findViewById(R.id.music_play_curr_time);
        totalTimeView = view.findViewById(R.id.music_play_total_time);
        progressBar = view.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        tempoButton = view.findViewById(R.id.music_play_tempo);
        modeButton = view.findViewById(R.id.control_mode);
        playPauseButton = view.findViewById(R.id.control_play_pause);

        modeButton.setOnClickListener(this);
        view.findViewById(R.id.control_previous).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.control_next).setOnClickListener(this);
        view.findViewById(R.id.control_play_queue).setOnClickListener(this);

        // The forward and backward buttons are wired only when this preference is on, which it is
        // not by default; otherwise they are removed from the layout.
        if (MusicPreferences.getSharedInstance().getBoolean("show_forward_backward", false)) {
            view.findViewById(R.id.control_forward).setOnClickListener(this);
            view.findViewById(R.id.control_backward).setOnClickListener(this);
        } else {
            view.findViewById(R.id.control_forward).setVisibility(View.GONE);
            view.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }
        // Runs each handler once with the controller's current values so the screen is filled
        // before the first event.
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        onMusicStateChanged(BoolHolder.create(AudioController.getInstance().isPlaying()));
        onModeChanged(ExternalArgBox.create(AudioController.getInstance().getPlayMode()));
        onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));
        // Sets tempoEnabled and the right button tint from the current effect group.
        onCustomEvent(new EffectGroupItem(EqualizerManager.getInstance().getCurrentGroup()));

        // The tempo button is shown only on API 23 and above; its first selection state comes from
        // the current VolumeState.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tempoButton.setVisibility(View.VISIBLE);
            tempoButton.setOnClickListener(this);
            ImageViewCompat.setImageTintList(tempoButton, ColorUtils2.createColorStateList(0xffffffff, ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
            onCustomEvent(VolumeState.getState());
        } else {
            tempoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_black:
                goBack();
                break;
            case R.id.control_mode:
                // Switches to the mode from PlayModes.nextMode, then toasts the name of the mode
                // the controller now reports.
                AudioController.getInstance().setPlayMode(PlayModes.nextMode(0));
                ToastUtil.show(activity, PlayModes.getModeName(AudioController.getInstance().getPlayMode(), true));
                break;
            case R.id.control_previous:
                AudioController.getInstance().previous();
                break;
            case R.id.control_play_pause:
                AudioController.getInstance().togglePlay();
                break;
            case R.id.control_next:
                AudioController.getInstance().next();
                break;
            case R.id.control_play_queue:
                // ClickGuard.check must pass before the queue is shown; the host is assumed to be
                // a MusicPlayActivity.
                if (ClickGuard.check()) {
                    ((MusicPlayActivity) activity).showFragment(QueueFragment.newInstance(), true);
                }
                break;
            case R.id.control_forward:
                // Jumps by 15000 and is reachable only when the preference showed these buttons.
                AudioController.getInstance().seekBy(15000, false);
                break;
            case R.id.control_backward:
                AudioController.getInstance().seekBy(-15000, false);
                break;
            case R.id.music_play_favorite:
                // A missing or invalid item toasts a hint, and an item that cannot be a favorite
                // toasts an error; only the rest are toggled.
                if (currentItem == null || !currentItem.isValid()) {
                    ToastUtil.show(activity, R.string.no_audio_file_tips_main);
                } else if (currentItem.isFavoriteUnsupported()) {
                    ToastUtil.show(activity, R.string.add_favourite_error);
                } else {
                    AudioController.getInstance().toggleFavorite(currentItem);
                }
                break;
            case R.id.menu_equalizer:
                if (ClickGuard.check()) {
                    ActivityEqualizer.start(activity, true);
                }
                break;
            case R.id.music_play_right_img:
                // Page 1 opens the effect group screen and page 2 opens lyric search for a valid
                // item; page 0 does nothing.
                if (pageIndex == 1) {
                    AndroidUtil.start(activity, ActivityEffectGroup.class);
                } else if (pageIndex == 2) {
                    if (currentItem != null && currentItem.isValid()) {
                        LyricSearchDialog.newInstance(currentItem).show(getChildFragmentManager(), null);
                    } else {
                        ToastUtil.show(activity, R.string.unsupport_media_file);
                    }
                }
                break;
            case R.id.menu_list_more:
                if (currentItem == null || !currentItem.isValid()) {
                    ToastUtil.show(activity, R.string.no_audio_file_tips_main);
                } else {
                    new MediaItemMenuHandler(activity, currentItem).show(v);
                }
                break;
            case R.id.music_lyric_setting:
                LyricSettingDialog.newInstance().show(getChildFragmentManager(), null);
                break;
            case R.id.music_play_tempo:
                // Shown on the activity's fragment manager rather than this fragment's child
                // manager.
                new PlaybackSpeedDialog().show(activity.getSupportFragmentManager(), null);
                break;
        }
    }

    @Subscribe
    public void onModeChanged(ExternalArgBox modeHolder) {
        // The icon comes from the controller's current mode; the event's own value is not read.
        modeButton.setImageResource(PlayModes.getModeIcon(AudioController.getInstance().getPlayMode()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        if (event.getItem() != null) {
            currentItem = event.getItem();
            titleView.setText(currentItem.getTitle());
            artistView.setText(currentItem.getArtist());
            // The label and the seek bar max use the item's duration, and the current position is
            // applied through onMusicProgressChanged.
            totalTimeView.setText(TimeFormatUtil.formatDuration(currentItem.getDuration()));
            onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));
            progressBar.setMax(currentItem.getDuration());
            // Selected only for a valid item that is a favorite.
            favoriteButton.setSelected(currentItem.isValid() && currentItem.isFavorite());
        }
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder flag) {
        progressBar.setProgress(flag.getValue());
        currentTimeView.setText(TimeFormatUtil.formatDuration(flag.getValue()));
        // With an empty queue the bar is reset to 0 and disabled, which also blocks seeking in
        // onProgressChanged.
        if (AudioController.getInstance().getQueueSize() == 0) {
            progressBar.setProgress(0);
            progressBar.setEnabled(false);
        } else {
            progressBar.setEnabled(true);
        }
    }

    @Subscribe
    public void onMusicStateChanged(BoolHolder flag) {
        // The play/pause button's selected state follows the playing flag.
        playPauseButton.setSelected(flag.getFlag());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pageIndex = position;
        indicator.setSelectedIndex(position);
        updatePageUi(pageIndex);
        // Page 0 tells the host activity that the visualizer is shown.
        if (position == 0) {
            ((MusicPlayActivity) activity).onVisualizerShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // PreferenceStore records whether this screen is resumed: onPause clears the flag and
        // onResume sets it.
        PreferenceStore.setPlayPageResumed(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceStore.setPlayPageResumed(true);
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof VolumeState.Change) {
            // Guarded because tempoButton is null until onViewCreated has run.
            if (tempoButton != null) {
                VolumeState.Change volume = (VolumeState.Change) event;
                // Selected when speed or pitch is more than 0.001 away from 0.5. Example: speed
                // 0.5 and pitch 0.52 gives 0.02 > 0.001, so it is selected; 0.5005 for both is
                // not.
                boolean selected = Math.abs(volume.getSpeedRatio() - 0.5f) > 0.001f || Math.abs(volume.getPitchRatio() - 0.5f) > 0.001f;
                tempoButton.setSelected(selected);
            }
        } else if (event instanceof EffectGroupItem) {
            // An effect group id of -1 makes tempoEnabled false; any other id lets the right
            // button take the accent tint on page 1.
            tempoEnabled = ((EffectGroupItem) event).getGroup().getId() != -1;
            tintRightButton(tempoEnabled);
        }
    }
}
