/*
 * Screen state follows the "key_audio_permission_denied_forever" preference. updatePermissionTip
 * reads it to show or hide the second tip block and to pick the button label, and it runs once the
 * views are bound and again on each denial event. onClick reads the same flag to choose between a
 * runtime permission request and the settings page. A grant event queues a media store sync on the
 * thread pool.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import theme.Theme;

import executor.ThreadPool;

import config.AppConfig;
import helper.EditTextStyler;

import events.AudioPermissionEvent;

import sync.MediaStoreSync;
import sync.MediaSyncTask;

import bus.Subscribe;

import androidx.core.app.ActivityCompat;

import util.ViewUtils;

/**
 * Shown when audio access is missing. The button requests audio access, or opens app settings
 * once the "denied forever" flag is set.
 */
public class FragmentAudioPermissionTip extends BaseFragment implements View.OnClickListener {
    public TextView allowText;
    public LinearLayout tipLayout;

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_fragment_audio_permission_tip;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        ViewUtils.fitStatusBar(view.findViewById(R.id.status_bar_space));
        setHasOptionsMenu(true);
        CustomToolbarLayout customToolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this.activity, this.activity.getString(R.string.video_left_menu_audio), 0, null);
        this.allowText = view.findViewById(R.id.allow);
        this.allowText.setOnClickListener(this);
        this.tipLayout = view.findViewById(R.id.ll_tip2);
        updatePermissionTip();
    }

    public final void updatePermissionTip() {
        boolean deniedForever = AppConfig.getInstance().preferences.getBoolean("key_audio_permission_denied_forever", false);
        int visibility = View.GONE;
        // Both views are null-checked because a denial event can call this before initViews has
        // bound them.
        if (this.tipLayout != null) {
            if (deniedForever) {
                visibility = View.VISIBLE;
            }
            this.tipLayout.setVisibility(visibility);
        }
        if (this.allowText != null) {
            this.allowText.setText(deniedForever ? R.string.video_audio_open_settings : R.string.usb_allow);
        }
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        if ("tButton".equals(tag)) {
            // "tButton" views get a 40 dp rounded background in the accent color, with white_10 as
            // the second color.
            view.setBackground(ViewUtils.createBackground(ViewUtils.dpToPx(this.activity, 40.0f), theme.getAccentColor(), getResources().getColor(R.color.white_10)));
            return true;
        } else if ("itemTextColor".equals(tag) && (view instanceof ImageView)) {
            ((ImageView) view).setColorFilter(!theme.isDark() ? theme.getNormalColor() : 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A denial refreshes the tip; a grant queues a media sync task on the pool.
     */
    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent audioPermissionEvent) {
        if (!audioPermissionEvent.granted) {
            updatePermissionTip();
        } else {
            MediaStoreSync mediaStoreSync = MediaStoreSync.getInstance();
            ThreadPool.getExecutor().execute(new MediaSyncTask(0, mediaStoreSync, true));
        }
    }

    @Override
    public final void onClick(View view) {
        if (ViewUtils.canClick()) {
            if (view.getId() == R.id.allow) {
                // Without the flag, audio permissions are requested with request code 10002 unless
                // already granted, in which case the click does nothing. With the flag, this
                // package's system app details page opens instead.
                if (!AppConfig.getInstance().preferences.getBoolean("key_audio_permission_denied_forever", false)) {
                    if (!EditTextStyler.checkAudioPermission(this.activity)) {
                        ActivityCompat.requestPermissions(this.activity, EditTextStyler.getAudioPermissions(), 10002);
                        return;
                    }
                    return;
                }
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", this.activity.getPackageName(), (String) null));
                this.activity.startActivity(intent);
            }
        }
    }
}
