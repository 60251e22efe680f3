/*
 * Lets the user switch the player's volume, brightness and seek gestures on or off. It shares its
 * layout with the decoder dialog but reveals the seek-position row. Each image starts selected
 * from its "key_enable_gesture_control_*" preference and flips through ToggleClickListener with
 * indices 3 to 5. All three images are handed to the b0_2 listener on OK, and cancel closes
 * through DialogCloseListener with code 5.
 */
package com.prisario.music.dialog;

import click.DialogCloseListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.b0_2;

import listener.ToggleClickListener;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import common.ThreadPool;

import config.AppConfig;

public class DialogGestureControl extends BaseDialog{

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        if ("dialogCheckBox".equals(obj)) {
            ThreadPool.tintCheckBox(theme, view);
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_gesture_control_dialog, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView image1 = view.findViewById(R.id.image_volume);
        ImageView image2 = view.findViewById(R.id.image_brightness);
        // The third row is shown only here; the decoder dialog inflates the same layout without
        // touching this row.
        view.findViewById(R.id.item_seek_position).setVisibility(View.VISIBLE);
        ImageView image3 = view.findViewById(R.id.image_seek);
        // Missing keys read as true, so every gesture starts enabled on a fresh install.
        image1.setSelected(((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("key_enable_gesture_control_volume", true));
        image2.setSelected(((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("key_enable_gesture_control_brightness", true));
        image3.setSelected(((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("key_enable_gesture_control_seek", true));
        image1.setOnClickListener(new ToggleClickListener(image1,  3));
        image2.setOnClickListener(new ToggleClickListener(image2, 4));
        image3.setOnClickListener(new ToggleClickListener(image3,  5));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new b0_2(this,image1 ,image2, image3));
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new DialogCloseListener(this, 5));
    }
}
