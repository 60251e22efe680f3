package com.prisario.music.view;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import app.desklrc.DeskLrcManager;
import free.online.hd.video.player.R;
import permission.PermissionDialogs;

/**
 * The desk lyrics switch. Turning it on needs the "draw over other apps" permission: without it
 * the tip for request 20 is shown, and DeskLrcPreferenceHandler turns the lyrics on when the
 * screen comes back with it allowed.
 */
public class PreferenceDeskLrcItemView extends PreferenceItemView {

    public PreferenceDeskLrcItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    /** Shows whether the desk lyrics are on. */
    public void refresh() {
        setSelected(DeskLrcManager.getInstance().isShown());
    }

    @Override
    public boolean performClick() {
        boolean shown = !isSelected();
        if (shown && !Settings.canDrawOverlays(getContext())) {
            PermissionDialogs.showTip((Activity) getContext(), getContext().getString(R.string.float_window_permission_tip), 20);
        } else {
            DeskLrcManager.getInstance().setShown(shown);
        }
        refresh();
        return super.performClick();
    }
}
