/*
 * Full-screen player controls for drive mode, fed by AudioController. The event subscribers each
 * redraw one part of the screen: track info, play state, play mode or progress. initView calls
 * each of them once with the controller's current values to seed the screen. User actions go
 * straight to AudioController: buttons in onClick, seeking in onProgressChanged. The screen is
 * kept on, and the optional forward and backward buttons depend on a stored preference. start
 * sends the user through ActivityDriveRemind first while the drive warning preference is set.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import event.MusicChangedEvent;

import free.online.hd.video.player.R;

import app.ads.util.PulseAnimationHelper;
import app.ads.util.ShareUtils;

import app.playmode.PlayModes;

import app.holder.BoolHolder;
import app.holder.ExternalArgBox;
import app.holder.IntHolder;

import app.audio.AudioController;

import app.media.MusicPreferences;

import theme.Theme;

import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import app.util.StringUtil;
import util.ThemeHelper;
import util.TimeFormatUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The item last received in onMusicChanged; onClick's favorite branch uses it and the next
     * change event compares against it.
     */
    private MediaItem mediaItem;
    private TextView titleView;
    private TextView artistView;
    private ImageView favoriteView;
    private ImageView modeView;
    private ImageView playPauseView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;

    /**
     * Routes to the warning screen while isDriveWarning is true. Confirming there clears the flag,
     * so later calls open drive mode directly.
     */
    public static void start(Context context) {
        AndroidUtil.start(context, MusicPreferences.getSharedInstance().isDriveWarning() ? ActivityDriveRemind.class : ActivityDriveMode.class);
    }

    /**
     * Makes the view a square of size dp by copying the converted height into the width, then
     * applies the padding in dp. Without layout params the size is left alone, but the padding is
     * still set. In initView, 88 with 24 on every side gives an 88 dp square with 24 dp padding.
     */
    private void resizeButton(View view, int size, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = DensityUtil.dp2px(this, size);
            layoutParams.width = layoutParams.height;
            view.setLayoutParams(layoutParams);
        }
        view.setPadding(DensityUtil.dp2px(this, left), DensityUtil.dp2px(this, top), DensityUtil.dp2px(this, right), DensityUtil.dp2px(this, bottom));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged as from the user seek the player. The start and stop tracking hooks
        // are empty, so every progress change during a drag seeks.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Maps each view tag to its styling and returns true when handled; unknown tags fall
        // through to the base class.
        if ("seekBar".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(theme.getAccentColor());
            seekBar.setProgressDrawable(ColorUtils.createProgressDrawable(theme.isLightTheme() ? 637534208 : -2130706433, theme.getAccentColor(), 20));
            return true;
        } else if ("playPauseButton".equals(tag)) {
            ViewUtil.setBackground(view, ColorUtils.createOvalSelector(theme.getAccentColor(), 654311423));
            return true;
        } else if ("favorite".equals(tag)) {
            // The icon tint uses the text color normally and a fixed color when selected, matching
            // favoriteView.setSelected in onMusicChanged.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createColorStateList(theme.getTextColor(), -42406));
            ViewUtil.setBackground(view, ColorUtils.createOvalSelector(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        } else if ("controlButton".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            ViewUtil.setBackground(view, ColorUtils.createOvalSelector(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        } else if ("previousView".equals(tag) || "nextView".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            ViewUtil.setBackground(view, ColorUtils.createOvalSelector(theme.isLightTheme() ? 436207616 : 452984831, theme.getPressedColor()));
            return true;
        } else {
            return super.applyTheme(theme, tag, view);
        }
    }

    @Override
    public void onClick(View view) {
        // The favorite branch uses this flag: a null or non-audio item gets a toast. An item that
        // does not support favorites gets a different toast. Otherwise the pulse plays only when
        // toggleFavorite returns true.
        boolean valid = true;
        switch (view.getId()) {
            case R.id.drive_mode:
                AudioController.getInstance().setPlayMode(PlayModes.nextMode(0));
                return;
            case R.id.drive_mode_backward:
                // The two skip buttons move by -15000 and 15000 in the units seekBy uses; they
                // only get listeners when the preference enables them.
                AudioController.getInstance().seekBy(-15000, false);
                return;
            case R.id.drive_mode_close:
                onBackPressed();
                return;
            case R.id.drive_mode_favorite:
                MediaItem item = this.mediaItem;
                if (item == null || !item.isAudio()) {
                    valid = false;
                }
                if (!valid) {
                    ToastUtil.show(this, R.string.no_audio_file_tips_main);
                    return;
                } else if (this.mediaItem.isFavoriteUnsupported()) {
                    ToastUtil.show(this, R.string.add_favourite_error);
                    return;
                } else {
                    if (AudioController.getInstance().toggleFavorite(this.mediaItem)) {
                        PulseAnimationHelper.getInstance().startPulse(view);
                        return;
                    }
                    return;
                }
            case R.id.drive_mode_forward:
                AudioController.getInstance().seekBy(15000, false);
                return;
            case R.id.drive_mode_next:
                AudioController.getInstance().next();
                return;
            case R.id.drive_mode_play_pause:
                AudioController.getInstance().togglePlay();
                return;
            case R.id.drive_mode_previous:
                AudioController.getInstance().previous();
                return;
            case R.id.drive_mode_queue:
                ActivityQueue.start(this);
                return;
            default:
                return;
        }
    }

    @Subscribe
    public void onModeChanged(ExternalArgBox externalArgBox) {
        // The event's content is ignored; the icon comes from the controller's current play mode.
        this.modeView.setImageResource(PlayModes.getModeIcon(AudioController.getInstance().getPlayMode()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        // Computed before mediaItem is replaced, so it compares the previous item with the new
        // one.
        boolean changed = !StringUtil.isSame(this.mediaItem, musicChangedEvent.getMediaItem());
        this.mediaItem = musicChangedEvent.getMediaItem();
        // An id -1 item that is a placeholder is replaced by a fresh createDefault(0).
        if (this.mediaItem.getId() == -1) {
            if (this.mediaItem.isEmpty()) {
                this.mediaItem = MediaItem.createDefault(0);
            }
        }
        this.titleView.setText(this.mediaItem.getTitle());
        this.artistView.setText(this.mediaItem.getArtist());
        this.favoriteView.setSelected(this.mediaItem.isFavorite());
        // Progress and elapsed time are reset only for a different item, so a repeated event for
        // the same track keeps its position.
        if (changed) {
            this.seekBar.setProgress(0);
            this.currentTimeView.setText(TimeFormatUtil.formatDuration(0L));
        }
        this.totalTimeView.setText(TimeFormatUtil.formatDuration(this.mediaItem.getDuration()));
        this.seekBar.setMax(this.mediaItem.getDuration());
        // Seeking is disabled while the item's id is -1.
        this.seekBar.setEnabled(this.mediaItem.getId() != -1);
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder intHolder) {
        this.currentTimeView.setText(TimeFormatUtil.formatDuration(intHolder.getValue()));
        // The elapsed time always updates, but the thumb is not moved while the bar is pressed, so
        // it does not jump under the user's finger.
        if (!this.seekBar.isPressed()) {
            this.seekBar.setProgress(intHolder.getValue());
        }
    }

    @Subscribe
    public void onMusicStateChanged(BoolHolder boolHolder) {
        this.playPauseView.setSelected(boolHolder.getFlag());
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        this.titleView = view.findViewById(R.id.drive_mode_title);
        this.artistView = view.findViewById(R.id.drive_mode_artist);
        this.playPauseView = view.findViewById(R.id.drive_mode_play_pause);
        this.modeView = view.findViewById(R.id.drive_mode);
        this.favoriteView = view.findViewById(R.id.drive_mode_favorite);
        this.seekBar = view.findViewById(R.id.drive_mode_progress);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.currentTimeView = view.findViewById(R.id.drive_mode_curr_time);
        this.totalTimeView = view.findViewById(R.id.drive_mode_total_time);
        view.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        view.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        View previousView = view.findViewById(R.id.drive_mode_previous);
        previousView.setOnClickListener(this);
        View nextView = view.findViewById(R.id.drive_mode_next);
        nextView.setOnClickListener(this);
        // The show_forward_backward preference defaults to false, so without it the skip buttons
        // are hidden.
        if (MusicPreferences.getSharedInstance().getBoolean("show_forward_backward", false)) {
            view.findViewById(R.id.drive_mode_forward).setOnClickListener(this);
            view.findViewById(R.id.drive_mode_backward).setOnClickListener(this);
        } else {
            // Without forward/backward buttons the remaining controls are enlarged
            view.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            view.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
            resizeButton(previousView, 88, 24, 24, 24, 24);
            resizeButton(this.playPauseView, 88, 24, 24, 24, 24);
            resizeButton(nextView, 88, 24, 24, 24, 24);
            // These tags select the filled-background branch in applyTheme.
            previousView.setTag("previousView");
            nextView.setTag("nextView");
        }
        this.playPauseView.setOnClickListener(this);
        this.modeView.setOnClickListener(this);
        this.favoriteView.setOnClickListener(this);
        // These calls seed the screen from the controller's current state, in an order that
        // matters. onMusicChanged sets the seek bar's max from the duration before
        // onMusicProgressChanged sets the position.
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        onMusicStateChanged(BoolHolder.create(AudioController.getInstance().isPlaying()));
        onModeChanged(ExternalArgBox.create(AudioController.getInstance().getPlayMode()));
        onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle bundle) {
        // Applies the theme helper and keeps the screen on before the base class sets up the
        // content view.
        ThemeHelper.apply(this);
        ShareUtils.setKeepScreenOn(this, true);
        return super.interceptBeforeSetContentView(bundle);
    }
}
