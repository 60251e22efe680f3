/*
 * Reads the current theme once when the view is built and holds the pending accent in
 * selectedColor. The preset grid, the free picker and the default toggle all read and write that
 * one value, with this dialog listening to both the adapter and the picker. Nothing reaches the
 * theme until OK, which records whether an accent is in use and passes the updated theme to
 * ThemeSettings. Cancel only dismisses, and the previous button returns the flipper to its first
 * child.
 */
package com.prisario.music.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.h;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.ColorPickerView;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import skin.ThemeSettings;
import skin.DefaultColors;

import decoration.GridSpacingDecoration;

import colorpicker.ColorPickerListener;

import adapter.ColorAdapter;

import util.ViewUtils;

import pickertask.ColorPickerTask;

/**
 * Accent colour picker with preset swatches and a free picker inside a flipper. A "default" toggle
 * resets the choice to the theme's primary colour, and OK writes the choice into the current theme.
 */
public class DialogAccentColorPicker extends BaseDialog implements View.OnClickListener, ColorPickerListener {

    /**
     * Child 0 is the page the previous button returns to. Leaving child 0 is handled outside this
     * class's shown code.
     */
    public ViewFlipper flipper;

    public Theme skinColors;

    /**
     * The colour that OK will write. Cancel or dismissal leaves the theme untouched.
     */
    public int selectedColor;

    public ColorPickerView colorPicker;
    public RecyclerView colorRecycler;
    public ColorAdapter colorAdapter;
    public View defaultSelectView, defaultTextView, previousButton, pickerTitleView;

    @Override
    public final int getWindowHeight(Configuration configuration) {
        // In landscape on a device whose smallest width is under 500 dp, the height is 90 % of the
        // screen width; for example, 800 px becomes 720 px. In every other case it returns -2,
        // which is ViewGroup.LayoutParams.WRAP_CONTENT. Landscape is read from the passed
        // configuration, but the smallest width comes from the activity's resources.
        if (ViewUtils.isLandscape(configuration)) {
            if (activity.getResources().getConfiguration().smallestScreenWidthDp < 500) {
                return (int) (ViewUtils.getScreenWidth(activity) * 0.9f);
            }
        }
        return -2;
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View tagView) {
        if ("dialogSelectBox".equals(tag)) {
            // The select box tint comes from getColorWithAlpha with the accent colour, using
            // 0x66000000 as the base on dark themes and 0x80ffffff on light ones.
            h.c((ImageView) tagView, ViewUtils.getColorWithAlpha(theme.isDark() ? 0x66000000 : 0x80ffffff, theme.getAccentColor()));
            return true;
        }
        if ("dialogSelectMessage".equals(tag)) {
            ((TextView) tagView).setTextColor(ViewUtils.getColorWithAlpha(theme.getTextColor(), theme.getAccentColor()));
            return true;
        }
        // On dark themes the image icon is black and otherwise white, and only clickable icons
        // also get a faint border. The tag counts as handled even for non-ImageView views, so the
        // superclass never sees it.
        if ("itemTextColor".equals(tag)) {
            if (tagView instanceof ImageView) {
                ((ImageView) tagView).setColorFilter(theme.isDark() ? Color.BLACK : Color.WHITE);
                if (tagView.hasOnClickListeners()) {
                    int color = theme.isDark() ? 0x33000000 : 0x33ffffff;
                    tagView.setBackground(ViewUtils.createBorderDrawable(Color.TRANSPARENT, color));
                }
            }
            return true;
        }
        return super.interpretTag(theme, tag, tagView);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_accent_color_picker, null);

        skinColors = ThemeManager.getInstance().getTheme();
        flipper = contentView.findViewById(R.id.accent_color_flipper);
        // In and out fades of 150 ms each run whenever the flipper changes child.
        Animation alphaAnimationIn = new AlphaAnimation(0, 1);
        alphaAnimationIn.setDuration(150);
        flipper.setInAnimation(alphaAnimationIn);
        Animation alphaAnimationOut = new AlphaAnimation(1, 0);
        alphaAnimationOut.setDuration(150);
        flipper.setOutAnimation(alphaAnimationOut);

        colorPicker = contentView.findViewById(R.id.accent_color_picker);
        colorPicker.setOnColorChangedListener(this);

