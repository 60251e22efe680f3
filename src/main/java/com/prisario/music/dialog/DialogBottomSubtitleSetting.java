/*
 * Shows a bottom sheet of subtitle settings for one MediaItem: picking or downloading a subtitle
 * file, shifting its timing, and styling its text. createContentView binds the views, loads each
 * control from the SharedPreferences held by AppConfig, and attaches listeners. Every style change
 * is written straight back to those preferences and then followed by
 * AppPreferences.notifySubtitleChanged, so the dialog keeps no style state of its own. The timing
 * offset lives on media.subtitleOffset in milliseconds and is edited through both the text field
 * and the plus and minus buttons. The @xc.h methods swap the media, refresh the subtitle name, or
 * close the dialog.
 */
package com.prisario.music.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.core.widget.ImageViewCompat;

import b9.SubtitleOffsetTask;

import com.prisario.ffmpegtrimlib.util.ExecutorFactory;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.StepSeekBar;
import com.prisario.mediaplayer.view.SubtitleScrollView;
import com.prisario.mediaplayer.view.commen.ScrollColorSelectView;
import com.prisario.mediaplayer.view.commen.ScrollDrawableSelectView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.SelectBox;

import d8.SubtitleInsertTimeEvent;
import d8.SubtitleLoadEvent;

import e8.QuickExecTask;

import f0.DrawableUtils;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import g7.MediaSelectEvent;

import gc.DelayedExecutor;

import h8.AppConfig;

import java.io.File;

import l8.ColorChangeListener;
import l8.SeekBarListener;
import l8.SeekBarListener2;
import l8.SingleSelectListener;

import n2.AppPreferences;

import p5.a_2;

import q8.LyricFinishedEvent;

import ta.ColorPickListener;

import w7.MediaSupportChecker;
import w7.PlaybackManager;

import zb.ViewUtils;

