/*
 * A video overlay panel that edits subtitle settings: it picks or downloads a subtitle file,
 * toggles display, and sets color, size, text and background alpha, background and border colors,
 * border and shadow size, alignment and a timing offset. createView inflates the layout, seeds
 * each control from PlayerSettings and wires listeners. Each listener writes its value back to
 * PlayerSettings and posts a SubtitleChangedEvent on the EventBus. The shared mediaItem is
 * replaced through onMusicChanged and feeds the title, offset and click handlers. Offset edits
 * update the item at once and schedule a delayed database save. The panel subscribes to the bus in
 * onResume and unsubscribes in onPause.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.mediaplayer.view.SubtitleScrollView;
import com.prisario.mediaplayer.view.commen.ScrollColorSelectView;
import com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.SingleSelectGroup;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.view.select.SelectBox;

import app.dialog.SubtitleDownloadDialog;

import free.online.hd.video.player.R;

import java.io.File;

import util.ScreenUtils;
import app.media.PlayerSettings;

import app.ads.util.ColorUtils;
import util.ColorUtils2;
import util.ScreenUtils;

import bus.EventBus;
import event.MusicChangedEvent;
import bus.Subscribe;
import app.player2.VideoPlaybackController;
import subtitle.SubtitleChangedEvent;
import subtitle.SubtitleEventFactory;
import subtitle.SubtitleLoadEvent;
import app.task.DelayedTaskRunner;
import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;
import app.util.StringUtil;

/**
 * 視頻字幕設置
 */
