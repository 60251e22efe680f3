package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.core.widget.ImageViewCompat;

import com.prisario.view.select.SelectBox;

import util.ColorUtils2;

/**
 * The equalizer's on/off switch: a select box whose icon takes the theme colour when on.
 */
public class EqualizerToggleButton extends SelectBox {

    public EqualizerToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour of the "on" state; "off" stays grey. */
    public void setSelectColor(int color) {
        ColorStateList tint = ColorUtils2.createColorStateList(0xff9e9e9e, color);
        ImageViewCompat.setImageTintList(this, tint);
    }
}
