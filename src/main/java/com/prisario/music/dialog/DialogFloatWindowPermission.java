/*
 * Asks the user to allow the floating playback window, with the OK button relabelled to the allow
 * string and the screen behind dimmed to 0.7. Both buttons go to FloatPermissionClickListener,
 * told apart by index 0 for cancel and 1 for allow.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import listener.FloatPermissionClickListener;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

public class DialogFloatWindowPermission extends BaseDialog {


    @Override
    public final float getDimAmount() {
        return 0.7f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here, with no parent; the buttons are set up in onViewCreated
        // once the view exists.
        return inflater.inflate(R.layout.layout_float_window_dialog, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView ok = view.findViewById(R.id.dialog_button_ok);
        ok.setText(R.string.usb_allow);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new FloatPermissionClickListener(this, 0));
        ok.setOnClickListener(new FloatPermissionClickListener(this, 1));
    }

}
