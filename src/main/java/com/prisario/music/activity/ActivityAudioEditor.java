/*
 * Trims an audio item to a selected range and saves that range as a new audio file. The static
 * start method checks the format and opens the screen, and initView pauses the app's main player,
 * wires the controls, prepares a ClipPlayer and decodes the file with SoundFileLoadTask on a
 * shared executor. The wave view holds the clip bounds, and the listener callbacks copy each
 * change into the two time fields, the length label and the player's play range. Saving runs from
 * the toolbar through startSave, an optional warning and a file-name dialog, then ClipSaveTask
 * writes the clip, registers it and closes the screen on success.
 */
package com.prisario.music.activity;

import clip.ClipPlayer;
import clip.SoundFile;
import clip.TouchHandler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import app.ads.util.ShareUtils;
import app.audio.AudioController;
import app.holder.BoolHolder;
import app.io.output.FileTarget;
import app.io.output.MediaStoreTarget;
import app.io.output.StreamTarget;
import com.lb.library.dialog.DialogFactory;
import app.media.LyricUtil;
import app.media.MusicPreferences;
import app.media.ToolbarUtils;
import app.mediastore.MediaDatabase;
import app.player2.MediaItemTagWriter;
import app.theme.ThemeConstants;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.soundclip.TimeEditText;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import theme.Theme;
import theme.ThemeManager;
import bus.Subscribe;
import dialog.CacheManager;
import dialog.DialogHelper;
import dialog.DialogHelper.DialogBuilder;

import app.ads.util.ColorUtils;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import app.util.EditTextUtil;
import util.FileUtil;
import com.lb.library.KeyboardUtil;
import util.StatusBarUtil;
import app.util.StringUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;

/**
 * Serves as the callback for its own player, wave view, buttons, hold handler and time fields.
 * Every path that moves a clip edge ends by updating the wave view, the player range, a time field
 * and the length label together, so a new path should update all four.
 */