public class SubtitleSettingPanel extends VideoOverlay implements View.OnClickListener, SkinChangeListener,
        ScrollColorSelectView.ColorChangeListener, SelectBox.SelectChangeListener, SeekBar2.SeekListener, TextWatcher,
        SingleSelectGroup.OnSingleSelectListener, ScrollDrawableSelectView.StyleChangeListener {
    /**
     * Visible only while the current item has a subtitle path; refreshSubtitleTitle toggles it.
     */
    private View settingContainer;
    /**
     * Its FrameLayout gravity switches between top and bottom in layoutForSubtitleVisibility, and
     * tapping it hides the panel.
     */
    private View subtitleContainer;
    private SubtitleScrollView scrollView;
    private ScrollColorSelectView colorSelect;
    private SeekBar2 sizeSeekBar, textAlphaSeekBar, bgAlphaSeekBar, borderSizeSeekBar, shadowSizeSeekBar;
    private ScrollDrawableSelectView backgroundSelect, borderColorSelect;
    private TextView scaleSizeText, alphaSizeText, titleText, bgAlphaSizeText, borderSizeText, shadowSizeText;
    private SingleSelectGroup alignmentGroup;
    /**
     * Current item, replaced on every MusicChangedEvent. It supplies the subtitle path, the offset
     * in milliseconds and the id used for the deferred save.
     */
    private MediaItem mediaItem;
    /**
     * Shows the offset in seconds followed by "s". Every text change, including ones made by
     * setOffsetText, is parsed in onTextChanged.
     */
    private EditText offsetInput;
    private SelectBox subtitleSelectBox;
    private SelectBox shadowSelectBox;

    public SubtitleSettingPanel(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * The size bar is zero-based with an offset of 8. A stored size of 16 gives progress 8, and
     * with the bar's max of 56 the sizes run from 8 to 64.
     */
    private int getSubtitleSizeProgress() {
        return PlayerSettings.getInstance().getSubtitleSize() - 8;
    }

    private Drawable createSeekProgressDrawable() {
        // Built from white and the current theme's accent color, so applyTheme calls it again
        // whenever the theme changes.
        return ColorUtils.createProgressDrawable(Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 8);
    }

    /**
     * Turns the stored alpha fraction into a percent and truncates it, so 0.755 gives 75.
     */
    private int getBgAlphaPercent() {
        return (int) (PlayerSettings.getInstance().getSubtitleBackgroundAlpha() * 100);
    }

    private int getBorderSizeValue() {
        return PlayerSettings.getInstance().getSubtitleBorderSize();
    }

    private int getShadowSizeValue() {
        return PlayerSettings.getInstance().getSubtitleShadowSize();
    }

    private int getTextAlphaPercent() {
        return (int) (PlayerSettings.getInstance().getSubtitleAlpha() * 100);
    }

    /**
     * The drawable is wrapped so a tint list can be set on it. The list comes from white and the
     * accent color, so the thumb follows the theme.
     */
    private Drawable tintDrawable(int res) {
        int accent = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        Drawable drawable = DrawableCompat.wrap(activity.getResources().getDrawable(res));
        DrawableCompat.setTintList(drawable, ColorUtils2.createColorStateList(Color.WHITE, accent));
        return drawable;
    }

    /**
     * Guards calls that arrive before createView has bound the views. onResume calls
     * onMusicChanged, which lands here.
     */
    private void refreshSubtitleTitle() {
        if (titleText == null) {
            return;
        }
        // With a path, the file name is shown, the settings open and the subtitle area moves to
        // the top. Without one, the "none" text is shown, the settings are hidden and the area
        // moves to the bottom.
        if (mediaItem.getSubtitlePath() != null) {
            File file = new File(mediaItem.getSubtitlePath());
            titleText.setText(file.getName());
            settingContainer.setVisibility(View.VISIBLE);
            layoutForSubtitleVisibility(true);
        } else {
            layoutForSubtitleVisibility(false);
            titleText.setText(R.string.subtitle_none);
            settingContainer.setVisibility(View.GONE);
        }
        // The enable toggle appears only when a subtitle file exists.
        subtitleSelectBox.setVisibility(mediaItem.getSubtitlePath() == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing when the offset is unchanged, so echoes from rewriting the text post no event
     * and schedule no save. The item is updated before the event is posted, so listeners read the
     * new offset. The id is captured now, so the save fires after 1000 ms under the fixed key and
     * targets this item even if mediaItem is replaced in the meantime.
     */
    private void updateSubtitleOffset(int offset) {
        if (mediaItem.getSubtitleOffset() != offset) {
            mediaItem.setSubtitleOffset(offset);
            EventBus.getInstance().post(SubtitleEventFactory.create());
            final int itemId = mediaItem.getId();
            DelayedTaskRunner.schedule("updateSubtitleOffset", new OffsetUpdateTask(this, itemId, offset), 1000);
        }
    }

    /**
     * 确保四个 TextView 宽度一致
     *
     * @param rootView 根布局
     */
    private void equalizeOffsetWidths(View rootView) {
        // Measures only the text's pixel width with each view's paint. The float maximum is
        // truncated, so widths of 41.7 and 40.2 give a minimum of 41.
        int[] ids = {R.id.subtitle_text_1, R.id.subtitle_text_2, R.id.subtitle_text_3, R.id.subtitle_text_4};
        TextView[] textViews = new TextView[ids.length];
        int maxWidth = 0;

        for (int i = 0; i < ids.length; i++) {
            textViews[i] = rootView.findViewById(ids[i]);
            String text = textViews[i].getText().toString();
            float textWidth = textViews[i].getPaint().measureText(text);
            maxWidth = (int) Math.max(maxWidth, textWidth);
        }

        // A second pass is needed because the widest label is known only after all four are
        // measured.
        for (TextView tv : textViews) {
            tv.setMinWidth(maxWidth);
        }
    }

    /**
     * Maps 0..100 to a stored fraction, so progress 40 stores 0.4. The listener is attached after
     * the initial setProgress, so seeding the bar writes nothing back.
     */
    private void setupTextAlphaSeekBar() {
        textAlphaSeekBar.setMax(100);
        textAlphaSeekBar.setProgress(getTextAlphaPercent());
        alphaSizeText.setText(getTextAlphaPercent() + "%");
        textAlphaSeekBar.setSpeedSeekBar(false);
        textAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.SeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so any progress change updates the setting and redraws the
                // subtitles.
                PlayerSettings.getInstance().setSubtitleAlpha(progress / 100.0f);
                alphaSizeText.setText(progress + "%");
                EventBus.getInstance().post(SubtitleChangedEvent.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }
        });
    }

    /**
     * setText notifies registered TextWatchers, so once the watcher is attached this call
     * re-enters onTextChanged. There the trailing "s" is stripped and the value parsed again.
     */
    private void setOffsetText(String value) {
        if (offsetInput != null) {
            offsetInput.setText(value + "s");
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean longClick, boolean isCheck) {
        PlayerSettings.getInstance().setSubtitleEnable(isCheck);
        EventBus.getInstance().post(SubtitleChangedEvent.create());
    }

    @Override
    public void onStyleSizeChanged(int type, int color) {
        // createView gives backgroundSelect type 0 and borderColorSelect type 1. Any nonzero type
        // is treated as the border color.
        if (type == 0) {
            PlayerSettings.getInstance().setSubtitleBackgroundColor(color);
        } else {
            PlayerSettings.getInstance().setSubtitleBorderColor(color);
        }
        EventBus.getInstance().post(new SubtitleChangedEvent());
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Handles only the two tags this panel styles and returns true for them. It returns false
        // for every other view.
        if ("stepSeekBar".equals(tag)) {
            StepSeekBar seekBar = (StepSeekBar) view;
            seekBar.setProgressDrawable(createSeekProgressDrawable());
            seekBar.setBackgroundThumbDrawable(tintDrawable(R.drawable.step_seek_bar_bg));
            seekBar.setStepThumbDrawable(tintDrawable(R.drawable.play_seekbar_thumb));
            return true;
        }
        if ("subtitleSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtils2.createColorStateList(Color.WHITE, theme.getAccentColor(), theme.getSecondaryColor()));
            return true;
        }
        return false;
    }

    public void setupShadowControls() {
        // The shadow size is shown on a 0..100 bar at ten steps per unit. Integer division snaps
        // progress back, so 37 stores size 3 and 0..9 all store 0.
        shadowSelectBox.setSelected(PlayerSettings.getInstance().isSubtitleShadowEnable());
        shadowSelectBox.setOnSelectChangedListener(new SelectBox.SelectChangeListener() {
            @Override
            public void onSelectChanged(SelectBox selectBox, boolean longClick, boolean isCheck) {
                PlayerSettings.getInstance().setSubtitleShadowEnable(isCheck);
                EventBus.getInstance().post(SubtitleChangedEvent.create());
            }
        });
        shadowSizeSeekBar.setMax(100);
        shadowSizeSeekBar.setProgress(getShadowSizeValue() * 10);
        shadowSizeText.setText("" + getShadowSizeValue());
        shadowSizeSeekBar.setSpeedSeekBar(false);
        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.SeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                int value = progress / 10;
                PlayerSettings.getInstance().setSubtitleShadowSize(value);
                shadowSizeText.setText("" + value);
                EventBus.getInstance().post(SubtitleChangedEvent.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }
        });
    }

    /**
     * Same percent mapping as the text alpha: progress 25 stores 0.25 and shows "25%".
     */
    public void setupBgAlphaSeekBar() {
        bgAlphaSeekBar.setMax(100);
        bgAlphaSeekBar.setProgress(getBgAlphaPercent());
        bgAlphaSizeText.setText(getBgAlphaPercent() + "%");
        bgAlphaSeekBar.setSpeedSeekBar(false);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar2.SeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                PlayerSettings.getInstance().setSubtitleBackgroundAlpha(progress / 100.0f);
                bgAlphaSizeText.setText(progress + "%");
                EventBus.getInstance().post(SubtitleChangedEvent.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }
        });
    }

    /**
     * The border size uses five steps per unit on a 0..100 bar, so sizes run from 0 to 20.
     * Progress 37 stores 7.
     */
    public void setupBorderSeekBar() {
        borderSizeSeekBar.setMax(100);
        borderSizeSeekBar.setProgress(getBorderSizeValue() * 5);
        borderSizeText.setText("" + getBorderSizeValue());
        borderSizeSeekBar.setSpeedSeekBar(false);
        borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBar2.SeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                int value = progress / 5;
                PlayerSettings.getInstance().setSubtitleBorderSize(value);
                borderSizeText.setText("" + value);
                EventBus.getInstance().post(SubtitleChangedEvent.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {

            }
        });
    }

    /**
     * In landscape the scroll view takes 60% of the screen-height value as its width and fills the
     * height whether or not a subtitle is shown. In portrait it fills the width and is either half
     * the screen height at the top, or wraps its content at the bottom. Bottom padding equal to
     * the navigation bar height keeps the controls clear of that bar.
     */
    public void layoutForSubtitleVisibility(boolean show) {
        Configuration configuration = activity.getResources().getConfiguration();
        boolean isLandscape = ScreenUtils.isLandscape(configuration);
        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) subtitleContainer.getLayoutParams();
        if (show) {
            containerParams.gravity = Gravity.TOP;
            scrollParams.width = isLandscape ? (int) (ScreenUtils.getScreenHeight(activity) * 0.6f) : LinearLayout.LayoutParams.MATCH_PARENT;
            scrollParams.height = isLandscape ? LinearLayout.LayoutParams.MATCH_PARENT : ScreenUtils.getScreenHeight(activity) / 2;
            scrollView.setPadding(0, 0, 0, 0);
        } else {
            containerParams.gravity = Gravity.BOTTOM;
            scrollParams.width = isLandscape ? (int) (ScreenUtils.getScreenHeight(activity) * 0.6f) : LinearLayout.LayoutParams.MATCH_PARENT;
            scrollParams.height = isLandscape ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT;
            scrollView.setPadding(0, 0, 0, isLandscape ? 0 : ScreenUtils.getNavigationBarHeight(activity));
        }
        // Only the scroll view's params are set again here. The container's gravity is changed on
        // its existing params object.
        scrollView.setLayoutParams(scrollParams);
    }

    @Override
    public void onColorChanged(int color) {
        PlayerSettings.getInstance().setSubtitleColor(color);
        EventBus.getInstance().post(SubtitleChangedEvent.create());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

    }

    @Override
    public boolean onInterceptSelect(ViewGroup parent, View view, int position) {
        return false;
    }

    @Override
    public void onItemSelected(ViewGroup parent, View view, int position) {
        // The selected child index is stored as the alignment value.
        PlayerSettings.getInstance().setSubtitleAlignment(position);
        EventBus.getInstance().post(new SubtitleChangedEvent());
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_subtitle_setting, null);
        settingContainer = view.findViewById(R.id.subtitle_setting_container);
        subtitleContainer = view.findViewById(R.id.subtitle_container);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOnClickListener(this);
        view.findViewById(R.id.ll_subtitle_root).setOnClickListener(this);
        colorSelect = view.findViewById(R.id.subtitle_color_select);
        sizeSeekBar = view.findViewById(R.id.subtitle_size_select);
        scaleSizeText = view.findViewById(R.id.subtitle_scale_size);
        textAlphaSeekBar = view.findViewById(R.id.subtitle_text_alpha_select);
        alphaSizeText = view.findViewById(R.id.subtitle_alpha_size);
        backgroundSelect = view.findViewById(R.id.subtitle_background_select);
        // The type values decide which setting onStyleSizeChanged writes for each selector.
        backgroundSelect.setType(0);
        backgroundSelect.setOnColorChangedListener(this);
        borderColorSelect = view.findViewById(R.id.subtitle_border_color_select);
        borderColorSelect.setType(1);
        borderColorSelect.setOnColorChangedListener(this);
        bgAlphaSeekBar = view.findViewById(R.id.subtitle_bg_alpha_select);
        bgAlphaSizeText = view.findViewById(R.id.subtitle_bg_alpha_size);
        borderSizeSeekBar = view.findViewById(R.id.subtitle_border_size_select);
        borderSizeText = view.findViewById(R.id.subtitle_border_size);
        shadowSizeSeekBar = view.findViewById(R.id.subtitle_shadow_size_select);
        shadowSizeText = view.findViewById(R.id.subtitle_shadow_size);

        offsetInput = view.findViewById(R.id.subtitle_offset_time);
        // Converts milliseconds to seconds, so 1500 shows "1.5s" and -100 shows "-0.1s". This runs
        // before the watcher is attached, so it triggers no parse. mediaItem must already be set,
        // because this comes before the onMusicChanged call below.
        setOffsetText(String.valueOf((float) mediaItem.getSubtitleOffset() / 1000));
        offsetInput.addTextChangedListener(this);
        titleText = view.findViewById(R.id.subtitle_title);
        subtitleSelectBox = view.findViewById(R.id.subtitle_select_box);
        alignmentGroup = view.findViewById(R.id.alignment_group);
        alignmentGroup.setOnSingleSelectListener(this);
        shadowSelectBox = view.findViewById(R.id.subtitle_shadow_box);
        // Placed after titleText, subtitleSelectBox, settingContainer, scrollView and
        // subtitleContainer are bound, because refreshSubtitleTitle and
        // layoutForSubtitleVisibility use all of them.
        onMusicChanged(MusicChangedEvent.create(VideoPlaybackController.getInstance().getCurrentItem()));
        colorSelect.setColor(PlayerSettings.getInstance().getSubtitleColor());
        alignmentGroup.setSelectIndex(PlayerSettings.getInstance().getSubtitleAlignment());
        backgroundSelect.setColor(PlayerSettings.getInstance().getSubtitleBackgroundColor());
        borderColorSelect.setColor(PlayerSettings.getInstance().getSubtitleBorderColor());
        colorSelect.setOnColorChangedListener(this);
        subtitleSelectBox.setSelected(PlayerSettings.getInstance().isSubtitleEnable());
        subtitleSelectBox.setOnSelectChangedListener(this);
        // A max of 56 gives sizes 8..64. The label is relative to size 16, so 8 shows 50% and 64
        // shows 400%.
        sizeSeekBar.setMax(56);
        sizeSeekBar.setProgress(getSubtitleSizeProgress());
        scaleSizeText.setText((getSubtitleSizeProgress() + 8) * 100 / 16 + "%");
        sizeSeekBar.setSpeedSeekBar(false);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        setupTextAlphaSeekBar();
        setupBgAlphaSeekBar();
        setupBorderSeekBar();
        setupShadowControls();
        // Runs after inflation, so the labels already hold their layout text to measure.
        equalizeOffsetWidths(view);
        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        subtitleContainer.setOnClickListener(this);
        // Passes this panel as the listener, so its applyTheme can style the tagged seek bar and
        // select box.
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        String value = offsetInput.getText().toString().trim();
        if (TextUtils.isEmpty(value) || (value.startsWith("-") && value.length() == 1)) {
            setOffsetText("0");
        }
    }

    @Override
    protected Drawable createBackground() {
        // Picks a background shape by the configuration's current orientation.
        Configuration configuration = activity.getResources().getConfiguration();
        boolean isLandscape = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        return activity.getResources().getDrawable(isLandscape ? R.drawable.video_play_more_shape_lr : R.drawable.video_play_more_shape_tb);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.subtitle_download) {
            // Passes whether playback was running before it is paused, then closes this panel and
            // opens the download dialog for the current item.
            activity.setPanelOpen(VideoPlaybackController.getInstance().isPlaying());
            VideoPlaybackController.getInstance().pause();
            hide();
            SubtitleDownloadDialog dialog = SubtitleDownloadDialog.newInstance(mediaItem);
            dialog.show(activity.getSupportFragmentManager(), null);
        } else if (id == R.id.subtitle_local) {
            ActivityLyricList.startLyricList(activity, mediaItem);
        } else if (id == R.id.subtitle_offset_minus) {
            // Steps by 100 ms (0.1 s) and ignores taps that would go past ±9,999,000 ms, the same
            // ±9999 s limit that onTextChanged enforces. The new text re-enters onTextChanged, and
            // if it parses to the same offset, updateSubtitleOffset ignores it.
            int offset = mediaItem.getSubtitleOffset() - 100;
            if (offset < -9999000) {
                return;
            }
            updateSubtitleOffset(offset);
            setOffsetText(String.valueOf((float) offset / 1000));
            // Puts the cursor at the end after the text is replaced.
            offsetInput.setSelection(offsetInput.length());
        } else if (id == R.id.subtitle_offset_plus) {
            int offset = mediaItem.getSubtitleOffset() + 100;
            if (offset > 9999000) {
                return;
            }
            updateSubtitleOffset(offset);
            setOffsetText(String.valueOf((float) offset / 1000));
            offsetInput.setSelection(offsetInput.length());
        } else if (id == R.id.subtitle_container || id == R.id.scroll_view || id == R.id.ll_subtitle_root) {
            hide();
        }
    }

    @Subscribe
    public void onLyricFinished(ActivityLrcBrowser.LyricFinishedEvent event) {
        hide();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        mediaItem = event.getMediaItem();
        refreshSubtitleTitle();
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        // Applies only results for the item currently shown, compared through StringUtil.isEqual,
        // and only non-null results. The new path then refreshes the title and layout.
        if (StringUtil.isEqual(mediaItem, event.getMediaItem()) && event.getResult() != null) {
            mediaItem.setSubtitlePath(event.getResult().getPath());
            refreshSubtitleTitle();
        }
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        String value = cs.toString().trim();
        if (!TextUtils.isEmpty(value)) {
            if ((value.startsWith("-") && value.length() == 1) || value.startsWith("-.")) {
                updateSubtitleOffset(0);
                return;
            }
            boolean isCheck = false;
            if (value.endsWith("s")) {
                value = value.replace("s", "");
            }
            if (value.isEmpty() || value.equals("-")) {
                updateSubtitleOffset(0);
                return;
            }
            if (value.startsWith(".")) {
                isCheck = true;
                value = "0" + value;
            }
            String[] strings = value.split("\\.");
            if (strings.length > 1) {
                if (strings[1].length() > 1) {
                    strings[1] = strings[1].substring(0, 1);
                    value = strings[0] + "." + strings[1];
                    isCheck = true;
                }
            }
            // Seconds become whole milliseconds by truncation, so 12000 gives 12,000,000, which is
            // past the limit and is clamped to "9999.0".
            float time = StringUtil.parseFloat(value, -1);
            int offset = (int) (time * 1000);
            if (offset > 9999000) {
                value = "9999.0";
                isCheck = true;
            } else if (offset < -9999000) {
                value = "-9999.0";
                isCheck = true;
            }
            if (isCheck) {
                setOffsetText(value);
                // value has no "s", so the cursor lands just before the suffix.
                offsetInput.setSelection(value.length());
            } else {
                updateSubtitleOffset(offset);
            }
        } else {
            updateSubtitleOffset(0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
        int size = progress + 8;
        PlayerSettings.getInstance().setSubtitleSize(size);
        scaleSizeText.setText(size * 100 / 16 + "%");
        EventBus.getInstance().post(SubtitleChangedEvent.create());
    }

    @Override
    protected boolean needsRecreate() {
        return true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {

    }

    @Override
    public void onResume() {
        onMusicChanged(MusicChangedEvent.create(VideoPlaybackController.getInstance().getCurrentItem()));
        EventBus.getInstance().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Only an attached panel is hidden and shown again, so it reappears under the new
        // configuration.
        super.onConfigurationChanged(configuration);
        if (isAttached()) {
            hide();
            show2();
        }
    }
}
