/*
 * Dialog whose confirm button launches the system document-tree picker from the host activity and
 * then closes. Its background has rounded top corners only. applyTheme maps three view tags to
 * colours chosen by whether the theme is dark.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.square.SquareImageView;

import free.online.hd.video.player.R;
import theme.Theme;
import theme.ThemeManager;
import app.theme.ColorTheme;
import app.base.BaseDialog2;
import com.lb.library.DensityUtil;
import util.ViewUtil;

public class UsbPermissionDialog extends BaseDialog2 implements View.OnClickListener {
    private View contentView;

    public static UsbPermissionDialog newInstance() {
        return new UsbPermissionDialog();
    }

    @Override
    protected Drawable getBackground() {
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners get the 20dp rounding; the fill is transparent.
        int cornerRadius = DensityUtil.dp2px(activity, 20f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 });
        gradientDrawable.setColor(Color.TRANSPARENT);
        return gradientDrawable;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogSkinBackground".equals(tag)) {
            // The cast assumes the current theme is a ColorTheme; any other Theme subtype throws
            // ClassCastException here.
            ColorTheme colorTheme = (ColorTheme) theme;
            // Dark themes take the primary colour and light themes white.
            ViewUtil.setBackgroundColor(view, colorTheme.isDark() ? colorTheme.getPrimaryColor() : Color.WHITE);
            return true;
        } else if ("itemTextColor".equals(tag)) {
            // Returns true even for a view that is not a TextView, so the tag counts as handled
            // and the base class never sees it.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? Color.WHITE : Color.BLACK);
            }
            return true;
        } else if ("itemTextExtraColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDark() ? 0x80FFFFFF : 0xFF8F8F8F);
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    protected int getThemeLayout() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // The picker result goes to the activity under request code 42, not to this dialog,
            // which closes straight away.
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the square image then gets a ratio of 0.53 and the current
        // theme is applied before the view is returned.
        contentView = activity.getLayoutInflater().inflate(R.layout.dialog_usb_permission_layout, null);
        ((SquareImageView) contentView.findViewById(R.id.square_image)).setRatio(0.53f);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);
        ThemeManager.getInstance().applyCurrentTheme(contentView);
        return contentView;
    }

}
