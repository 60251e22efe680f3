package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import app.media.MusicPreferences;

import theme.ThemeManager;

import app.ads.util.ColorUtils;
import com.lb.library.DensityUtil;
import util.ViewUtil;

/**
 * Warning screen shown before drive mode while the warning preference is set. Cancel just goes
 * back. Confirm clears the preference, closes this screen and opens drive mode, so later starts
 * skip it. initView gives the two buttons fixed or accent-based rounded backgrounds.
 */
public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drive_warning_cancel:
                onBackPressed();
                return;
            case R.id.drive_warning_confirm:
                // The preference is cleared first so ActivityDriveMode.start no longer routes
                // here. finish removes this screen, so going back from drive mode does not return
                // to it.
                MusicPreferences.getSharedInstance().setDriveWarning(false);
                finish();
                AndroidUtil.start(this, ActivityDriveMode.class);
                return;
            default:
                return;
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        TextView cancelView = view.findViewById(R.id.drive_warning_cancel);
        TextView confirmView = view.findViewById(R.id.drive_warning_confirm);
        int accentColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        // The 100 dp radius is shared by both button backgrounds.
        int radius = DensityUtil.dp2px(this, 100.0f);
        ViewUtil.setBackground(cancelView, ColorUtils.createRoundRect(radius, DensityUtil.dp2px(this, 2.0f), -1711276033, 872415231));
        ViewUtil.setBackground(confirmView, ColorUtils.mixColor(accentColor, 872415231, radius));
        cancelView.setTextColor(-1711276033);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }
}