        colorRecycler = contentView.findViewById(R.id.accent_color_recycler);
        colorRecycler.addItemDecoration(new GridSpacingDecoration(ViewUtils.dpToPx(activity, 8)));
        // The presets from DefaultColors are shown in 4 columns with 8 dp spacing.
        colorAdapter = new ColorAdapter(inflater, DefaultColors.colors);
        colorAdapter.listener = this;
        colorRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        colorRecycler.setAdapter(colorAdapter);

        defaultSelectView = contentView.findViewById(R.id.accent_color_default_select);
        defaultTextView = contentView.findViewById(R.id.accent_color_default_text);
        defaultSelectView.setOnClickListener(this);
        defaultTextView.setOnClickListener(this);

        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        previousButton = contentView.findViewById(R.id.dialog_button_previous);
        previousButton.setOnClickListener(this);
        // The previous button starts hidden and the title visible, matching child 0.
        previousButton.setVisibility(View.GONE);

        pickerTitleView = contentView.findViewById(R.id.dialog_picker_title);
        pickerTitleView.setVisibility(View.VISIBLE);

        // The picker starts at the current accent. The default toggle starts selected only when
        // it equals the primary colour.
        selectedColor = skinColors.getAccentColor();
        boolean select = skinColors.getPrimaryColor() == skinColors.getAccentColor();
        defaultSelectView.setSelected(select);
        defaultTextView.setSelected(select);
        colorPicker.setColor(selectedColor);

        // highlight the preset matching the current color, if any
        int currentColor = skinColors.getAccentColor();
        // The cast assumes the adapter holds an int array. Position stays -1 when the list is
        // empty or no preset equals the accent, for example with a custom colour.
        int[] colors = (int[]) colorAdapter.colors;
        int position = -1;
        if (colors != null && colors.length != 0) {
            for (int i = 0; i < colors.length; i++) {
                if (currentColor == colors[i]) {
                    position = i;
                    break;
                }
            }
        }
        colorAdapter.selectedPosition = position;
        colorAdapter.notifyDataSetChanged();
        return contentView;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            // The dialog is dismissed first, then the colour is written through the ThemeSettings
            // skin.
            ThemeSettings settings = (ThemeSettings) ThemeManager.getInstance().skin;
            int color = selectedColor;
            Theme theme = settings.getCurrentTheme();
            // The accent is in use when it differs from the primary colour, as ColorThemeFactory
            // stores it.
            settings.preferences.putBoolean("use_accent_color", color != theme.getPrimaryColor());
            theme.setAccentColor(color);
            // updateTheme is called after setAccentColor, so it receives the new accent.
            settings.updateTheme(theme);
        }
        else if (view.getId() == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        }
        else if (view.getId() == R.id.dialog_button_previous) {
            previousButton.setVisibility(View.GONE);
            pickerTitleView.setVisibility(View.VISIBLE);
            // This reverses the visibility set when leaving child 0: the title shows and the
            // previous button hides.
            flipper.setDisplayedChild(0);
        }
        else if (!defaultSelectView.isSelected()) {
            // Choosing default puts back the theme's primary colour.
            selectedColor = skinColors.getPrimaryColor();
            // This branch is reached only by the two default views, the remaining views using this
            // listener. When the toggle is already selected the click does nothing, so a click
            // never deselects it.
            colorPicker.setColor(selectedColor);
            // highlight the preset matching the selected color, if any
            int[] colors = (int[]) colorAdapter.colors;
            int position = -1;
            if (colors != null && colors.length != 0) {
                for (int i = 0; i < colors.length; i++) {
                    if (selectedColor == colors[i]) {
                        position = i;
                        break;
                    }
                }
            }
            colorAdapter.selectedPosition = position;
            colorAdapter.notifyDataSetChanged();
            // Both default views are always selected together so they read as one toggle.
            defaultSelectView.setSelected(true);
            defaultTextView.setSelected(true);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The null guard covers onStart running before onCreateView has set the picker. The task
        // is posted to the picker's queue, and the same post is repeated on a configuration
        // change.
        if (colorPicker != null) colorPicker.post(new ColorPickerTask(this, 13));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (colorPicker != null) colorPicker.post(new ColorPickerTask(this, 13));
    }

}