public class ActivityAudioEditor extends BaseActivity implements ClipPlayer.PlayListener,
        SoundWaveView.OnClipChangedListener, View.OnClickListener, TouchHandler.Callback, TimeEditText.OnInputTimeChangedListener {
    private SoundWaveView waveView;
    private TextView lengthText;
    private TimeEditText startTimeEdit;
    private TimeEditText endTimeEdit;
    private ImageView playButton;
    private ImageView startPlusButton;
    private ImageView startMinusButton;
    private ImageView endPlusButton;
    private ImageView endMinusButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private TextView startLabel;
    private TextView endLabel;
    private ImageView previousButton;
    private ImageView nextButton;
    /**
     * Source item being trimmed; initView substitutes a default item when the intent carries none.
     */
    private MediaItem mediaItem;
    /**
     * Plays only the range passed to setStartMs and setEndMs, which the handlers below keep in
     * step with the clip bounds.
     */
    private ClipPlayer clipPlayer;
    /**
     * Cached thread pool used for both the load task and the save task through executeOnExecutor.
     */
    private Executor executor;

    /**
     * Formats SoundFile can't handle get a toast instead of the editor. The item travels as
     * "music" inside the "music_bundle" extra, and initView reads it back under the same keys.
     */
    public static void start(Context context, MediaItem mediaItem) {
        // The extension read here is only used for the support check and the toast text.
        String format = FileUtil.getExtension(mediaItem.getPath(), false);
        if (!SoundFile.isSupported(format)) {
            ToastUtil.showText(context, context.getString(R.string.format_not_support, format));
            return;
        }
        Intent intent = new Intent(context, ActivityAudioEditor.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", mediaItem);
        intent.putExtra("music_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * The status bar is set to non-light, and the waveform takes the theme color.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        StatusBarUtil.setLightStatusBar(this, false);
        waveView.setWavColor(theme.getThemeColor());
    }

    /**
     * Zoom buttons are left out of setControlsEnabled and follow the wave view's zoom limits
     * instead, so this runs after each zoom and after a sound file is loaded.
     */
    private void updateZoomButtons() {
        zoomOutButton.setEnabled(waveView.canZoomOut());
        zoomInButton.setEnabled(waveView.canZoomIn());
    }

    /**
     * Rejects an empty or very short range with an error dialog. A range shorter than the
     * configured warning duration shows a warning first, but only when that warning is turned on.
     * Either way the flow ends at the file-name dialog.
     */
    private void startSave(ClipSaveTask clipSave) {
        // Commits text still being typed in a focused time field, so the frames and duration read
        // below take it into account.
        if (startTimeEdit.isFocused()) {
            startTimeEdit.applyInput();
        } else if (endTimeEdit.isFocused()) {
            endTimeEdit.applyInput();
        }
        // Overwrites the values the menu handler already set, so they include any input committed
        // just above.
        clipSave.setStartFrame(waveView.getStartFrame());
        clipSave.setEndFrame(waveView.getEndFrame());
        clipSave.setDuration(waveView.getClipDuration());
        // A clip needs at least one frame and more than 39 ms to be saved
        if (clipSave.startFrame < clipSave.endFrame && clipSave.duration > 39) {
            long duration = clipSave.duration;
            boolean showWarning = MusicPreferences.getSharedInstance().isShowClipWarning();
            if (duration < MusicPreferences.getSharedInstance().getClipWarningDuration() && showWarning) {
                showEditWarning(clipSave, true);
            } else {
                showFileNameDialog(clipSave);
            }
            return;
        }
        showErrorDialog();
    }

    /**
     * Locks or unlocks the editing controls together. It is used while the sound file loads and
     * while a clip is being saved.
     */
    private void setControlsEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        previousButton.setEnabled(enabled);
        endLabel.setEnabled(enabled);
        startLabel.setEnabled(enabled);
        waveView.setEnabled(enabled);
        playButton.setEnabled(enabled);
        startPlusButton.setEnabled(enabled);
        startMinusButton.setEnabled(enabled);
        endPlusButton.setEnabled(enabled);
        endMinusButton.setEnabled(enabled);
        startTimeEdit.setEnabled(enabled);
        endTimeEdit.setEnabled(enabled);
    }

    private void showErrorDialog() {
        DialogBuilder builder = DialogFactory.createBuilder(this);
        builder.title = getString(R.string.error);
        builder.message = getString(R.string.song_clip_error);
        builder.positiveText = getString(R.string.ok);
        DialogHelper.show(this, builder);
    }

    /**
     * Builds the default name from the item title plus the source extension, made unique in the
     * LyricUtil directory, and shows it without the extension so the user edits only the base
     * name. The whole name is selected so typing replaces it. The saved file always keeps the
     * source file's extension.
     */
    private void showFileNameDialog(final ClipSaveTask clipSave) {
        final EditText input = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        input.setSingleLine();
        // The typed base name is limited to 120 characters.
        EditTextUtil.setMaxLength(input, 120);
        KeyboardUtil.showKeyboard(input, this);
        ThemeManager.getInstance().applyTheme(input, ThemeConstants.TEXT_COLOR, "TAG_DIALOG_EDIT_TEXT");

        final String extension = FileUtil.getExtension(mediaItem.getPath(), true);
        input.setText(FileUtil.getNameWithoutExtension(FileUtil.getUniqueFileName(LyricUtil.getDirectory() + mediaItem.getTitle() + extension, getString(R.string.audio_editor_extension))));
        Selection.selectAll(input.getText());

        final DialogBuilder builder = DialogFactory.createBuilder(this);
        DialogInterface.OnClickListener saveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty name or a path that already exists only shows a toast and returns
                // before the task starts or the dialog is dismissed.
                String text = EditTextUtil.getText(input, false);
                if (StringUtil.isEmpty(text)) {
                    ToastUtil.show(getApplicationContext(), R.string.input_error);
                    return;
                }
                String newPath = LyricUtil.getDirectory() + text + extension;
                if (FileUtil.exists(newPath)) {
                    ToastUtil.show(getApplicationContext(), R.string.name_exist);
                    return;
                }
                // The clip is written off the main thread on the shared executor, using the path
                // built from the typed name.
                clipSave.executeOnExecutor(executor, newPath);
                CacheManager.dismiss(ActivityAudioEditor.this, builder);
            }
        };
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CacheManager.dismiss(ActivityAudioEditor.this, builder);
            }
        };

        builder.title = getString(R.string.save);
        builder.contentView = input;
        // The keyboard is kept visible, and the window pans instead of resizing while the dialog
        // is shown.
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        builder.positiveText = getString(R.string.save).toUpperCase();
        builder.positiveListener = saveClickListener;
        builder.negativeText = getString(R.string.cancel).toUpperCase();
        builder.negativeListener = cancelClickListener;
        // Hides the keyboard on every kind of dismissal, not only on cancel.
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(input, ActivityAudioEditor.this);
            }
        };
        DialogHelper.show(this, builder);
    }

    /**
     * Both answers lead to the file-name dialog. The yes answer also writes the preference, and
     * only when isEditWarning is set.
     */
    private void showEditWarning(final ClipSaveTask clipSave, final boolean isEditWarning) {
        DialogBuilder dialogBuilder = DialogFactory.createBuilder(this);
        DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isEditWarning) {
                    MusicPreferences.getSharedInstance().setIgnore60Seconds(false);
                }
                showFileNameDialog(clipSave);
                CacheManager.dismiss(ActivityAudioEditor.this, dialogBuilder);
            }
        };
        DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFileNameDialog(clipSave);
                CacheManager.dismiss(ActivityAudioEditor.this, dialogBuilder);
            }
        };
        dialogBuilder.title = getString(R.string.audio_editor_title);
        dialogBuilder.message = getString(R.string.audio_editor_warning);
        dialogBuilder.positiveText = getString(android.R.string.yes).toUpperCase();
        dialogBuilder.positiveListener = yes;
        dialogBuilder.negativeText = getString(android.R.string.no).toUpperCase();
        dialogBuilder.negativeListener = no;
        DialogHelper.show(this, dialogBuilder);
    }

    /**
     * Called as the right clip edge changes. A negative time is clamped to 0 before it reaches the
     * field and the player. The length label never shows less than getMinRangeTime; for example,
     * with a minimum of 1000 ms, an end of 5010 and a left edge of 5000 give a 10 ms range, and
     * the label shows 1000 ms.
     */
    @Override
    public void updateEndTime(int time) {
        time = time < 0 ? 0 : time;
        endTimeEdit.setText(ShareUtils.formatDuration(time));
        clipPlayer.setEndMs(time);
        int currentLength = (time - waveView.getClipLeftMilliseconds());
        lengthText.setText(ShareUtils.formatDuration(Math.max(waveView.getMinRangeTime(), currentLength)));
    }

    /**
     * Mirrors updateEndTime for the left edge, measuring the length from the new start up to the
     * current right edge.
     */
    @Override
    public void updateStartTime(int time) {
        time = time < 0 ? 0 : time;
        startTimeEdit.setText(ShareUtils.formatDuration(time));
        clipPlayer.setStartMs(time);
        int currentLength = waveView.getClipRightMilliseconds() - time;
        lengthText.setText(ShareUtils.formatDuration(Math.max(waveView.getMinRangeTime(), currentLength)));
    }

    /**
     * Leaving seek mode resets the player range to the clip bounds, replacing the range
     * onClipDragged chose. Entering seek mode pauses the app's main player if it is playing. The
     * play button's selected state and the wave view's seek flag both follow the mode.
     */
    @Override
    public void onSeekModeChanged(boolean isSeek) {
        if (!isSeek) {
            int start = waveView.getClipLeftMilliseconds();
            int end = waveView.getClipRightMilliseconds();
            clipPlayer.setStartMs(start);
            clipPlayer.setEndMs(end);
        } else if (AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().pause();
        }
        playButton.setSelected(isSeek);
        waveView.setSeek(isSeek);
    }

    /**
     * Forwards the player's progress so the wave view can draw the playback position.
     */
    @Override
    public void onPlayProgress(int progress) {
        waveView.setProgress(progress);
    }

    /**
     * Receives ticks from the TouchHandlers on the previous and next buttons. A step happens only
     * while the clip player is playing; otherwise each tick shows a toast.
     */
    @Override
    public void onHoldTick(View v, int action) {
        if (v == previousButton) {
            if (clipPlayer.isPlaying()) {
                clipPlayer.playPrevious();
                return;
            }
            ToastUtil.show(ActivityAudioEditor.this, R.string.audio_editor_no_playing);
        } else if (v == nextButton) {
            if (clipPlayer.isPlaying()) {
                clipPlayer.playNext();
                return;
            }
            ToastUtil.show(ActivityAudioEditor.this, R.string.audio_editor_no_playing);
        }
    }

    /**
     * Typed times are clamped so the start never passes the right edge and the end never falls
     * before the left edge. An empty end field also snaps to the left edge. For example, with a
     * right edge of 30000 ms, typing 45000 as the start sets it to 30000 and rewrites the field.
     * The length is then recomputed from the wave view's bounds.
     */
    @Override
    public void onInputTimeChanged(TimeEditText view, String timeString, int time) {
        if (startTimeEdit == view) {
            if (time > waveView.getClipRightMilliseconds()) {
                time = waveView.getClipRightMilliseconds();
                view.setText(ShareUtils.formatDuration(time));
            }
            waveView.setClipLeft(time, false);
            clipPlayer.setStartMs(time);
        } else if (endTimeEdit == view) {
            if (TextUtils.isEmpty(timeString) || time < waveView.getClipLeftMilliseconds()) {
                time = waveView.getClipLeftMilliseconds();
                view.setText(ShareUtils.formatDuration(time));
            }
            waveView.setClipRight(time);
            clipPlayer.setEndMs(time);
        }

        int currentLength = waveView.getClipRightMilliseconds() - waveView.getClipLeftMilliseconds();
        lengthText.setText(ShareUtils.formatDuration(Math.max(waveView.getMinRangeTime(), currentLength)));
    }


    /**
     * The plus and minus buttons move an edge by 10 ms and clamp it between 0, the other edge and
     * the duration. The field is then refreshed from the wave view's own value, in case the view
     * adjusted it. For example, with a left edge of 2000 and a right edge of 2005, start plus
     * gives min(2005, 2010) = 2005. The start and end labels set an edge to the current playback
     * position.
     */
    @Override
    public void onClick(View v) {
        int time;
        switch (v.getId()) {
            case R.id.audio_editor_play:
                clipPlayer.togglePlay();
                break;
            case R.id.audio_editor_start_plus:
                time = Math.min(waveView.getClipRightMilliseconds(), waveView.getClipLeftMilliseconds() + 10);
                waveView.setClipLeft(time, false);
                updateStartTime(waveView.getClipLeftMilliseconds());
                break;
            case R.id.audio_editor_start_minus:
                time = Math.max(0, waveView.getClipLeftMilliseconds() - 10);
                waveView.setClipLeft(time, false);
                updateStartTime(waveView.getClipLeftMilliseconds());
                break;
            case R.id.audio_editor_end_plus:
                time = Math.min(waveView.getDuration(), waveView.getClipRightMilliseconds() + 10);
                waveView.setClipRight(time);
                updateEndTime(waveView.getClipRightMilliseconds());
                break;
            case R.id.audio_editor_end_minus:
                time = Math.max(waveView.getClipLeftMilliseconds(), waveView.getClipRightMilliseconds() - 10);
                waveView.setClipRight(time);
                updateEndTime(waveView.getClipRightMilliseconds());
                break;
            case R.id.audio_editor_zoom_in:
                waveView.zoomIn();
                updateZoomButtons();
                break;
            case R.id.audio_editor_zoom_out:
                waveView.zoomOut();
                updateZoomButtons();
                break;
            // Moves the left edge to the current playback position. A negative position ends the
            // handler without a toast.
            case R.id.audio_editor_start:
                if (clipPlayer.isPlaying()) {
                    int position = clipPlayer.getPosition();
                    if (position < 0) {
                        return;
                    }
                    // The position must lie strictly before the right edge, or the start is not
                    // moved.
                    if (position < waveView.getClipRightMilliseconds()) {
                        waveView.setClipLeft(position, false);
                        clipPlayer.setStartMs(position);
                        clipPlayer.setEndMs(waveView.getClipRightMilliseconds());
                        startTimeEdit.setText(ShareUtils.formatDuration(position));
                        // This path shows the wave view's clip duration directly, without the
                        // getMinRangeTime floor used elsewhere.
                        lengthText.setText(ShareUtils.formatDuration(waveView.getClipDuration()));
                    } else {
                        ToastUtil.show(ActivityAudioEditor.this, R.string.audio_editor_start_error);
                    }
                } else {
                    ToastUtil.show(ActivityAudioEditor.this, R.string.audio_editor_no_playing);
                }
                break;
            case R.id.audio_editor_end:
                if (clipPlayer.isPlaying()) {
                    int position = clipPlayer.getPosition();
                    if (position < 0) {
                        return;
                    }
                    // The position must lie strictly after the left edge to become the new end.
                    if (position > waveView.getClipLeftMilliseconds()) {
                        waveView.setClipRight(position);
                        clipPlayer.setEndMs(position);
                        endTimeEdit.setText(ShareUtils.formatDuration(position));
                        lengthText.setText(ShareUtils.formatDuration(waveView.getClipDuration()));
                    } else {
                        ToastUtil.show(ActivityAudioEditor.this, R.string.audio_editor_end_error);
                    }
                } else {
                    ToastUtil.show(ActivityAudioEditor.this, R.string.audio_editor_no_playing);
                }
                break;
        }
    }

    /**
     * clipPlayer is null-checked here because it is only created in initView when a media item is
     * present.
     */
    @Override
    protected void onDestroy() {
        if (clipPlayer != null) {
            clipPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Bus event; when its flag is set, clip playback is paused.
     */
    @Subscribe
    public void onMusicStateChanged(BoolHolder stateHolder) {
        if (stateHolder.getFlag()) {
            clipPlayer.pause();
        }
    }

    /**
     * Clip playback is paused when the screen leaves the foreground. onStop repeats the same
     * check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (clipPlayer.isPlaying()) {
            clipPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (clipPlayer.isPlaying()) {
            clipPlayer.pause();
        }
    }

    /**
     * Every control starts disabled and is enabled only by SoundFileLoadTask on success. The toast
     * at the end shows when the player fails to prepare, or when no non-zero duration can be found
     * either in the item or from the player.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Pauses the app's main player so it does not play over the clip.
        if (AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().pause();
        }
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Pauses the clip, then saves only if the play button is enabled, which is
                    // false while the file loads and while a save runs.
                    case R.id.menu_save:
                        clipPlayer.pause();
                        if (playButton.isEnabled()) {
                            ClipSaveTask clipSave = new ClipSaveTask(waveView.getSoundFile());
                            clipSave.setStartFrame(waveView.getStartFrame());
                            clipSave.setEndFrame(waveView.getEndFrame());
                            clipSave.setDuration(waveView.getClipDuration());
                            startSave(clipSave);
                        }
                        break;
                }
                return true;
            }
        });

        ToolbarUtils.wrapToolbarTitle(toolbar);

        waveView = findViewById(R.id.audio_editor_wave);
        lengthText = findViewById(R.id.audio_editor_length);
        startTimeEdit = findViewById(R.id.audio_editor_start_time);
        endTimeEdit = findViewById(R.id.audio_editor_end_time);
        playButton = findViewById(R.id.audio_editor_play);
        startPlusButton = findViewById(R.id.audio_editor_start_plus);
        startMinusButton = findViewById(R.id.audio_editor_start_minus);
        endPlusButton = findViewById(R.id.audio_editor_end_plus);
        endMinusButton = findViewById(R.id.audio_editor_end_minus);
        zoomInButton = findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = findViewById(R.id.audio_editor_zoom_out);
        startLabel = findViewById(R.id.audio_editor_start);
        endLabel = findViewById(R.id.audio_editor_end);
        previousButton = findViewById(R.id.audio_editor_previous);
        nextButton = findViewById(R.id.audio_editor_next);

        startPlusButton.setOnClickListener(this);
        startMinusButton.setOnClickListener(this);
        endPlusButton.setOnClickListener(this);
        endMinusButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        startLabel.setOnClickListener(this);
        endLabel.setOnClickListener(this);
        // Previous and next use TouchHandlers instead of click listeners, and those handlers
        // report to onHoldTick.
        previousButton.setOnTouchListener(new TouchHandler(this));
        nextButton.setOnTouchListener(new TouchHandler(this));

        // Rounded outline backgrounds for the start and end labels, with 4 dp corners and a 1 dp
        // stroke, converted to pixels.
        int radius = DensityUtil.dpToPx(this, 4.0f);
        int stroke = DensityUtil.dpToPx(this, 1.0f);
        ViewUtil.setBackground(startLabel, ColorUtils.createRoundRect(radius, stroke, Color.WHITE, 0x33ffffff));
        ViewUtil.setBackground(endLabel, ColorUtils.createRoundRect(radius, stroke, Color.WHITE, 0x33ffffff));

        // A selector tint so the zoom buttons look different when updateZoomButtons disables them.
        ImageViewCompat.setImageTintList(zoomInButton, getResources().getColorStateList(R.drawable.selector_image_disable));
        ImageViewCompat.setImageTintList(zoomOutButton, getResources().getColorStateList(R.drawable.selector_image_disable));

        startTimeEdit.setOnInputTimeChangedListener(this);
        endTimeEdit.setOnInputTimeChangedListener(this);
        waveView.setOnClipChangedListener(this);

        playButton.setImageDrawable(ColorUtils2.createStateDrawable(this, new int[]{R.drawable.vector_trim_play, R.drawable.vector_trim_pause}));

        boolean isReady = false;
        setControlsEnabled(false);
        Bundle bundle = getIntent().getBundleExtra("music_bundle");
        if (bundle != null) {
            mediaItem = bundle.getParcelable("music");
        }
        // Falls back to a default item when the intent carries no item.
        if (mediaItem == null) {
            mediaItem = MediaItem.createDefault(0);
        }
        executor = Executors.newCachedThreadPool();
        if (mediaItem != null) {
            toolbar.setTitle(mediaItem.getTitle());
            clipPlayer = new ClipPlayer(mediaItem.getPath());
            clipPlayer.setPlayListener(this);
            boolean prepared = clipPlayer.prepare();
            if (prepared) {
                // An item with no stored duration takes the duration from the prepared player.
                // Loading starts only if a non-zero duration results.
                if (mediaItem.getDuration() == 0) {
                    mediaItem.setDuration(clipPlayer.getDuration());
                }
                if (mediaItem.getDuration() != 0) {
                    new SoundFileLoadTask().executeOnExecutor(executor, mediaItem.getPath());
                    isReady = true;
                }
            }
        }

        if (!isReady) {
            ToastUtil.show(getApplicationContext(), R.string.audio_editor_error);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    /**
     * Decodes the whole file off the main thread. On success it hands the data to the wave view,
     * enables the controls and caps both time fields at the file duration. On a null result it
     * shows a toast, and the controls stay disabled.
     */
    private class SoundFileLoadTask extends AsyncTask<String, Void, SoundFile> {
        @Override
        protected void onPostExecute(SoundFile soundFile) {
            // Returns early when no wave view is set.
            if (waveView == null) {
                return;
            }
            if (soundFile != null) {
                waveView.setSoundFile(soundFile);
                updateZoomButtons();
                setControlsEnabled(true);
                startTimeEdit.setMaxTime(waveView.getDuration());
                endTimeEdit.setMaxTime(waveView.getDuration());
            } else {
                ToastUtil.show(getApplicationContext(), R.string.audio_editor_error);
            }
        }

        @Override
        protected SoundFile doInBackground(String... params) {
            return SoundFile.load(params[0]);
        }

    }

    /**
     * Carries the clip bounds captured when saving starts. The controls are disabled before it
     * runs and re-enabled after, and like any AsyncTask it can be executed only once.
     */
    private class ClipSaveTask extends AsyncTask<String, Void, Boolean> {
        SoundFile soundFile;
        int duration;
        int endFrame;
        int startFrame;

        public ClipSaveTask(SoundFile soundFile) {
            this.soundFile = soundFile;
        }

        @Override
        protected void onPreExecute() {
            setControlsEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Frame count to write, at least 1; for example, start 200 and end 1200 give 1000
            // frames, and equal frames give 1.
            int selectFrame = (endFrame - startFrame);
            if (selectFrame <= 0)
                selectFrame = 1;
            boolean result = false;
            File file = new File(params[0]);
            try {
                MediaItem item = buildClipItem(file, mediaItem);
                StreamTarget target;
                // From Android 11 (API 30) on, the clip is written through MediaStore with the
                // sound file's resolver; earlier versions write straight to the file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    target = new MediaStoreTarget(item, soundFile.getResolver());
                } else {
                    target = new FileTarget(item);
                }
                boolean save = soundFile.writeClip(target, startFrame, selectFrame);
                if (save) {
                    // The item is registered in the media database only after the clip was
                    // written.
                    result = MediaDatabase.saveAllItems(MediaItemTagWriter.toList(item));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Success needs both writeClip and MediaDatabase.saveAllItems. Any other outcome,
            // including an exception, deletes whatever is at the target path.
            if (!result) {
                FileUtil.delete(file);
            }
            return result;
        }

        /**
         * This item is built before the clip is written, so size and modified time are read from
         * whatever is at the path at that moment. The title is the file name without its
         * extension. The other tags are copied from the source item.
         */
        private MediaItem buildClipItem(File file, MediaItem mediaItem) {
            MediaItem item = new MediaItem();
            item.setTitle(FileUtil.getNameWithoutExtension(file.getAbsolutePath()));
            item.setAlbum(mediaItem.getAlbum());
            item.setArtist(mediaItem.getArtist());
            item.setYear(mediaItem.getYear());
            item.setGenre(mediaItem.getGenre());
            item.setAlbumId(mediaItem.getAlbumId());
            item.setDuration(duration);
            item.setSize(file.length());
            item.setDateModified(file.lastModified());
            item.setPath(file.getAbsolutePath());
            return item;
        }

        /**
         * Success refreshes the main player's data and closes the screen. Failure re-enables the
         * controls so the user can try again.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (waveView != null) {
                setControlsEnabled(true);
            }
            ToastUtil.show(getApplicationContext(), result ? R.string.audio_editor_succeed : R.string.audio_editor_failed);
            if (result) {
                AudioController.getInstance().refresh();
                AndroidUtil.end(ActivityAudioEditor.this);
            }
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setEndFrame(int endFrame) {
            this.endFrame = endFrame;
        }

        public void setStartFrame(int startFrame) {
            this.startFrame = startFrame;
        }
    }

    /**
     * Chooses the play range by which part of the waveform the drag landed in, then seeks there.
     * For example, with a left edge of 10000 and a right edge of 20000, a drag to 5000 plays 0 to
     * 10000, 15000 plays 10000 to 20000, and 25000 plays from 20000 with no end limit.
     * onSeekModeChanged resets the range once seeking ends.
     */
    @Override
    public void onClipDragged(int start) {
        int delta1 = waveView.getClipLeftMilliseconds();
        int delta2 = waveView.getClipRightMilliseconds();
        if (start < delta1) {
            clipPlayer.setStartMs(0);
            clipPlayer.setEndMs(delta1);
        } else if (start < delta2) {
            clipPlayer.setStartMs(delta1);
            clipPlayer.setEndMs(delta2);
        } else {
            clipPlayer.setStartMs(delta2);
            clipPlayer.setEndMs(Integer.MAX_VALUE);
        }
        clipPlayer.seekTo(start);
    }
}
