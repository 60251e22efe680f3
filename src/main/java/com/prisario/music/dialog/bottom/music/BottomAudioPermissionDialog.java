/*
 * Bottom sheet that asks for audio permission and offers a single allow button. It rounds its top
 * edge radii and styles views by their tags. onViewCreated and onClick both read the same stored
 * denied-forever flag. While the flag is false, the button requests the runtime permission. Once
 * it is true, the button opens the system settings page for this package and a second tip is
 * shown. Every accepted click ends by dismissing the sheet.
 */
package com.prisario.music.dialog.bottom.music;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.BMusicBottomDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import config.AppConfig;
import helper.EditTextStyler;

import java.util.Arrays;

import androidx.core.app.ActivityCompat;

import util.ViewUtils;

public class BottomAudioPermissionDialog extends BMusicBottomDialog implements View.OnClickListener {

    public TextView allowButton;
    public LinearLayout tipLayout;

    @Override
    public final float[] getCornerRadii() {
        // Eight radius values: the first four get 16dp converted to pixels and the last four stay
        // 0, so only half of the corners are rounded.
        float[] radiusArray = new float[8];
        Arrays.fill(radiusArray, 0, 4, ViewUtils.dp2px(this.activity, 16f));
        return radiusArray;
    }

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without a parent, so layout_ attributes on the layout's root are ignored at
        // inflation time.
        return layoutInflater.inflate(R.layout.layout_dialog_audio_permission_tip, null);
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        // Returns true once a tag is handled; any other tag returns false with the view untouched.
        // Tagged buttons get a background built from a 40dp value, the theme color and the
        // white_10 color.
        if ("tButton".equals(tag)) {
            int buttonColor = theme.getThemeColor();
            int color = getResources().getColor(R.color.white_10);
            view.setBackground(
                    ViewUtils.createBackground(ViewUtils.dp2px(activity, 40f), buttonColor,
                            color));
            return true;
        } else if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isLightTheme() ? 0 : theme.getIconColor());
            }
            return true;
        } else if ("itemTextExtraColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? -7368817 : -2130706433);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens, not even dismissal, unless ViewUtils.canClick() returns true; after
        // that, any clicked view, allow button or not, dismisses the sheet.
        if (ViewUtils.canClick()) {
            if (view.getId() == R.id.allow) {
                // The flag is read again at click time, so the action matches the label set in
                // onViewCreated unless the preference changed while the sheet was open.
                if (!AppConfig.getInstance().preferences.getBoolean("key_audio_permission_denied_forever", false)) {
                    if (!EditTextStyler.checkAudioPermission((BaseActivity) this.activity)) {
                        BaseActivity baseActivity = (BaseActivity) this.activity;
                        if (!EditTextStyler.checkAudioPermission(baseActivity)) {
                            // The outcome arrives at the activity's onRequestPermissionsResult
                            // with request code 10002; this sheet is dismissed right after the
                            // request and never sees it.
                            ActivityCompat.requestPermissions(baseActivity,
                                    EditTextStyler.getAudioPermissions(),
                                    10002);
                        }
                    }
                } else {
                    // Permission was denied permanently: open the app's settings page instead
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", ((BaseActivity) this.activity).getPackageName(), null));
                    ((BaseActivity) this.activity).startActivity(intent);
                }
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        allowButton = view.findViewById(R.id.allow);
        this.allowButton.setOnClickListener(this);
        this.tipLayout = view.findViewById(R.id.ll_tip2);
        boolean deniedForever = AppConfig.getInstance().preferences.getBoolean("key_audio_permission_denied_forever", false);
        if (tipLayout != null) {
            // The tip shows only after a permanent denial.
            tipLayout.setVisibility(!deniedForever ? View.GONE : View.VISIBLE);
        }
        if (this.allowButton != null) {
            this.allowButton.setText(deniedForever ? R.string.video_audio_open_settings : R.string.usb_allow);
        }
    }
}
