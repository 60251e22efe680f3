/*
 * Shows a player over the keyguard, with the clock and date, the current track and its cover art,
 * a seek bar, playback and mode buttons, and a favourite button. The window flags for fullscreen
 * and show-when-locked are set in interceptBeforeSetContentView, before the layout exists.
 * initView then finds the views and seeds them by calling the four @Subscribe handlers with the
 * controller's current state; after that, bus events keep them current. A main-thread Handler
 * ticks the clock on minute boundaries between onStart and onStop. Back is ignored, so the screen
 * closes only by sliding DragDismissLayout or by turning the feature off in the more dialog.
 */
package com.prisario.music.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SkinImageView;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import app.ads.util.PulseAnimationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.lb.library.dialog.DialogFactory;
import app.media.MusicPreferences;

import bus.Subscribe;

import event.MusicChangedEvent;

import app.holder.BoolHolder;
import app.holder.ExternalArgBox;
import app.holder.IntHolder;

import app.playmode.PlayModes;

import app.player2.PlaybackRefresher;

import app.audio.AudioController;

import theme.Theme;

import util.ThemeHelper;
import util.TimeFormatUtil;
import com.lb.library.ToastUtil;
import app.util.Logger;

import image.ImageLoader;

import dialog.CacheManager;
import dialog.DialogHelper;

