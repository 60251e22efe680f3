/*
 * Shows a non-cancelable dialog on a dark rounded background whose OK button is relabelled with
 * the settings string. Both buttons get PermissionClickListener instances, told apart by codes 0
 * and 1, and dismissal is routed to a DismissListener.
 */
package com.prisario.music.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import dialogsupport.DismissListener;
import dialogsupport.PermissionClickListener;

import free.online.hd.video.player.R;

import app.util.AppContext;
import util.ViewUtils;

public class DialogOpenVideoPermission extends BaseDialog {

    public boolean needPermission = true;

    @Override
    public final boolean isCancelable() {
        // Reports the dialog as not cancelable, so it is left to the buttons to close it.
        return false;
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Opaque dark grey fill with 12 dp corners converted to pixels for the current display
        // density.
        gradientDrawable.setColor(0xFF262626);
        gradientDrawable.setCornerRadius(ViewUtils.dp2px(AppContext.getInstance().getContext(), 12));
        return gradientDrawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_open_video_permission_layout, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.settings);
        // Code 0 marks the settings button and code 1 the cancel button for the shared listener
        // class.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new PermissionClickListener(this, 0));
        TextView cancelView = view.findViewById(R.id.dialog_button_cancel);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new PermissionClickListener(this, 1));
        // Stored in the inherited dismissListener field rather than set on the dialog directly, so
        // the base class decides when to call it.
        dismissListener = new DismissListener(this, 0);
    }
}
