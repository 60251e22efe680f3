/*
 * Shows a player over the lock screen. beforeCreate sets the window flags before the layout
 * exists. initViews binds the controls and then seeds every display from PlayerManager by calling
 * the event handlers directly; the @EventHandler methods keep the displays current after that. A
 * main-looper Runnable refreshes the clock: onStart schedules it against the minute boundary and
 * onStop cancels it. Buttons forward to PlayerManager. Sliding the DragDismissLayout ends the
 * page, back is swallowed, and the "more" dialog can switch the lock screen off entirely.
 */
package com.prisario.music.activity.music;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.player.module.LockScreenController;
import com.prisario.mediaplayer.player.module.PlayerManager;
import com.prisario.music.activity.base.BaseMediaActivity;
import com.prisario.music.view.DragDismissLayout;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.dialog.DialogFactory;

import app.events.annotation.EventHandler;
import app.player.core.event.music.MusicChangeEvent;
import app.player.core.event.state.PlayModeChangeEvent;
import app.player.core.event.state.PlayStateChangeEvent;
import app.player.core.event.state.ProgressChangeEvent;
import app.player.core.model.mode.PlayModeHelper;
import app.player.core.util.MediaInfoUtil;
import app.player.core.util.PlayerPreferences;
import app.player.ui.common.image.ImageLoader;
import app.player.ui.common.image.ImageRequest;
import app.player.ui.common.image.MediaImageRequest;
import app.player.ui.common.theme.Theme;
import app.player.ui.util.UiUtil;

import free.online.hd.video.player.R;

