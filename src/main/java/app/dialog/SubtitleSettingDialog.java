/*
 * Lets the user choose, time-shift and style subtitles for one media item. Each style control
 * writes its value into PlayerSettings and posts a SubtitleChangedEvent. The offset is stored on
 * the MediaItem instead, announced with two events, and saved to MediaDatabase a second later
 * through SubtitleOffsetUpdater and SubtitleOffsetApplier. From onCreateView to onDestroyView the
 * dialog is registered on the EventBus, so it follows media selection and loaded subtitle files,
 * and it closes when the lyric browser finishes. When remembering subtitle settings is off, the
 * size, alpha, border and shadow controls start from fixed defaults.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import app.ads.util.AdManager;
import com.prisario.music.activity.base.BaseDialog;
import bus.Subscribe;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.mediaplayer.view.SubtitleScrollView;
import com.prisario.mediaplayer.view.commen.ScrollColorSelectView;
import com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.SingleSelectGroup;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.view.select.SelectBox;

import bus.EventBus;
import free.online.hd.video.player.R;
import track.SubtitleTrackHelper;
import event.MediaSelectedEvent;
import app.player2.VideoPlaybackController;
import app.media.PlayerSettings;
import app.theme.ColorTheme;
import subtitle.SubtitleChangedEvent;
import subtitle.SubtitleEventFactory;
import subtitle.SubtitleLoadEvent;
import subtitle.SubtitlePositionEvent;
import app.task.DelayedTaskRunner;
import theme.Theme;
import theme.ThemeManager;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import util.ScreenUtils;
import app.util.StringUtil;

import java.io.File;

/**
 * The class is itself the listener for most of its controls. onColorChanged(int) serves the text
 * color picker, onColorChanged(int, int) serves the background and border pickers, and
 * onProgressChanged serves only the size bar. The alpha, border and shadow bars use their own
 * anonymous listeners.
 */
public class SubtitleSettingDialog extends BaseDialog implements View.OnClickListener, TextWatcher, ScrollColorSelectView.ColorChangedListener, SelectBox.SelectChangedListener, SeekBar2.SeekListener, ScrollDrawableSelectView.ColorChangedListener, SingleSelectGroup.OnSingleSelectListener {
    private ScrollColorSelectView colorSelect;
    private SelectBox enableBox;
    private EditText offsetEdit;
    private View settingContainer;
    private SeekBar2 sizeSeek;
    private TextView scaleText;
    private TextView titleText;
    /**
     * The item being edited. Its subtitle offset and path are changed in place, and the whole item
     * is replaced whenever a MediaSelectedEvent arrives.
     */
    private MediaItem mediaItem;
    private TextView alphaText;
    private SeekBar2 textAlphaSeek;
    private SeekBar2 bgAlphaSeek;
    private TextView bgAlphaText;
    private SeekBar2 borderSizeSeek;
    private TextView borderSizeText;
    private ScrollDrawableSelectView backgroundSelect;
    private ScrollDrawableSelectView borderColorSelect;
    private SingleSelectGroup alignmentGroup;
    private SubtitleScrollView scrollView;
    private SeekBar2 shadowSizeSeek;
    private TextView shadowSizeText;
    private SelectBox shadowBox;

