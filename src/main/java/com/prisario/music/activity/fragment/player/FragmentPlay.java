/*
 * Drives the full-screen player: initViews finds the views, builds a three-page pager that starts
 * on page 1, then brings everything up to date by calling its own event handlers with events built
 * from EventBus and AudioEffectManager state, so the screen is correct before any real event
 * arrives. After that the subscribed handlers keep track title, progress, play state and mode in
 * step with playback, and the seek bar sends user drags back through EventBus. pageIndex, set in
 * onPageSelected, decides what the right-side button does and how it is tinted, together with
 * audioSessionActive from the last audio-session event. Resume and pause switch the shared
 * visualizer's visibility flag.
 */
package com.prisario.music.activity.fragment.player;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import audio.AudioEffectManager;
import audio.VisualizerController;

import audiosession.AudioSession;
import audiosession.AudioSessionEvent;

import bookmark.BookmarkUpdateEvent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.SlidingIndicator;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.dialog.DialogLrcSearch;
import com.prisario.music.dialog.DialogLyricSetting;
import com.prisario.music.dialog.DialogTempo;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import dialogaction.DialogAction;

import free.online.hd.video.player.R;

import graphics.DrawableUtils;

import helper.EditTextStyler;
import helper.Preferences;

import java.util.ArrayList;

import listener.ScrollLockListener;

import mediaevent.MusicChangedEvent;

import menu.BottomMusicMenu;

import pager.PagerListener;

import pageradapter.PlayPagerAdapter;

import permission.PermissionHelper;

import permissiondialog.PermissionDialogConfig;

import player.EventBus;
import player.TempoEvent;

import playerevent.ModeChangedEvent;
import playerevent.PlayStateEvent;
import playerevent.ProgressEvent;

import playerstate.PlayerState;

import prefs.AppPreferences;

import request.PermissionRequest;

import resource.ActivityRouter;

import subscriber.Subscribe;

import tempo.TempoUtils;

import theme.Theme;
import theme.ThemeManager;

import util.TimeFormatter;
import util.ViewUtils;

/**
 * Playback screen fragment shown in {@link com.prisario.music.activity.MusicPlayActivity}.
 *
 * <p>This fragment is responsible for:</p>
 * <ul>
 *   <li>Displaying the current track name and artist</li>
 *   <li>Swipeable pager: visualizer → album art → lyrics panels, with a page indicator</li>
 *   <li>Playback controls: play/pause, previous, next, repeat mode, play queue, seek bar
 *       and, if enabled, seeking forward/backward</li>
 *   <li>Favorite button, lyric settings and the more menu for the current track</li>
 *   <li>Tempo button: opens the speed/pitch adjustment dialog</li>
 *   <li>Status-bar area padding for edge-to-edge layout</li>
 *   <li>Right-side action: opens the sound effects (page 1) or lyric search (page 2)</li>
 * </ul>
 *
 * <p>Event subscriptions: {@link ModeChangedEvent} (mode change), {@link MusicChangedEvent} (new track),
 * {@link ProgressEvent} (progress update), {@link PlayStateEvent} (play state).
 * Custom events: {@link TempoEvent} (tempo/pitch change),
 * {@link AudioSessionEvent} (audio session state).</p>
 *
 * <p>Selecting page 0 requests the record-audio permission if it is missing.</p>
 */
public class FragmentPlay extends BaseFragment implements View.OnClickListener, PagerListener, ScrollLockListener {
    public TextView nameText;
    public TextView artistText;

    public ImageView modeView;
    public ImageView playPauseView;
    public TextView currTimeText;
    public TextView totalTimeText;
    public SeekBar progressBar;

public ImageView tempoView;

    /**
     * Starts at 1 to match the pager's initial item; onPageSelected keeps it equal to the selected
     * page.
     */
    public int pageIndex = 1;
    public ViewPager viewPager;
    public SlidingIndicator indicator;

    public ImageView favoriteView;
    public ImageView lyricSettingView;
    public ImageView rightImageView;
    /**
     * Null until the first MusicChangedEvent with an item; click handlers check it before using
     * it.
     */
    public MediaItem currentItem;
    /**
     * Cached from the last AudioSessionEvent so a page change can re-tint the right button without
     * a new event.
     */
    public boolean audioSessionActive;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_play;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        ViewUtils.setStatusBarStyle(this.activity.getWindow(), false, 0);
        ViewUtils.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        nameText = rootView.findViewById(R.id.music_play_name);
        artistText = rootView.findViewById(R.id.music_play_artist);

        rootView.findViewById(R.id.play_black).setOnClickListener(this);
        rootView.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        rootView.findViewById(R.id.menu_list_more).setOnClickListener(this);

        indicator = rootView.findViewById(R.id.indicatie);
        // Three dots, one per pager fragment added below.
        indicator.setNumber(3);

