/*
 * Shows a bottom sheet that asks the user to grant access to a folder and hands that choice to the
 * system folder picker. createContentView inflates the layout, sets the picture's ratio, wires the
 * confirm button and applies the current theme. interpretTag resolves this dialog's own theme
 * tags, such as the sheet background and the two text colours, and passes unknown tags to the base
 * class. Pressing confirm starts ACTION_OPEN_DOCUMENT_TREE from the host activity with request
 * code 42, then closes the sheet. The host must be a BaseActivity and must read the picker's
 * result under that code.
 */
package com.prisario.music.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.appwall.view.SquareImageView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import ma.ColorTheme;
import ma.DarkTheme;

import zb.AppContext;
import zb.ViewUtils;

public class DialogUsbPermission extends BaseBottomDialog implements View.OnClickListener {

    public View layoutView;

    @Override
    public Drawable getBackgroundDrawable() {
        // The radii array holds eight floats, one x/y pair per corner, in the order top-left,
        // top-right, bottom-right, bottom-left. Only the two top corners are rounded, by 20dp, and
        // the fill is transparent, so only the content's own background shows through.
        int radius = ViewUtils.dp(activity, 20);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        gradientDrawable.setColor(Color.TRANSPARENT);
        return gradientDrawable;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The inflater and container passed in are not used. The host activity's inflater is used
        // with a null parent, which requires the host to be a BaseActivity.
        layoutView =
                ((BaseActivity) activity)
                        .getLayoutInflater()
                        .inflate(R.layout.dialog_usb_permission_layout, null);
        SquareImageView imageView = layoutView.findViewById(R.id.square_image);
        imageView.setRatio(0.53f);

        layoutView.findViewById(R.id.confirm).setOnClickListener(this);
        // The theme is applied once the views and the listener are in place, so the whole inflated
        // tree is covered before it is returned.
        ThemeManager.getInstance().applyTheme(layoutView);
        return layoutView;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Builds a solid sheet background with 16dp top corners; both gradient stops are the same
        // colour, so the fill is flat. A DarkTheme in dark style gives 0xff212121, a DarkTheme in
        // light style gives white, and a ColorTheme gives 0xfffafafa. Any other theme leaves the
        // view as it is, but the method still returns true, so the base class never sees this tag.
        if ("dialogSkinBackground".equals(tag)) {
            if (theme instanceof DarkTheme) {
                if (((DarkTheme) theme).isDarkStyle()) {
                    int radius =
                            ViewUtils.dp(
                                    AppContext.getInstance().getContext(),
                                    16);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                    gradientDrawable.setColors(new int[]{0xff212121, 0xff212121});
                    view.setBackground(gradientDrawable);
                } else {
                    int radius =
                            ViewUtils.dp(
                                    AppContext.getInstance().getContext(),
                                    16);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                    gradientDrawable.setColors(new int[]{0xffffffff, 0xffffffff});
                    view.setBackground(gradientDrawable);
                }
            } else {
                if (theme instanceof ColorTheme) {
                    int radius =
                            ViewUtils.dp(
                                    AppContext.getInstance().getContext(),
                                    16);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                    gradientDrawable.setColors(new int[]{0xfffafafa, 0xfffafafa});
                    view.setBackground(gradientDrawable);
                }
            }
            return true;
        } else if ("itemTextColor".equals(tag)) {
            // Views that are not a TextView are skipped, but the tag still counts as handled.
            if (view instanceof TextView) {
                ((TextView) view)
                        .setTextColor(theme.isDarkStyle() ? Color.WHITE : Color.BLACK);
            }
            return true;
        } else if ("itemTextExtraColor".equals(tag)) {
            // Secondary text uses half-transparent white in dark style and a mid grey in light
            // style.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDarkStyle() ? 0x80ffffff : 0xff8f8f8f);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // The host activity receives the picked tree in its result callback under request code
            // 42. Dismissing with state loss allowed avoids an exception if the activity has
            // already saved its state.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((BaseActivity) activity).startActivityForResult(intent, 42);
            dismissAllowingStateLoss();
        }
    }
}