    /**
     * Stores the item under the "video" key, which onCreateView reads back.
     */
    public static SubtitleSettingDialog newInstance(MediaItem mediaItem) {
        SubtitleSettingDialog dialog = new SubtitleSettingDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("video");
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_layout_video_subtitle_setting, null);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOnClickListener(this);
        settingContainer = view.findViewById(R.id.subtitle_setting_container);
        colorSelect = view.findViewById(R.id.subtitle_color_select);
        sizeSeek = view.findViewById(R.id.subtitle_size_select);
        scaleText = view.findViewById(R.id.subtitle_scale_size);
        offsetEdit = view.findViewById(R.id.subtitle_offset_time);
        // The offset is kept in milliseconds and shown in seconds, so 1500 becomes "1.5",
        // displayed as "1.5s". This runs before the text watcher is attached, so the initial text
        // is not parsed back into an offset.
        setOffsetText(String.valueOf(((float) mediaItem.getSubtitleOffset()) / 1000));
        offsetEdit.addTextChangedListener(this);
        titleText = view.findViewById(R.id.subtitle_title);
        enableBox = view.findViewById(R.id.subtitle_select_box);
        alignmentGroup = view.findViewById(R.id.alignment_group);
        alignmentGroup.setOnSingleSelectListener(this);
        shadowBox = view.findViewById(R.id.subtitle_shadow_box);
        textAlphaSeek = view.findViewById(R.id.subtitle_text_alpha_select);
        alphaText = view.findViewById(R.id.subtitle_alpha_size);
        backgroundSelect = view.findViewById(R.id.subtitle_background_select);
        // Type 0 marks the background picker and type 1 the border picker; onColorChanged(int,
        // int) tells the two apart by this value.
        backgroundSelect.setType(0);
        backgroundSelect.setOnColorChangedListener(this);
        borderColorSelect = view.findViewById(R.id.subtitle_border_color_select);
        borderColorSelect.setType(1);
        borderColorSelect.setOnColorChangedListener(this);
        bgAlphaSeek = view.findViewById(R.id.subtitle_bg_alpha_select);
        bgAlphaText = view.findViewById(R.id.subtitle_bg_alpha_size);
        borderSizeSeek = view.findViewById(R.id.subtitle_border_size_select);
        borderSizeText = view.findViewById(R.id.subtitle_border_size);
        shadowSizeSeek = view.findViewById(R.id.subtitle_shadow_size_select);
        shadowSizeText = view.findViewById(R.id.subtitle_shadow_size);
        // Called directly once so the title and the visibility of the settings match the item
        // before any event arrives. titleText is already looked up at this point, so
        // refreshSubtitleInfo does not return early.
        onSelectMediaChanged(MediaSelectedEvent.create(mediaItem));
        EventBus.getDefault().register(this);
        colorSelect.setColor(PlayerSettings.getInstance().getSubtitleColor());
        alignmentGroup.setSelectIndex(PlayerSettings.getInstance().getSubtitleAlignment());
        backgroundSelect.setColor(PlayerSettings.getInstance().getSubtitleBackgroundColor());
        borderColorSelect.setColor(PlayerSettings.getInstance().getSubtitleBorderColor());
        // The color listener is attached only after the stored color has been applied.
        colorSelect.setOnColorChangedListener(this);
        enableBox.setSelected(PlayerSettings.getInstance().isSubtitleEnable());
        enableBox.setOnSelectChangedListener(this);
        // Progress 0..56 maps to text size 8..64. The label shows size*100/16, so size 16 reads
        // 100% and size 64 reads 400%.
        sizeSeek.setMax(56);
        sizeSeek.setProgress(getSizeValue());
        scaleText.setText((getSizeValue() + 8) * 100 / 16 + "%");
        sizeSeek.setSpeedSeekBar(false);
        sizeSeek.setOnSeekBarChangeListener(this);
        initTextAlphaSeek();
        initBgAlphaSeek();
        initBorderSizeSeek();
        initShadowControls();
        equalizeOffsetLabelWidths(view);
        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        // Taps on either outer container dismiss the dialog (see onClick).
        view.findViewById(R.id.subtitle_container).setOnClickListener(this);
        view.findViewById(R.id.ll_container).setOnClickListener(this);
        // This comes after the register call above, so a SubtitleLoadEvent it leads to can reach
        // onSubtitleLoadResult.
        SubtitleTrackHelper.loadSubtitles(mediaItem);
        // The theme is applied last, once every control has its value and listener.
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean isFromUser, boolean isChecked) {
        PlayerSettings.getInstance().setSubtitleEnable(isChecked);
        EventBus.getDefault().post(SubtitleChangedEvent.create());
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so later events no longer touch these
        // views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(ViewGroup parent, View child, int position) {
        // The stored index is the same one setSelectIndex restores when the dialog is next
        // created.
        PlayerSettings.getInstance().setSubtitleAlignment(position);
        EventBus.getDefault().post(new SubtitleChangedEvent());
    }

    @Override
    public boolean onInterceptSelect(ViewGroup parent, View child, int position) {
        return false;
    }

    @Override
    public void onColorChanged(int color) {
        PlayerSettings.getInstance().setSubtitleColor(color);
        EventBus.getDefault().post(SubtitleChangedEvent.create());
    }

    @Override
    public void onColorChanged(int type, int color) {
        // Any type other than 0 is treated as the border picker.
        if (type == 0) {
            PlayerSettings.getInstance().setSubtitleBackgroundColor(color);
        } else {
            PlayerSettings.getInstance().setSubtitleBorderColor(color);
        }
        EventBus.getDefault().post(new SubtitleChangedEvent());
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {

    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromTouch) {
        // Adds back the 8 that getSizeValue subtracts. Progress 9 stores size 17 and shows
        // 17*100/16 = 106% by integer division.
        progress += 8;
        PlayerSettings.getInstance().setSubtitleSize(progress);
        scaleText.setText(progress * 100 / 16 + "%");
        EventBus.getDefault().post(SubtitleChangedEvent.create());
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String offsetString = s.toString().trim();
        if (!TextUtils.isEmpty(offsetString)) {
            // A lone "-", or any text starting with "-.", resets the offset to 0 and leaves the
            // text untouched so the user can keep typing.
            if (offsetString.startsWith("-") && offsetString.length() == 1 || offsetString.startsWith("-.")) {
                setSubtitleOffset(0);
                return;
            }
            // replace removes every 's' in the string, not only the suffix that setOffsetText
            // appends.
            if (offsetString.endsWith("s")) {
                offsetString = offsetString.replace("s", "");
            }
            // Rewrite the text when it needs a leading zero or has more than one decimal digit
            boolean formatChanged = false;
            // ".5s" becomes "0.5" and is written back as "0.5s".
            if (offsetString.startsWith(".")) {
                offsetString = "0" + offsetString;
                formatChanged = true;
            }
            // Keeps one decimal digit by truncating rather than rounding, so "1.27" becomes "1.2".
            // Offsets therefore move in 100 ms steps.
            String[] parts = offsetString.split("\\.");
            if (parts.length > 1 && parts[1].length() > 1) {
                parts[1] = parts[1].substring(0, 1);
                offsetString = parts[0] + "." + parts[1];
                formatChanged = true;
            }
            if (formatChanged) {
                // setText fires this watcher again with the rewritten text. That second pass needs
                // no rewrite, so it parses and applies the offset. The cursor is placed just
                // before the appended "s".
                setOffsetText(offsetString);
                offsetEdit.setSelection(offsetString.length());
            } else {
                // Converts seconds to milliseconds, so "2.5" gives 2500. Negative results are not
                // applied, so typed negative offsets are ignored; the -1 fallback given to
                // parseFloat becomes -1000 and is skipped as well.
                int offset = (int) (1000 * StringUtil.parseFloat(offsetString, -1));
                if (offset >= 0)
                    setSubtitleOffset(offset);
            }
        } else {
            // Clearing the field resets the offset to 0.
            setSubtitleOffset(0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtitle_offset_minus:
                // Steps the offset by 100 ms. Unlike typed input, this can go below zero: 0
                // becomes -100, shown as "-0.1s". The offset is set before the text, so when
                // onTextChanged runs again the parsed value either already matches or is negative,
                // and nothing more happens.
                setSubtitleOffset(mediaItem.getSubtitleOffset() - 100);
                setOffsetText(String.valueOf(((float) mediaItem.getSubtitleOffset()) / 1000));
                break;
            case R.id.subtitle_offset_plus:
                setSubtitleOffset(mediaItem.getSubtitleOffset() + 100);
                setOffsetText(String.valueOf(((float) mediaItem.getSubtitleOffset()) / 1000));
                break;
            case R.id.subtitle_download:
                dismiss();
                // isPlaying is read before pause() below, so setPanelOpen receives the state from
                // before the pause.
                if ((this.activity instanceof VideoPlayActivity)) {
                    ((VideoPlayActivity) this.activity).setPanelOpen(VideoPlaybackController.getInstance().isPlaying());
                }
                VideoPlaybackController.getInstance().pause();
                // Shown through the activity's fragment manager, because this dialog has just been
                // dismissed.
                SubtitleDownloadDialog.newInstance(mediaItem).show(this.activity.getSupportFragmentManager(), null);
                break;
            case R.id.subtitle_local:
                dismiss();
                ActivityLyricList.startLyricListFromMain(this.activity, mediaItem, true);
                // The ad pending flag is set only when the list was opened from MainActivity.
                if ((this.activity instanceof MainActivity)) {
                    AdManager.setAdPending(true);
                }
                break;
            // Clicks from scroll_view reach this switch too, but they match no case and do
            // nothing.
            case R.id.ll_container:
            case R.id.subtitle_container:
                dismiss();
                break;
        }
    }

    /**
     * Appends the seconds unit that onTextChanged strips again. Does nothing until offsetEdit has
     * been looked up.
     */
    private void setOffsetText(String offsetString) {
        if (offsetEdit != null) {
            offsetEdit.setText(offsetString + "s");
        }
    }

    private void setSubtitleOffset(int offset) {
        // Only an actual change posts events and schedules a save. This also stops the watcher's
        // re-entry from repeating them.
        if (mediaItem.getSubtitleOffset() != offset) {
            mediaItem.setSubtitleOffset(offset);
            EventBus.getDefault().post(SubtitleEventFactory.create());
            // The lists copy the offset onto their own copies of the item, which the next play takes.
            EventBus.getDefault().post(new SubtitlePositionEvent(mediaItem));
            // Saved after a 1000 ms delay under the key "updateSubtitleOffset". The updater
            // captures the id and offset now, so a later item swap does not change what gets
            // written.
            DelayedTaskRunner.schedule("updateSubtitleOffset", new SubtitleOffsetUpdater(this, mediaItem.getId(), offset), 1000L);
        }
    }

    // Seek bar progress 0 corresponds to text size 8
    private int getSizeValue() {
        // With remembering off, the bar starts at 8, which is size 16, shown as 100%.
        return !PlayerSettings.getInstance().isRememberSubtitle() ? 8 : PlayerSettings.getInstance().getSubtitleSize() - 8;
    }

    @Subscribe
    public void onLyricFinished(ActivityLrcBrowser.LrcBrowserConfig config) {
        dismiss();
    }

    @Subscribe
    public void onSelectMediaChanged(MediaSelectedEvent event) {
        mediaItem = event.getMediaItem();
        refreshSubtitleInfo();
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        // Only a non-null result for the item currently shown, as judged by StringUtil.isSame,
        // updates the path and the view.
        if (StringUtil.isSame(mediaItem, event.getMediaItem()) && event.getResult() != null) {
            mediaItem.setSubtitlePath(event.getResult().getPath());
            refreshSubtitleInfo();
        }
    }

    /**
     * With a subtitle path, this shows the file name, the settings and the enable box. Without one,
     * it shows the none text and hides both.
     */
    private void refreshSubtitleInfo() {
        // Returns early until onCreateView has looked up the views.
        if (titleText == null) {
            return;
        }
        if (mediaItem.getSubtitlePath() != null) {
            File mediaFile = new File(mediaItem.getSubtitlePath());
            titleText.setText(mediaFile.getName());
            settingContainer.setVisibility(View.VISIBLE);
            // Gives the scroll view a fixed half-screen height while settings are visible.
            adjustScrollHeight(true);
            enableBox.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(R.string.subtitle_none);
            settingContainer.setVisibility(View.GONE);
            adjustScrollHeight(false);
            enableBox.setVisibility(View.GONE);
        }
    }

    public void adjustScrollHeight(boolean hasSubtitles) {
        // The cast assumes the scroll view sits inside a LinearLayout. With subtitles, a 1920 px
        // tall screen gives a height of 960; without them the view wraps its content.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        params.height = !hasSubtitles ? ViewGroup.LayoutParams.WRAP_CONTENT : ScreenUtils.getScreenHeight(activity) / 2;
        scrollView.setLayoutParams(params);
    }

    private int getTextAlpha() {
        if (PlayerSettings.getInstance().isRememberSubtitle()) {
            // The stored alpha is a fraction from 0 to 1, so 0.75 becomes 75 on the 0..100 bar.
            // With remembering off, the bar starts full at 100.
            return (int) (PlayerSettings.getInstance().getSubtitleAlpha() * 100);
        }
        return 100;
    }

    private int getBgAlpha() {
        if (PlayerSettings.getInstance().isRememberSubtitle()) {
            // Same percent conversion as getTextAlpha, using the background alpha.
            return (int) (PlayerSettings.getInstance().getSubtitleBackgroundAlpha() * 100);
        }
        return 100;
    }

    /**
     * Progress track in white and the theme's accent color.
     */
    private Drawable createProgressDrawable() {
        return ColorUtils.createProgressDrawable(Color.WHITE, ThemeManager.getInstance().getTheme().getAccentColor(), 8);
    }

    private android.graphics.drawable.Drawable tintDrawable(int drawableId) {
        int accentColor = ThemeManager.getInstance().getTheme().getAccentColor();
        // Wrapping lets DrawableCompat set a tint list blended from white and the accent color.
        Drawable drawable = DrawableCompat.wrap(activity.getResources().getDrawable(drawableId));
        DrawableCompat.setTintList(drawable, ColorUtils2.blendColors(Color.WHITE, accentColor));
        return drawable;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Views tagged "stepSeekBar" get the accent progress track and tinted thumbs. Returning
        // true marks the tag as handled; other tags go to the base class.
        if ("stepSeekBar".equals(tag)) {
            StepSeekBar seekBar = (StepSeekBar) view;
            seekBar.setProgressDrawable(createProgressDrawable());
            seekBar.setBackgroundThumbDrawable(tintDrawable(R.drawable.step_seek_bar_bg));
            seekBar.setStepThumbDrawable(tintDrawable(R.drawable.play_seekbar_thumb));
            return true;
        }
        if ("subtitleSelectBox".equals(tag)) {
            ImageView imageView = (ImageView) view;
            // Tints the select box image from white, the accent color and the selected color.
            ImageViewCompat.setImageTintList(imageView, ColorUtils2.createColorStateList(Color.WHITE, theme.getAccentColor(), theme.getSelectedColor()));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    private void initTextAlphaSeek() {
        textAlphaSeek.setMax(100);
        textAlphaSeek.setProgress(getTextAlpha());
        alphaText.setText(getTextAlpha() + "%");
        textAlphaSeek.setSpeedSeekBar(false);
        textAlphaSeek.setOnSeekBarChangeListener(new SeekBar2.SeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) { }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromTouch) {
                // Progress 40 is stored as 0.4.
                PlayerSettings.getInstance().setSubtitleAlpha(progress / 100.0f);
                alphaText.setText(progress + "%");
                EventBus.getDefault().post(SubtitleChangedEvent.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) { }
        });
    }

    public void initBgAlphaSeek() {
        bgAlphaSeek.setMax(100);
        bgAlphaSeek.setProgress(getBgAlpha());
        bgAlphaText.setText(getBgAlpha() + "%");
        bgAlphaSeek.setSpeedSeekBar(false);
        bgAlphaSeek.setOnSeekBarChangeListener(new SeekBar2.SeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromTouch) {
                PlayerSettings.getInstance().setSubtitleBackgroundAlpha(progress / 100.0f);
                bgAlphaText.setText(progress + "%");
                EventBus.getDefault().post(SubtitleChangedEvent.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    private int getBorderSize() {
        // Border size defaults to 10 when remembering is off.
        return PlayerSettings.getInstance().isRememberSubtitle() ? PlayerSettings.getInstance().getSubtitleBorderSize() : 10;

    }

    public void initBorderSizeSeek() {
        borderSizeSeek.setMax(100);
        // The bar uses 5 units per border step, so sizes span 0..20 and size 10 sits at progress
        // 50.
        borderSizeSeek.setProgress(getBorderSize() * 5);
        borderSizeText.setText("" + getBorderSize());
        borderSizeSeek.setSpeedSeekBar(false);
        borderSizeSeek.setOnSeekBarChangeListener(new SeekBar2.SeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromTouch) {
                // Integer division, so progress 37 stores size 7 and the label shows "7".
                PlayerSettings.getInstance().setSubtitleBorderSize(progress / 5);
                borderSizeText.setText("" + (progress / 5));
                EventBus.getDefault().post(SubtitleChangedEvent.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    private int getShadowSize() {
        // Shadow size defaults to 5 when remembering is off.
        return PlayerSettings.getInstance().isRememberSubtitle() ? PlayerSettings.getInstance().getSubtitleShadowSize() : 5;
    }

    public void initShadowControls() {
        // The shadow toggle is stored as its own flag, separate from the shadow size.
        shadowBox.setSelected(PlayerSettings.getInstance().isSubtitleShadowEnable());
        shadowBox.setOnSelectChangedListener(new SelectBox.SelectChangedListener() {
            @Override
            public void onSelectChanged(SelectBox box, boolean manually, boolean checked) {
                PlayerSettings.getInstance().setSubtitleShadowEnable(checked);
                EventBus.getDefault().post(SubtitleChangedEvent.create());
            }
        });
        shadowSizeSeek.setMax(100);
        // The bar uses 10 units per shadow step, so sizes span 0..10 and size 5 sits at progress
        // 50.
        shadowSizeSeek.setProgress(getShadowSize() * 10);
        shadowSizeText.setText("" + getShadowSize());
        shadowSizeSeek.setSpeedSeekBar(false);
        shadowSizeSeek.setOnSeekBarChangeListener(new SeekBar2.SeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromTouch) {
                // Progress 37 stores size 3.
                PlayerSettings.getInstance().setSubtitleShadowSize(progress / 10);
                shadowSizeText.setText("" + (progress / 10));
                EventBus.getDefault().post(SubtitleChangedEvent.create());
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // A solid fill of the packed ARGB value from getBackgroundColor.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public int getBackgroundColor() {
        return -653061357;
    }

    /**
     * Measures each of the four labels' current text with that label's own paint, truncating to
     * int, and sets the widest width as every label's minimum. Widths 40, 72 and 55 would all
     * become at least 72, so the column lines up.
     */
    private void equalizeOffsetLabelWidths(View view) {
        int[] labelIds = {R.id.subtitle_text_1, R.id.subtitle_text_2,
                R.id.subtitle_text_3, R.id.subtitle_text_4};
        TextView[] labels = new TextView[labelIds.length];
        int maxWidth = 0;
        for (int i = 0; i < labelIds.length; i++) {
            labels[i] = view.findViewById(labelIds[i]);
            maxWidth = Math.max(maxWidth, (int) labels[i].getPaint().measureText(labels[i].getText().toString()));
        }
        for (TextView label : labels) {
            label.setMinWidth(maxWidth);
        }
    }
}