        favoriteView = rootView.findViewById(R.id.music_play_favorite);
        lyricSettingView = rootView.findViewById(R.id.music_lyric_setting);
        rightImageView = rootView.findViewById(R.id.music_play_right_img);

        favoriteView.setOnClickListener(this);
        lyricSettingView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);

        viewPager = rootView.findViewById(R.id.view_pager);

        ArrayList<Fragment> fragments = new ArrayList<>(3);

        // List order fixes the page indices: 0 visualizer, 1 album, 2 lyrics.
        fragments.add(new FragmentPlayVisualizer());
        fragments.add(new FragmentPlayAlbum());
        fragments.add(new FragmentPlayLyric());

        PlayPagerAdapter adapter = new PlayPagerAdapter(getChildFragmentManager(),
                fragments, null);
        viewPager.setAdapter(adapter);
        viewPager.b(this);
        // Opens on the album page, consistent with pageIndex's initial 1.
        viewPager.setCurrentItem(1);

        currTimeText = rootView.findViewById(R.id.music_play_curr_time);
        totalTimeText = rootView.findViewById(R.id.music_play_total_time);
        progressBar = rootView.findViewById(R.id.music_play_progress);
        progressBar.setOnSeekBarChangeListener(this);

tempoView = rootView.findViewById(R.id.music_play_tempo);

        modeView = rootView.findViewById(R.id.control_mode);
        playPauseView = rootView.findViewById(R.id.control_play_pause);
        rootView.findViewById(R.id.control_play_queue).setOnClickListener(this);
        modeView.setOnClickListener(this);
        rootView.findViewById(R.id.control_previous).setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        rootView.findViewById(R.id.control_next).setOnClickListener(this);

        // When the preference is off, the forward and backward buttons are hidden and never get
        // click listeners.
        boolean visible = Preferences.getInstance().getBoolean("show_forward_backward", false);
        if (visible) {
            rootView.findViewById(R.id.control_forward).setOnClickListener(this);
            rootView.findViewById(R.id.control_backward).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.control_forward).setVisibility(View.GONE);
            rootView.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }



        // These seeding calls must follow the view lookups, because every handler writes to views
        // found above.
        MediaItem music = EventBus.getInstance().getCurrentItem();
        onMusicChanged(new MusicChangedEvent(music));
        // Seeds the play/pause button from the player's current playing flag.
        onMusicStateChanged(PlayStateEvent.create(0
                , ((PlayerState) EventBus.getInstance().playback.state).playing));


        onModeChanged(new ModeChangedEvent());
        onMusicProgressChanged(new ProgressEvent(EventBus.getInstance().playback.getPosition()));
        // Seeds audioSessionActive and the right button's tint from the current effect session.
        onCustomEvent(new AudioSessionEvent((AudioSession) AudioEffectManager.getInstance().session));

        tempoView.setVisibility(View.VISIBLE);
        tempoView.setOnClickListener(this);
        // The tempo icon's colours switch between white and the theme colour via the selected
        // state that onCustomEvent sets.
        ImageViewCompat.setImageTintList(tempoView,
                ViewUtils.createColorStateList(Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getThemeColor()));

        // Seeds the tempo button from the current speed and pitch, passed through TempoUtils'
        // normalizers.
        onCustomEvent(new TempoEvent(3, TempoUtils.normalizeSpeed(((PlayerState) EventBus.getInstance().playback.state).speed),
                TempoUtils.normalizePitch(EventBus.getInstance().getPitch())));
    }

    public final void updateRightImage(boolean audioSessionActive) {
        // Only the album page uses the highlight colour, and only while a session is active; every
        // other page and an inactive session give white.
        if (pageIndex == 1) {
            ImageViewCompat.setImageTintList(rightImageView, ColorStateList.valueOf(audioSessionActive ? AppPreferences.getHighlightColor() : Color.WHITE));
        } else {
            ImageViewCompat.setImageTintList(rightImageView, ColorStateList.valueOf(Color.WHITE));
        }
    }

    @Override
    public final void onScrollLockChanged() {

    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        // Styles the three tagged views with the theme colour and returns true for them; any other
        // tag returns false.
        if ("playSeekBar".equals(tag)) {
            int color = theme.getThemeColor();
            SeekBar bar = (SeekBar) view;
            // The progress track is drawn 4 dp high, with the theme colour for progress.
            bar.setProgressDrawable(ViewUtils.createProgressDrawable(0x4dffffff, color, ViewUtils.dpToPx(view.getContext(), 4.0F)));
            bar.setThumbColor(ColorStateList.valueOf(color));
            return true;
        } else if ("playPauseView".equals(tag)) {
            Drawable drawable = ActivityRouter.getDrawable(view.getContext(), R.drawable.shape_play_bg);
            DrawableUtils.setTint(drawable, theme.getThemeColor());
            view.setBackground(drawable);
            return true;
        } else if ("playSelectItem".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createColorStateList(-1, theme.getThemeColor()));
            return true;
        }
        return false;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
            if (id == R.id.play_black) {
                this.activity.onBackPressed();
            } else if (id == R.id.control_mode) {
                // The toast text is built from the queue mode read after setMode, so it names the
                // newly set mode.
                EventBus.getInstance().setMode(com.bumptech.glide.c_2.x(0));
                ViewUtils.showToast(this.activity, com.bumptech.glide.c_2.r(EventBus.getInstance().queue.mode, true));
            } else if (id == R.id.control_previous) {
                EventBus.getInstance().previous();

            } else if (id == R.id.control_play_pause) {
                EventBus.getInstance().togglePlay();

            } else if (id == R.id.control_next) {
                EventBus.getInstance().next();

            } else if (id == R.id.control_play_queue) {
                // Both screens open only when ViewUtils.isClickAllowed returns true.
                if (ViewUtils.isClickAllowed()) {
                    this.activity.startActivity(new Intent(this.activity, ActivityMusicQueue.class));
                }
            } else if (id == R.id.menu_equalizer) {
                if (ViewUtils.isClickAllowed()) {
                    Intent intent = new Intent(this.activity, ActivityEqualizer.class);
                    intent.putExtra("show_volume", true);
                    this.activity.startActivity(intent);
                }

            } else if (id == R.id.menu_list_more) {
                // A missing or invalid current item shows a toast instead of the menu.
                if (this.currentItem == null || !this.currentItem.isValid()) {
                    ViewUtils.showToast(this.activity, R.string.no_audio_file_tips_main);
                } else {
                    BottomMusicMenu menu = new BottomMusicMenu((BaseActivity)this.activity, false, 0);
                    menu.mediaItem = this.currentItem;
                    menu.setup();
                    menu.show(v);
                }
            } else if (id == R.id.music_play_favorite) {
                if (this.currentItem != null && this.currentItem.isValid()) {
                    // Valid items flagged favoriteDisabled get an error toast rather than a
                    // toggle.
                    if (currentItem.favoriteDisabled) {
                        ViewUtils.showToast(this.activity, R.string.add_favourite_error);

                    } else {
                        EventBus.getInstance().toggleFavorite(this.currentItem);
                    }
                } else {
                    ViewUtils.showToast(this.activity, R.string.no_audio_file_tips_main);
                }
            } else if (id == R.id.music_lyric_setting) {
                DialogLyricSetting setting = new DialogLyricSetting();
                Bundle bundle = new Bundle();
                bundle.putBoolean("TimestampError", false);
                setting.setArguments(bundle);
                setting.show(((BaseActivity)this.activity).getSupportFragmentManager(), "DialogLyricSetting");
            } else if (id == R.id.music_play_right_img) {
                // Page 1 opens the effect screen, page 2 the lyric search for a valid item; page 0
                // does nothing.
                if (this.pageIndex == 1) {

                    AndroidUtil.start(this.activity, ActivityEffectGroup.class);

                } else if (this.pageIndex == 2) {
                    if (this.currentItem != null && this.currentItem.isValid()) {

                        DialogLrcSearch search = new DialogLrcSearch();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("music", this.currentItem);
                        search.setArguments(bundle);
                        search.show(this.getChildFragmentManager(), null);
                    } else {
                        ViewUtils.showToast(this.activity, R.string.unsupport_media_file);
                    }
                }
            } else if (id == R.id.control_forward) {
                // Forward and backward seek by 15000 and -15000 relative to the current position
                // through EventBus.seekBy.
                EventBus.getInstance().seekBy(15000);
            } else if (id == R.id.control_backward) {
                EventBus.getInstance().seekBy(-15000);
            } else if (id == R.id.music_play_tempo) {
                (new DialogTempo()).show(((BaseActivity)this.activity).getSupportFragmentManager(), null);
            }

    }

    @Override
    public final void onCustomEvent(Object event) {
        if (event instanceof TempoEvent) {
            TempoEvent e = (TempoEvent) event;
            if (this.tempoView != null) {
                // The button is selected when speed or pitch is more than 0.001 away from 0.5;
                // speed 0.5 with pitch 0.55 selects it, both at 0.5 do not.
                boolean a = Math.abs(e.speed - 0.5F) > 0.001F;
                boolean b = Math.abs(e.pitch - 0.5F) > 0.001F;
                boolean selected = a || b;
                this.tempoView.setSelected(selected);
            }
        } else if (event instanceof AudioSessionEvent) {
            AudioSessionEvent e = (AudioSessionEvent) event;
            // A session id of -1 counts as inactive, any other id as active.
            audioSessionActive = e.session.getSessionId() != -1;

            updateRightImage(audioSessionActive);
        }

    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent event) {
        modeView.setImageResource(com.bumptech.glide.c_2.s(EventBus.getInstance().queue.mode));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // An event without an item leaves the previous track's display unchanged.
        if (event.mediaItem != null) {
            this.currentItem = event.mediaItem;
            nameText.setText(currentItem.title);
            artistText.setText(this.currentItem.artist);

            totalTimeText.setText(TimeFormatter.format(currentItem.duration));
            onMusicProgressChanged(new ProgressEvent(EventBus.getInstance().playback.getPosition()));
            // The bar's maximum is the track duration, so progress values are positions in that
            // duration's units.
            progressBar.setMax(currentItem.duration);

            // Shown as favourite only for a valid item that is a favourite.
            favoriteView.setSelected(currentItem.isValid() && currentItem.isFavorite());
        }
    }

    /**
     * Updates the progress bar and elapsed time label.
     * Disables the seek bar when the queue is empty.
     */
    @Subscribe
    public void onMusicProgressChanged(ProgressEvent event) {
        progressBar.setProgress(event.position);
        currTimeText.setText(TimeFormatter.format(event.position));
        // With an empty queue the bar is forced to 0 and disabled, which also makes
        // onProgressChanged ignore drags.
        if (EventBus.getInstance().queue.items.size() == 0) {
            progressBar.setProgress(0);
            progressBar.setEnabled(false);
        } else {
            progressBar.setEnabled(true);
        }
    }

    @Subscribe
    public void onMusicStateChanged(PlayStateEvent event) {
        playPauseView.setSelected(event.playing);
    }

    /**
     * Updates the page indicator dots, the right-side icon, the lyric settings button
     * and the visibility of the control bar for the selected page.
     * <p>
     * Pager pages:
     * <ol start="0">
     *   <li>Visualizer — hides the control bar; requests the record-audio permission if it is missing</li>
     *   <li>Album art — shows the sound effect icon in the right slot</li>
     *   <li>Lyric view — shows the lyric-search icon and the lyric settings button</li>
     * </ol>
     */
    @Override
    public final void onPageSelected(int position) {
        this.pageIndex = position;
        // Each indicator dot is set to the selected drawable only at the new page's index.
        int count = indicator.container.getChildCount();

        for(int i = 0; i < count; ++i) {
            boolean selected = i == position;
            ImageView iv = (ImageView)indicator.container.getChildAt(i);
            iv.setImageDrawable(selected ? indicator.selectedDrawable : indicator.normalDrawable);
        }

        int page = this.pageIndex;
        // Page 0 sets no right-button image and keeps the last one.
        if (page == 1) {
            this.rightImageView.setImageResource(R.drawable.vector_sound_effect);

        } else if (page == 2) {
            this.rightImageView.setImageResource(R.drawable.vector_menu_lyric_search);
        }

        this.lyricSettingView.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        // INVISIBLE on the visualizer page hides the control bar but keeps its layout space.
        this.rootView.findViewById(R.id.music_play_button_parent).setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);

        this.updateRightImage(this.audioSessionActive);
        if (position == 0) {
            MusicPlayActivity musicActivity = (MusicPlayActivity) this.activity;
            String[] permission = MusicPlayActivity.RECORD_PERMISSIONS;
            // Without the record permission a request is made with a dialog config and callback;
            // with it the visualizer is enabled at once.
            if (!PermissionHelper.hasPermissions(musicActivity, permission)) {
                PermissionDialogConfig cfg = EditTextStyler.createPermissionDialogConfig(musicActivity);
                cfg.title = musicActivity.getString(R.string.permission_title);
                cfg.message = musicActivity.getString(R.string.permission_record_ask);
                DialogAction action = DialogAction.with(musicActivity);
                BookmarkUpdateEvent callback = new BookmarkUpdateEvent(action.getHost(), cfg);
                PermissionRequest request = new PermissionRequest(action, permission, 12307, callback);
                PermissionHelper.request(request);
            } else {
                VisualizerController.setEnabled(true);
            }
        }

    }

    /**
     * Marks the visualizer as not visible and updates it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        VisualizerController.visible = false;
        VisualizerController.update();
    }

    /**
     * Marks the visualizer as visible and updates it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        VisualizerController.visible = true;
        VisualizerController.update();
    }

    /**
     * Handles seek tracking during continuous scrolling along the progress bar.
     * Only updates the player when the seek bar is interactable and input originated from the user.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so the setProgress calls from progress events cannot feed back
        // into the player.
        if (progressBar.isEnabled() && fromUser) {
            EventBus.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int offsetState) {
    }
}
