/*
 * One tab cell with an icon and a title, coloured by whether it is selected. Colours come from the
 * theme passed in, or from the app preferences when none is set. iconView and titleView are
 * assigned from outside and must be set before any of the methods that use them.
 */
package com.prisario.music.view.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import free.online.hd.video.player.R;

import theme.Theme;

import prefs.AppPreferences;

import utils.ViewUtils;

public class TabItemView extends LinearLayout {

    public Theme curTheme;
    public ImageView iconView;
    public TextView titleView;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the theme; colours update at the next setSelected call.
     */
    public void setCurTheme(Theme curTheme) {
        this.curTheme = curTheme;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected items take the theme colour; unselected ones take a fixed colour on light
        // themes and the white_60 resource otherwise. Only this branch also calls
        // setEnabled(true).
        if (curTheme != null) {
            setEnabled(true);
            ViewUtils.tintImage(iconView, selected ? curTheme.getThemeColor() : (curTheme.isLightTheme() ? -6447715 : getResources().getColor(R.color.white_60)));
            titleView.setTextColor(selected ? curTheme.getThemeColor() : (curTheme.isLightTheme() ? -6447715 : getResources().getColor(R.color.white_60)));
        } else {
            ViewUtils.tintImage(iconView, selected ? AppPreferences.getThemeColor() : (AppPreferences.isLightTheme() ? -6447715 : getResources().getColor(R.color.white_60)));
            titleView.setTextColor(selected ? AppPreferences.getThemeColor() : (AppPreferences.isLightTheme() ? -6447715 : getResources().getColor(R.color.white_60)));
        }
    }

    public void setIconSize(int size) {
        // Edits the existing params in place, so the new size is used at the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
    }

    public void setTextSize(float textSize) {
        // The size is taken in sp, so it follows the user's font scale.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
