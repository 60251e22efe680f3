/*
 * Bottom dialog asking the user to grant all-files access. Allow opens the system settings page
 * for that permission for this app, Cancel only closes it, and both buttons dismiss the dialog
 * after acting.
 */
package com.prisario.music.dialog.bottom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.BMusicBottomDialog;

import free.online.hd.video.player.R;

import zb.AppContext;
import zb.ViewUtils;

public class BottomManageAllFilePermissionDialog extends BMusicBottomDialog implements View.OnClickListener {
    
    @Override
    public final boolean isLightStatusBar() {
        return false;
    }
    
    @Override
    public final Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // A background in the dialog color from resources, with a 12dp radius on every corner.
        drawable.setColor(((BaseActivity) activity).getResources().getColor(R.color.play_dialog_background_color));
        drawable.setCornerRadius(ViewUtils.dpToPx(AppContext.getInstance().getContext(), 12));
        return drawable;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.bottom_manage_all_file_permission_layout, null);
        contentView.findViewById(R.id.permission_allow_button).setOnClickListener(this);
        contentView.findViewById(R.id.permission_cancel_button).setOnClickListener(this);
        return contentView;
    }

    @Override
    public final void onClick(View v) {
        // One click listener serves both buttons, so the view id picks the action.
        switch (v.getId()) {
            case R.id.permission_allow_button: {
                BActivity activity = this.activity;
                // Any failure to start the settings screen, such as no activity handling the
                // action, is printed, and the dialog is still dismissed.
                try {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // The outcome comes back to the activity's onActivityResult with request code
                    // 1000.
                    activity.startActivityForResult(intent, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // dismissAllowingStateLoss closes the dialog even if the activity's state has
                // already been saved.
                dismissAllowingStateLoss();
                break;
            }
            case R.id.permission_cancel_button:
                dismissAllowingStateLoss();
                break;
        }
    }
}