public class LockScreenActivity extends BaseMediaActivity implements DragDismissLayout.OnSlideCompleteListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Pattern chosen in initViews from PlayerPreferences; updateTime formats with it.
     */
    private String timeFormat;
    /**
     * Read from string resources so the date layout follows the locale's resources.
     */
    private String dateFormat;
    private ImageView skinImage;
    private TextView timeText;
    private TextView dateText;
    private TextView currentTimeText;
    private SeekBar progressBar;
    private TextView totalTimeText;
    private TextView titleText;
    private TextView artistText;
    private ImageView albumImage;
    private ImageView modeButton;
    private ImageView playPauseButton;
    private ImageView favouriteButton;
    private View dividerLine;
    /**
     * The item last delivered to onMusicChanged; the favourite button acts on it.
     */
    private MediaItem currentItem;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this page.
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the page out of the recents list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Bound to the main looper so refreshTask touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // It reposts itself before updating, so the chain continues every 60 s until onStop
            // removes it.
            handler.postDelayed(this, 60 * 1000L);
            updateTime();
        }
    };

    private void updateTime() {
        long time = System.currentTimeMillis();
        dateText.setText(TimeUtil.formatTime(time, dateFormat));
        timeText.setText(TimeUtil.formatTime(time, timeFormat));
        // The divider spans the date text plus 10 dp. For example, text measuring 120 px at a
        // density of 2 gives a divider 140 px wide.
        int width = (int) dateText.getPaint().measureText(dateText.getText().toString()) + DensityUtil.dp2px(this, 10.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, 1);
        layoutParams.leftMargin = DensityUtil.dp2px(this, 10.0f);
        layoutParams.topMargin = DensityUtil.dp2px(this, 4.0f);
        dividerLine.setLayoutParams(layoutParams);
    }

    private void showLockDialog() {
        // Confirmation for turning off the lock screen; only the positive button has a listener.
        DialogFactory.DialogParams builder = UiUtil.createDialogParams(this);
        builder.title = getString(R.string.lock_dialog_title);
        builder.message = getString(R.string.lock_dialog_msg);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveText = getString(R.string.turn_off);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The off switch is both persisted and pushed to LockScreenController, and then
                // this page is ended.
                PlayerPreferences.getInstance().setLockScreenEnabled(false);
                LockScreenController.getInstance().setEnabled(false);
                AndroidUtil.end(LockScreenActivity.this);
                dialog.dismiss();
            }
        };
        CommonDialog lockDialog = DialogFactory.create(this, builder);
        // The dialog window gets the same flags as the activity, so it keeps the full-screen
        // layout over the lock screen.
        applyWindowFlags(lockDialog.getWindow());
        lockDialog.show();
    }

    private void applyWindowFlags(Window window) {
        if (null == window) {
            return;
        }
        // Before KitKat only the plain full-screen flag and a raw visibility value are applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(8);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // From Lollipop MR1 the window draws its own system bar background with a transparent
            // status bar; KitKat up to that level falls back to a translucent status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Immersive mode with a hidden navigation bar, combined with layout flags so the
            // content stays the same size when the bars appear.
            attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(attributes);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        // Only user drags seek. The setProgress calls from onMusicProgressChanged are not
        // forwarded to the player.
        if (byUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        dateFormat = getString(R.string.date_format);
        // A stored time format of 0 selects "hh:mm"; any other value selects "HH:mm".
        timeFormat = PlayerPreferences.getInstance().getTimeFormat() == 0 ? "hh:mm" : "HH:mm";
        currentTimeText = findViewById(R.id.lock_curr_time);
        totalTimeText = findViewById(R.id.lock_total_time);
        progressBar = findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);
        skinImage = findViewById(R.id.lock_play_skin);
        timeText = findViewById(R.id.lock_time);
        dateText = findViewById(R.id.lock_date);
        titleText = findViewById(R.id.lock_play_title);
        artistText = findViewById(R.id.lock_play_artist);
        albumImage = findViewById(R.id.lock_play_album);
        modeButton = findViewById(R.id.control_mode);
        playPauseButton = findViewById(R.id.control_play_pause);
        favouriteButton = findViewById(R.id.lock_play_favourite);
        dividerLine = findViewById(R.id.lock_line);
        findViewById(R.id.control_previous).setOnClickListener(this);
        findViewById(R.id.control_next).setOnClickListener(this);
        findViewById(R.id.lock_more).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        DragDismissLayout layout = findViewById(R.id.pull);
        layout.setOnSlideCompleteListener(this);
        // These three calls seed the views from the player's current state, because events only
        // report later changes.
        onMusicChanged(MusicChangeEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(PlayStateChangeEvent.create(PlayerManager.getInstance().isPlaying()));
        onMusicProgressChanged(ProgressChangeEvent.create(PlayerManager.getInstance().getProgress()));
        // onModeChanged reads the mode from PlayerManager and never uses its event, so null is
        // accepted.
        onModeChanged(null);
        updateTime();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lock;
    }

    @Override
    protected boolean beforeCreate(Bundle savedInstanceState) {
        // The window flags must be set before the content view is created. SHOW_WHEN_LOCKED places
        // the page over the keyguard.
        applyWindowFlags(getWindow());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        return super.beforeCreate(savedInstanceState);
    }

    /**
     * Empty on purpose: back does nothing. Only the slide gesture or the "turn off" choice ends
     * this page.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_mode:
                PlayerManager.getInstance().setPlayMode(PlayModeHelper.getNextMode());
                break;
            case R.id.control_previous:
                PlayerManager.getInstance().playPrevious();
                break;
            case R.id.control_next:
                PlayerManager.getInstance().playNext();
                break;
            case R.id.control_play_pause:
                PlayerManager.getInstance().togglePlay();
                break;
            case R.id.lock_play_favourite:
                // Items flagged as favourite-disabled get a toast instead of being added.
                if (currentItem.isFavouriteDisabled()) {
                    ToastUtil.show(this, R.string.add_favourite_error);
                } else {
                    PlayerManager.getInstance().addToFavourite(currentItem);
                }
                break;
            case R.id.lock_more:
                showLockDialog();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @EventHandler
    public void onModeChanged(PlayModeChangeEvent event) {
        modeButton.setImageResource(PlayModeHelper.getModeIcon(PlayerManager.getInstance().getPlayMode()));
    }

    @EventHandler
    public void onMusicChanged(MusicChangeEvent event) {
        currentItem = event.getItem();
        titleText.setText(MediaInfoUtil.getTitle(currentItem));
        artistText.setText(currentItem.getArtist());
        // The bar's max is the item's duration, so the progress values from ProgressChangeEvent
        // fall into the same range.
        progressBar.setMax(currentItem.getDuration());
        totalTimeText.setText(TimeUtil.formatDuration(currentItem.getDuration()));
        favouriteButton.setSelected(currentItem.isFavourite());
        ImageRequest skinRequest = new MediaImageRequest(currentItem);
        skinRequest.setPlaceholder(R.drawable.default_musicplay_album);
        skinRequest.setStyle(2);
        // Background art uses the shared play-page placeholder; the album view below has its own
        // lock placeholder.
        ImageLoader.load(skinImage, skinRequest);
        ImageRequest albumRequest = new MediaImageRequest(currentItem);
        albumRequest.setPlaceholder(R.drawable.default_lock);
        ImageLoader.load(albumImage, albumRequest);
    }

    @EventHandler
    public void onMusicProgressChanged(ProgressChangeEvent event) {
        // The bar and the elapsed-time label are set from the same value, so they stay in step.
        progressBar.setProgress(event.getProgress());
        currentTimeText.setText(TimeUtil.formatDuration(event.getProgress()));
    }

    @EventHandler
    public void onMusicStateChanged(PlayStateChangeEvent event) {
        playPauseButton.setSelected(event.isPlaying());
    }

    @Override
    public void onSlideCompleted(View view) {
        AndroidUtil.end(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Waits until the next whole minute. For example, at 45,300 ms past the minute the delay
        // is 60,000 − 45,300 = 14,700 ms. The run() below updates the clock right away.
        long delay = 60 * 1000L - System.currentTimeMillis() % (60 * 1000L);
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, delay);
        refreshTask.run();
    }

    @Override
    protected void onStop() {
        // Stops the clock while the page is hidden and closes any open dialogs.
        handler.removeCallbacks(refreshTask);
        CommonDialog.dismissAll();
        super.onStop();
    }

    @Override
    @EventHandler
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The thumb and the filled track take the theme's accent colour, so the seek bar follows
        // theme changes.
        progressBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getAccentColor()));
        progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x80ffffff, theme.getAccentColor(), 8));
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Dialogs are dismissed here as well, so none outlives the activity.
        CommonDialog.dismissAll();
    }
}