public class DialogBottomSubtitleSetting extends BaseBottomDialog implements View.OnClickListener, TextWatcher, SeekBarListener, ColorPickListener, SeekBarListener2, ColorChangeListener, SingleSelectListener {
    /**
     * Item whose subtitle is edited. It is read from the "video" argument and later replaced by
     * onSelectMediaChanged; this dialog changes its subtitlePath and subtitleOffset in place.
     */
    public MediaItem media;
    public TextView titleText;
    public EditText offsetEdit;
    public ScrollColorSelectView colorSelect;
    public SeekBar2 sizeSeekBar, alphaSeekBar, bgAlphaSeekBar, borderSizeSeekBar, shadowSizeSeekBar;
    public TextView sizeText, alphaText, bgAlphaText, borderSizeText, shadowSizeText;
    public SelectBox subtitleSelectBox, shadowBox;
    public SingleSelectGroup alignmentGroup;
    public View settingContainer;
    public ScrollDrawableSelectView backgroundSelect, borderColorSelect;
    public SubtitleScrollView scrollView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup root) {
        if (getArguments() != null) {
            // "video" is the same key onClick uses when it hands media on to DialogSubtitleSearch.
            media = (MediaItem) getArguments().getParcelable("video");
        }
        View view = ((BaseActivity) activity).getLayoutInflater().inflate(R.layout.dialog_layout_video_subtitle_setting, null);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOnClickListener(this);
        settingContainer = view.findViewById(R.id.subtitle_setting_container);
        colorSelect = view.findViewById(R.id.subtitle_color_select);
        sizeSeekBar = view.findViewById(R.id.subtitle_size_select);
        sizeText = view.findViewById(R.id.subtitle_scale_size);
        offsetEdit = view.findViewById(R.id.subtitle_offset_time);
        // The offset is stored in milliseconds and shown in seconds with an "s" suffix, so 1500
        // appears as "1.5s". The watcher is added on the next line, so this first setText does not
        // reach onTextChanged.
        offsetEdit.setText(String.valueOf(media.subtitleOffset / 1000F) + "s");
        offsetEdit.addTextChangedListener(this);
        titleText = view.findViewById(R.id.subtitle_title);
        subtitleSelectBox = view.findViewById(R.id.subtitle_select_box);
        alignmentGroup = view.findViewById(R.id.alignment_group);
        alignmentGroup.setOnSingleSelectListener(this);
        shadowBox = view.findViewById(R.id.subtitle_shadow_box);

        alphaSeekBar = view.findViewById(R.id.subtitle_text_alpha_select);
        alphaText = view.findViewById(R.id.subtitle_alpha_size);
        backgroundSelect = view.findViewById(R.id.subtitle_background_select);
        // Type 0 marks the background picker and type 1 the border picker. onTypedColorChanged
        // receives this number as its mode and uses it to choose the preference key.
        backgroundSelect.setType(0);
        backgroundSelect.setOnColorChangedListener(this);
        borderColorSelect = view.findViewById(R.id.subtitle_border_color_select);
        borderColorSelect.setType(1);
        borderColorSelect.setOnColorChangedListener(this);
        bgAlphaSeekBar = view.findViewById(R.id.subtitle_bg_alpha_select);
        bgAlphaText = view.findViewById(R.id.subtitle_bg_alpha_size);
        borderSizeSeekBar = view.findViewById(R.id.subtitle_border_size_select);
        borderSizeText = view.findViewById(R.id.subtitle_border_size);
        shadowSizeSeekBar = view.findViewById(R.id.subtitle_shadow_size_select);
        shadowSizeText = view.findViewById(R.id.subtitle_shadow_size);

        // Called directly to set media and fill in the title, setting container, enable box and
        // scroll height. It must come after those views are bound, because refreshSubtitleName
        // uses all of them.
        onSelectMediaChanged(new MediaSelectEvent(media));

        a_2.g().o(this);
        // When nothing is saved, the defaults are white text, alignment index 1, and a transparent
        // background and border.
        colorSelect.setColor(((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_color", Color.WHITE));
        alignmentGroup.setSelectIndex(((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_alignment", 1));
        backgroundSelect.setColor(((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_background_color", Color.TRANSPARENT));
        borderColorSelect.setColor(((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_border_color", Color.TRANSPARENT));
        colorSelect.setOnColorChangedListener(this);
        subtitleSelectBox.setSelected(AppConfig.getInstance().isSubtitleEnabled());
        subtitleSelectBox.setOnSelectChangedListener(this);
        // Progress is the text size minus 8, so the bar spans sizes 8 to 64; with custom style
        // off, the default 16 gives progress 8. The label is size*100/16 in integer math: 16 shows
        // 100%, 8 shows 50%, 64 shows 400% and 10 shows 62%.
        sizeSeekBar.setMax(56);
        sizeSeekBar.setProgress(AppConfig.getInstance().isCustomSubtitleStyle() ? ((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_size", 16) - 8 : 16 - 8);
        sizeText.setText(((AppConfig.getInstance().isCustomSubtitleStyle() ? ((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_size", 16) : 16) * 100 / 16) + "%");
        sizeSeekBar.setSpeedSeekBar(false);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        // Alpha is saved as a float from 0 to 1 and shown as a whole percent, so 0.5 gives
        // progress 50 and "50%".
        alphaSeekBar.setMax(100);
        alphaSeekBar.setProgress(AppConfig.getInstance().isCustomSubtitleStyle() ? (int) (((SharedPreferences) AppConfig.getInstance().preferences).getFloat("subtitle_alpha", 1f) * 100) : 100);
        alphaText.setText(String.valueOf(AppConfig.getInstance().isCustomSubtitleStyle() ? (int) (((SharedPreferences) AppConfig.getInstance().preferences).getFloat("subtitle_alpha", 1f) * 100) : 100) + "%");
        alphaSeekBar.setSpeedSeekBar(false);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                ((SharedPreferences) AppConfig.getInstance().preferences).edit().putFloat("subtitle_alpha", progress / 100F).apply();
                alphaText.setText(progress + "%");
                AppPreferences.notifySubtitleChanged(a_2.g());
            }
        });
        // Same scale as the text alpha: a float from 0 to 1 under "subtitle_background_alpha",
        // with progress and label in percent.
        bgAlphaSeekBar.setMax(100);
        bgAlphaSeekBar.setProgress(AppConfig.getInstance().isCustomSubtitleStyle() ? (int) (((SharedPreferences) AppConfig.getInstance().preferences).getFloat("subtitle_background_alpha", 1f) * 100) : 100);
        bgAlphaText.setText(String.valueOf(AppConfig.getInstance().isCustomSubtitleStyle() ? (int) (((SharedPreferences) AppConfig.getInstance().preferences).getFloat("subtitle_background_alpha", 1f) * 100) : 100) + "%");
        bgAlphaSeekBar.setSpeedSeekBar(false);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                ((SharedPreferences) AppConfig.getInstance().preferences).edit().putFloat("subtitle_background_alpha", progress / 100F).apply();
                bgAlphaText.setText(progress + "%");
                AppPreferences.notifySubtitleChanged(a_2.g());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
        borderSizeSeekBar.setMax(100);
        // Five bar steps make one unit, so the maximum of 100 covers border sizes 0 to 20, and the
        // default 10 gives progress 50.
        borderSizeSeekBar.setProgress((AppConfig.getInstance().isCustomSubtitleStyle() ? ((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_border_size", 10) : 10) * 5);
        borderSizeText.setText((AppConfig.getInstance().isCustomSubtitleStyle() ? ((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_border_size", 10) : 10) + "");
        borderSizeSeekBar.setSpeedSeekBar(false);
        borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                // Integer division drops partial steps, so progress 37 stores and shows 7.
                AppPreferences.putInt((SharedPreferences) AppConfig.getInstance().preferences, "subtitle_border_size", progress / 5);
                borderSizeText.setText(progress / 5 + "");
                AppPreferences.notifySubtitleChanged(a_2.g());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });
        // Read without the isCustomSubtitleStyle check, like the colors and alignment above.
        shadowBox.setSelected(((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("subtitle_shadow_enable", false));
        shadowBox.setOnSelectChangedListener((selectBox, isTouchSelect, isSelect) -> {
            ((SharedPreferences) AppConfig.getInstance().preferences).edit().putBoolean("subtitle_shadow_enable", isSelect).apply();
            AppPreferences.notifySubtitleChanged(a_2.g());
        });
        shadowSizeSeekBar.setMax(100);
        // Ten bar steps make one unit, so the maximum of 100 covers shadow sizes 0 to 10, and the
        // default 5 gives progress 50.
        shadowSizeSeekBar.setProgress((AppConfig.getInstance().isCustomSubtitleStyle() ? ((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_shadow_size", 5) : 5) * 10);
        shadowSizeText.setText((AppConfig.getInstance().isCustomSubtitleStyle() ? ((SharedPreferences) AppConfig.getInstance().preferences).getInt("subtitle_shadow_size", 5) : 5) + "");
        shadowSizeSeekBar.setSpeedSeekBar(false);
        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
                // Progress 43 stores and shows 4, because the remainder is dropped.
                AppPreferences.putInt((SharedPreferences) AppConfig.getInstance().preferences, "subtitle_shadow_size", progress / 10);
                shadowSizeText.setText(progress / 10 + "");
                AppPreferences.notifySubtitleChanged(a_2.g());
            }

            @Override
            public void onStartTrackingTouch(SeekBar2 seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar2 seekBar) {
            }
        });

        // Give the four row labels the width of the widest one so the rows line up
        int[] array = new int[]{R.id.subtitle_text_1, R.id.subtitle_text_2, R.id.subtitle_text_3, R.id.subtitle_text_4};
        TextView[] txts = new TextView[4];
        int max = 0;
        for (int i = 0; i < 4; i++) {
            txts[i] = view.findViewById(array[i]);
            // measureText returns the label's drawn width as a float; the running maximum is
            // truncated to int before setMinWidth.
            max = (int) Math.max(max, txts[i].getPaint().measureText(txts[i].getText().toString()));
        }
        for (int i = 0; i < 4; i++) {
            txts[i].setMinWidth(max);
        }

        view.findViewById(R.id.subtitle_download).setOnClickListener(this);
        view.findViewById(R.id.subtitle_local).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_minus).setOnClickListener(this);
        view.findViewById(R.id.subtitle_offset_plus).setOnClickListener(this);
        // These two containers close the dialog through onClick.
        view.findViewById(R.id.subtitle_container).setOnClickListener(this);
        view.findViewById(R.id.ll_container).setOnClickListener(this);

        ExecutorFactory.quick().execute(new QuickExecTask(media));
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Tagged step seek bars get a progress drawable running from white to the current theme
        // color, and both thumbs are tinted with the same color pair. Other tags fall through to
        // the superclass.
        if ("stepSeekBar".equals(tag)) {
            StepSeekBar stepSeekBar = (StepSeekBar) view;
            stepSeekBar.setProgressDrawable(ViewUtils.createProgressDrawable(Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 8));
            Drawable backgroundThumb = ((BaseActivity) activity).getResources().getDrawable(R.drawable.step_seek_bar_bg);
            DrawableUtils.setTintList(backgroundThumb, ViewUtils.createColorStateList(Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
            stepSeekBar.setBackgroundThumbDrawable(backgroundThumb);
            Drawable stepThumb = ((BaseActivity) activity).getResources().getDrawable(R.drawable.play_seekbar_thumb);
            DrawableUtils.setTintList(stepThumb, ViewUtils.createColorStateList(Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
            stepSeekBar.setStepThumbDrawable(stepThumb);
            return true;
        }
        // The enable box icon gets a three-state tint built from white, the theme color and the
        // secondary color.
        if ("subtitleSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createTriColorStateList(Color.WHITE, theme.getThemeColor(), theme.getSecondaryColor()));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public int getStatusBarColor() {
        return -653061357;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(((BaseActivity) activity).getResources().getColor(R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both containers dismiss the dialog. scrollView also uses this listener, but its id
            // matches no case, so taps inside it do nothing.
            case R.id.ll_container:
            case R.id.subtitle_container:
                dismissAllowingStateLoss();
                break;
            case R.id.subtitle_download: {
                dismissAllowingStateLoss();
                // The playing state is read before pause(), so it reflects playback as it was when
                // the search was opened.
                if (activity instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) activity).wasPlaying = PlaybackManager.getInstance().playerState.isPlaying;
                }
                PlaybackManager.getInstance().pause();
                DialogSubtitleSearch search = new DialogSubtitleSearch();
                Bundle bundle = new Bundle();
                bundle.putParcelable("video", media);
                search.setArguments(bundle);
                search.show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }
            break;
            case R.id.subtitle_local: {
                dismissAllowingStateLoss();
                // Unsupported media only gets a toast. Otherwise the lyric list opens with media
                // under "KEY_MUSIC". NEW_TASK is added when activity is not an Activity, as
                // Android requires when starting an activity from another kind of Context.
                if (MediaSupportChecker.isUnsupported(media)) {
                    ViewUtils.showToast(activity, R.string.music_unsupported);
                } else {
                    Intent intent = new Intent(activity, ActivityLyricList.class);
                    intent.putExtra("KEY_MUSIC", media);
                    if (!(activity instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    activity.startActivity(intent);
                }
                if (activity instanceof MainActivity) {
                }
            }
            break;
            case R.id.subtitle_offset_minus: {
                // Each button step is 100 ms, so from 1500 the minus button gives 1400 and the
                // field shows "1.4s". The offset is applied before the text is set, so when the
                // watcher parses "1.4s" it finds the same value and does nothing more. Only these
                // buttons can push the offset below zero, because the watcher ignores negative
                // parsed values.
                int offset = media.subtitleOffset - 100;
                setSubtitleOffset(offset);
                setOffsetText(String.valueOf(offset / 1000F));
            }
            break;
            case R.id.subtitle_offset_plus: {
                int offset = media.subtitleOffset + 100;
                setSubtitleOffset(offset);
                setOffsetText(String.valueOf(offset / 1000F));
            }
            break;
        }
    }

    public void refreshSubtitleName() {
        // Returns early while titleText is still unbound.
        if (titleText == null) {
            return;
        }
        // With a subtitle file, the file name, setting rows and enable box are shown and the
        // scroll area is fixed at half the screen. Without one they are hidden and the area wraps
        // its content.
        if (media.subtitlePath != null) {
            File file = new File(media.subtitlePath);
            titleText.setText(file.getName());
            settingContainer.setVisibility(View.VISIBLE);
            setScrollHeight(true);
            subtitleSelectBox.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(R.string.subtitle_none);
            settingContainer.setVisibility(View.GONE);
            setScrollHeight(false);
            subtitleSelectBox.setVisibility(View.GONE);
        }
    }

    public void setScrollHeight(boolean full) {
        // The cast requires scrollView to sit inside a LinearLayout. With full set, the height is
        // half of ViewUtils.getScreenHeight, so 1920 gives 960.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        if (full) {
            layoutParams.height = ViewUtils.getScreenHeight(activity) / 2;
        } else {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        scrollView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        a_2.g().q(this);
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Turns typed seconds into milliseconds. Empty text, a lone "-" or a "-." prefix set the
        // offset to 0.
        String offset = sequence.toString().trim();
        if (TextUtils.isEmpty(offset)) {
            setSubtitleOffset(0);
            return;
        }
        if ((offset.startsWith("-") && offset.length() == 1) || offset.startsWith("-.")) {
            setSubtitleOffset(0);
            return;
        }
        if (offset.endsWith("s")) {
            // replace removes every "s" in the text, not only the trailing one.
            offset = offset.replace("s", "");
        }
        boolean reset = false;
        // Text that needs rewriting is written back through setOffsetText: ".5" becomes "0.5", and
        // "1.25" is cut to "1.2". That call re-enters this method with the cleaned text, which
        // then parses normally. The cursor is placed before the "s".
        if (offset.startsWith(".")) {
            offset = "0" + offset;
            reset = true;
        }
        // Only one decimal place is kept
        String[] array = offset.split("\\.");
        if (array.length > 1 && array[1].length() > 1) {
            array[1] = array[1].substring(0, 1);
            offset = array[0] + "." + array[1];
            reset = true;
        }
        if (reset) {
            setOffsetText(offset);
            offsetEdit.setSelection(offset.length());
        } else {
            // "1.2" gives 1200. Unparseable text uses the -1 fallback, which becomes -1000; like
            // any negative value it is ignored, so the offset stays unchanged.
            int value = (int) (ViewUtils.parseFloat(offset, -1F) * 1000);
            if (value >= 0) {
                setSubtitleOffset(value);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean interceptSelect(SingleSelectGroup group, int index0) {
        return false;
    }

    @Override
    public void onSingleSelectChanged(SingleSelectGroup group, int index) {
        ((SharedPreferences) AppConfig.getInstance().preferences).edit().putInt("subtitle_alignment", index).apply();
        AppPreferences.notifySubtitleChanged(a_2.g());
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean isSelect, boolean select) {
        ((SharedPreferences) AppConfig.getInstance().preferences).edit().putBoolean("subtitle_enable", select).apply();
        AppPreferences.notifySubtitleChanged(a_2.g());
    }

    @xc.h
    public void onSelectMediaChanged(MediaSelectEvent event) {
        // Also called directly from createContentView; it replaces media and then refreshes the
        // name and layout.
        media = event.media;
        refreshSubtitleName();
    }

    @xc.h
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        // Only a non-null result for the same item is taken, and its value is cast to a String
        // path.
        if (ViewUtils.isEqual(media, event.media) && event.result != null) {
            media.subtitlePath = (String) event.result.value;
            refreshSubtitleName();
        }
    }

    @xc.h
    public void onLyricFinished(LyricFinishedEvent event) {
        dismissAllowingStateLoss();
    }

    public void setOffsetText(String text) {
        if (offsetEdit != null) offsetEdit.setText(text + "s");
    }

    public void setSubtitleOffset(int offset) {
        // Does nothing when the value is unchanged, so the echo from setOffsetText stops here.
        // Otherwise it updates media at once, passes a new SubtitleInsertTimeEvent to a_2.g().k,
        // and schedules a SubtitleOffsetTask for media.id under the key "updateSubtitleOffset"
        // with a 1000 ms delay.
        if (media.subtitleOffset != offset) {
            media.subtitleOffset = offset;
            a_2.g().k(new SubtitleInsertTimeEvent());
            DelayedExecutor.schedule("updateSubtitleOffset", new SubtitleOffsetTask(media.id, offset, 0), 1000L);
        }
    }

    @Override
    public void onColorChanged(int color) {
        ((SharedPreferences) AppConfig.getInstance().preferences).edit().putInt("subtitle_color", color).apply();
        AppPreferences.notifySubtitleChanged(a_2.g());
    }

    @Override
    public void onTypedColorChanged(int mode, int color) {
        // Mode matches the setType values in createContentView: 0 is the background, and any other
        // value is the border.
        if (mode == 0) {
            AppPreferences.putInt((SharedPreferences) AppConfig.getInstance().preferences, "subtitle_background_color", color);
        } else {
            AppPreferences.putInt((SharedPreferences) AppConfig.getInstance().preferences, "subtitle_border_color", color);
        }
        AppPreferences.notifySubtitleChanged(a_2.g());
    }

    /**
     * Only sizeSeekBar has this class as its listener; the other bars use their own. The saved
     * size is progress plus 8, so progress 20 stores 28 and shows 175%.
     */
    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        AppPreferences.putInt((SharedPreferences) AppConfig.getInstance().preferences, "subtitle_size", progress + 8);
        sizeText.setText((progress + 8) * 100 / 16 + "%");
        AppPreferences.notifySubtitleChanged(a_2.g());
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {

    }
}
