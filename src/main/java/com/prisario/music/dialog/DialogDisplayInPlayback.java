/*
 * Edits which indicators show during playback. Remaining time, clock and battery are independent
 * toggles, and the top-or-bottom position is an exclusive pair. Each image starts from its
 * "video_setting_display_*" preference, and the position pair comes from one shared boolean.
 * Clicks only flip view state through the listeners. OK hands the three toggles and imageTop to
 * DisplayConfirmListener, and cancel closes through DialogCloseListener with code 3.
 */
package com.prisario.music.dialog;

import click.DialogCloseListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import listener.DisplayConfirmListener;
import listener.ToggleClickListener;
import listener.ViewSelectClickListener;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import common.ThreadPool;

import config.AppConfig;

public class DialogDisplayInPlayback extends BaseDialog {

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        // Checkbox tags are tinted. A "dialogView" tag counts as handled even on a non-text view,
        // so such a view gets no base handling.
        if ("dialogCheckBox".equals(obj)) {
            ThreadPool.tintCheckBox(theme, view);
            return true;
        } else if ("dialogView".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            }
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_playback_display_dialog, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView image1 = view.findViewById(R.id.image_remaining);
        ImageView image2 = view.findViewById(R.id.image_clock);
        ImageView image3 = view.findViewById(R.id.image_battery);
        ImageView imageTop = view.findViewById(R.id.image_top);
        ImageView imageBottom = view.findViewById(R.id.image_bottom);
        // The three indicator toggles default to off when nothing has been saved.
        image1.setSelected(((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("video_setting_display_show_remaining", false));
        image2.setSelected(((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("video_setting_display_show_current_time", false));
        image3.setSelected(((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("video_setting_display_show_battery", false));
        // Top and bottom read the same "show_top" key, one of them negated, so exactly one starts
        // selected; the default true puts the indicators on top.
        imageTop.setSelected(((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("video_setting_display_show_top", true));
        imageBottom.setSelected(!((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("video_setting_display_show_top", true));
        // Both pair listeners get the views in the same (top, bottom) order and are told apart by
        // index 2 or 3, unlike the decoder dialog, which passes the clicked view first.
        imageTop.setOnClickListener(new ViewSelectClickListener(imageTop, imageBottom, 2));
        imageBottom.setOnClickListener(new ViewSelectClickListener(imageTop, imageBottom, 3));
        // Indices 0 to 2 tell the shared ToggleClickListener class which toggle this is;
        // DialogGestureControl uses 3 to 5 of the same class.
        image1.setOnClickListener(new ToggleClickListener(image1,  0));
        image2.setOnClickListener(new ToggleClickListener(image2,  1));
        image3.setOnClickListener(new ToggleClickListener(image3,  2));
        // imageBottom is not passed; the position reaches the confirm listener through imageTop
        // alone.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new DisplayConfirmListener(this, image3, image2, image1, imageTop));
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new DialogCloseListener(this, 3));
    }
}