public class LockScreenActivity extends BaseActivity implements DragDismissLayout.OnSlideCompleteListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private TextView timeView;
    private TextView dateView;
    private TextView titleView;
    private TextView artistView;
    private ImageView albumArtView;
    private SkinImageView skinAlbumView;

    private ImageView modeButton;
    private ImageView playPauseButton;
    private ImageView favouriteButton;  // 添加喜爱按钮

    private TextView totalTimeView;
    private TextView currentTimeView;
    private SeekBar progressBar;

    /**
     * Track shown now, replaced on each MusicChangedEvent. The favourite click checks it for null
     * and validity.
     */
    private MediaItem currentItem;

    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    /**
     * Bound to the main looper so clock updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Queues its next run before updating, so each run schedules the following one 60000 ms later.
     * onStart aligns the first run to the next whole minute.
     */
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 60000L);
            updateClock();
        }
    };

    /**
     * Lets the activity show above the keyguard and, where the platform allows, dismiss it. From
     * O_MR1 the activity API replaces the window flag. From O, dismissal is requested only when
     * the keyguard is not secure, so a PIN or pattern lock stays in place, and any exception is
     * only logged. Called at creation and again on each new intent.
     */
    private void showOverLockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (!keyguardManager.isKeyguardSecure()) {
                    keyguardManager.requestDismissKeyguard(this, null);
                }
            } catch (Exception exc) {
                Logger.error(getClass().getSimpleName(), exc);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Hides the system bars on the given window, and a null window is ignored. Below KitKat it
     * uses the legacy fullscreen flag. Otherwise the layout extends under the bars, the status bar
     * is made transparent from Lollipop MR1 or translucent before it, and immersive
     * hide-navigation flags are written into the window attributes.
     */
    private void setFullscreenFlags(Window window) {
        if (window == null)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 低于4.4的版本就使用这种方式隐藏
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.GONE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(params);
        }
    }

    /**
     * NEW_TASK lets this start from a non-activity context, and EXCLUDE_FROM_RECENTS keeps the
     * screen out of the recent apps list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * One timestamp feeds both views, so date and time never disagree when the minute crosses
     * midnight.
     */
    private void updateClock() {
        Date date = new Date(System.currentTimeMillis());
        dateView.setText(dateFormat.format(date));
        timeView.setText(timeFormat.format(date));
    }

    /**
     * Offers to turn the lock screen feature off. Confirming stores the preference, refreshes
     * playback through PlaybackRefresher and ends this activity. The dialog's window gets the same
     * fullscreen flags as the activity.
     */
    private void showMoreDialog() {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(this);
        builder.title = getString(R.string.lock_dialog_title);
        builder.message = getString(R.string.lock_dialog_msg);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveText = getString(R.string.turn_off);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MusicPreferences.getSharedInstance().setLockScreen(false);
                PlaybackRefresher.getInstance().refresh();
                AndroidUtil.end(LockScreenActivity.this);
                dialog.dismiss();
            }
        };
        android.app.Dialog dialog = DialogHelper.show(this, builder);
        setFullscreenFlags(dialog.getWindow());
        dialog.show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes marked fromUser seek the player.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.control_play_pause:
                AudioController.getInstance().togglePlay();
                break;

            case R.id.control_next:
                AudioController.getInstance().next();
                break;

            case R.id.control_previous:
                AudioController.getInstance().previous();
                break;

            case R.id.control_mode:
                AudioController.getInstance().setPlayMode(PlayModes.nextMode(0));
                break;

            case R.id.lock_more:
                showMoreDialog();
                break;

            // This button only adds favourites. With no current or invalid item it shows a
            // no-audio toast; an item that is already a favourite shows add_favourite_error. The
            // pulse animation plays only when toggleFavorite reports success.
            case R.id.lock_play_favourite:
                // 喜爱按钮点击事件
                if (currentItem == null || !currentItem.isValid()) {
                    ToastUtil.show(this, R.string.no_audio_file_tips_main);
                    return;
                }
                
                if (currentItem.isFavorite()) {
                    // 如果已经在喜爱列表中，显示提示
                    ToastUtil.show(this, R.string.add_favourite_error);
                    return;
                }
                
                // 添加到喜爱列表
                if (AudioController.getInstance().toggleFavorite(currentItem)) {
                    PulseAnimationHelper.getInstance().startPulse(v);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        CacheManager.clear();
        super.onDestroy();
    }

    @Subscribe
    public void onModeChanged(ExternalArgBox argBox) {
        modeButton.setImageResource(PlayModes.getModeIcon(AudioController.getInstance().getPlayMode()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        currentItem = event.getItem();
        titleView.setText(currentItem.getTitle());
        artistView.setText(currentItem.getArtist());
        progressBar.setMax(currentItem.getDuration());
        totalTimeView.setText(TimeFormatUtil.formatDuration(currentItem.getDuration()));
        favouriteButton.setSelected(currentItem.isFavorite());

        ImageLoader.loadSkinAlbum(skinAlbumView, currentItem);
        ImageLoader.loadCover(albumArtView, currentItem, R.drawable.default_lock);
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder holder) {
        progressBar.setProgress(holder.getValue());
        currentTimeView.setText(TimeFormatUtil.formatDuration(holder.getValue()));
    }

    @Subscribe
    public void onMusicStateChanged(BoolHolder holder) {
        // The flag sets the play/pause button's selected state; initView passes isPlaying().
        playPauseButton.setSelected(holder.getFlag());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showOverLockScreen();
    }

    @Override
    public void onSlideCompleted(View sourceView) {
        AndroidUtil.end(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Aligns the first tick to the next minute boundary. For example, 45300 ms past a minute
        // gives a delay of 14700 ms, and clockTicker then repeats every 60000 ms. Removing any
        // queued ticker first prevents two from running after a stop and start.
        long timeUntilNextMinute = 60000L - System.currentTimeMillis() % 60000L;
        handler.removeCallbacks(clockTicker);
        handler.postDelayed(clockTicker, timeUntilNextMinute);
        updateClock();
    }

    @Override
    protected void onStop() {
        // Stops ticking while the activity is not visible; onStart restarts it.
        handler.removeCallbacks(clockTicker);
        super.onStop();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        currentTimeView = findViewById(R.id.lock_curr_time);
        totalTimeView = findViewById(R.id.lock_total_time);
        progressBar = findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);

        skinAlbumView = findViewById(R.id.lock_play_skin);
        skinAlbumView.setBackgroundResource(R.drawable.default_musicplay_album);
        timeView = findViewById(R.id.lock_time);
        dateView = findViewById(R.id.lock_date);
        titleView = findViewById(R.id.lock_play_title);
        artistView = findViewById(R.id.lock_play_artist);
        albumArtView = findViewById(R.id.lock_play_album);
        modeButton = findViewById(R.id.control_mode);
        playPauseButton = findViewById(R.id.control_play_pause);
        favouriteButton = findViewById(R.id.lock_play_favourite);

        findViewById(R.id.control_previous).setOnClickListener(this);
        findViewById(R.id.control_next).setOnClickListener(this);
        findViewById(R.id.lock_more).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        Locale locale = getResources().getConfiguration().locale;
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), locale);
        // A stored lock time format of 0 selects the 12-hour pattern hh:mm; any other value
        // selects the 24-hour HH:mm.
        timeFormat = (MusicPreferences.getSharedInstance().getLockTimeFormat() == 0) ? new SimpleDateFormat("hh:mm", locale)
                : new SimpleDateFormat("HH:mm", locale);

        DragDismissLayout dragDismissLayout = findViewById(R.id.pull);
        dragDismissLayout.setOnSlideCompleteListener(this);

        // Seeds the views through the same handlers the bus calls, so the first render and later
        // events follow one path.
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        onMusicStateChanged(BoolHolder.create(AudioController.getInstance().isPlaying()));
        onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));
        onModeChanged(ExternalArgBox.create(AudioController.getInstance().getPlayMode()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        ThemeHelper.apply(this);
        setFullscreenFlags(getWindow());
        showOverLockScreen();
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        progressBar.setThumbColor(theme.getNormalColor());
        LayerDrawable drawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress);
        progressDrawable.setColorFilter(theme.getNormalColor(), PorterDuff.Mode.SRC_ATOP);
    }
}
