/*
 * Lets the user choose between hardware and software video decoding, reusing the gesture-control
 * layout with its title and two rows relabelled. The stored choice is read from
 * "key_decoder_priority" and shown as the selected state of two image views. Clicks on either
 * image go to ViewSelectClickListener with the pair and an index. OK hands image1 to
 * DecoderConfirmListener, and cancel closes through DialogCloseListener with code 2.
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

import listener.DecoderConfirmListener;
import listener.ViewSelectClickListener;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import common.ThreadPool;

import config.AppConfig;

public class DialogDecoderSelect extends BaseDialog {

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        // Only views tagged "dialogCheckBox" are tinted here; any other tag is left to the base
        // class.
        if ("dialogCheckBox".equals(obj)) {
            ThreadPool.tintCheckBox(theme, view);
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied to the root.
        return inflater.inflate(R.layout.layout_gesture_control_dialog, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.text_dialog_title);
        title.setText(R.string.video_decoder_title);
        TextView content1 = view.findViewById(R.id.content1);
        TextView content2 = view.findViewById(R.id.content2);
        content1.setText(R.string.video_decoder_hw);
        content2.setText(R.string.video_decoder_sw);

        // The volume and brightness image slots of the reused layout serve as the hardware and
        // software choices.
        ImageView image1 = view.findViewById(R.id.image_volume);
        ImageView image2 = view.findViewById(R.id.image_brightness);
        // 1 selects the hardware decoder, 0 the software decoder
        long priority = ((SharedPreferences) AppConfig.getInstance().preferences).getLong("key_decoder_priority", 1L);
        // A missing key reads as 1, so hardware starts selected; a stored 0 selects software, and
        // any other value leaves both unselected.
        image1.setSelected(priority == 1L);
        priority = ((SharedPreferences) AppConfig.getInstance().preferences).getLong("key_decoder_priority", 1L);
        image2.setSelected(priority == 0L);
        // Each listener gets the clicked image first and the other image second, and indices 0 and
        // 1 tell the two cases apart inside the shared listener class.
        image1.setOnClickListener(new ViewSelectClickListener(image1, image2,  0));
        image2.setOnClickListener(new ViewSelectClickListener(image2, image1,  1));
        // Only image1 and this dialog are passed to the confirm listener; image2 is not.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new DecoderConfirmListener(0, this, image1));
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new DialogCloseListener(this, 2));
    }
}
