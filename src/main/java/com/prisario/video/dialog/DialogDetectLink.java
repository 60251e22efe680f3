/*
 * Shows a detected link and lets the user download or play it. The link is read from
 * ArgumentHelper under "link". The OK button is relabelled Download and the Cancel button Play,
 * and each hands the link, with all whitespace removed, to a different static method of c_2. The
 * link text box gets a rounded background through the theme tag "editBackground".
 */
package com.prisario.video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import theme.Theme;

import utils.ArgumentHelper;
import utils.ViewUtils;

public class DialogDetectLink extends BaseDialog implements View.OnClickListener {

    public String link;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_link_detected, null);
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("editBackground".equals(tag)) {
            view.setBackground(ViewUtils.createRoundedDrawable(ViewUtils.dpToPx(activity, 8.0F), theme.isLight() ? 0x0D000000 : 0x0DFFFFFF));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read with get rather than take; a missing link leaves link null, which the click handler
        // turns into an empty string.
        link = (String) ArgumentHelper.get("link", true);
        TextView mTitle = view.findViewById(R.id.dialog_title);
        mTitle.setText(R.string.video_link_detected);
        TextView mLinkTxt= view.findViewById(R.id.tv_link);
        mLinkTxt.setText(link);
        TextView mDownload= view.findViewById(R.id.dialog_button_ok);
        mDownload.setText(R.string.download);
        mDownload.setOnClickListener(this);
        TextView mPlay= view.findViewById(R.id.dialog_button_cancel);
        mPlay.setText(R.string.play);
        mPlay.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Dismisses first for either button, so the dialog closes before the link is passed on.
        dismissAllowingStateLoss();
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                c_2.U(this.activity, link != null ? link.replaceAll("\\s+", "") : "", true);
                break;
            case R.id.dialog_button_ok:
                // The OK (Download) button passes the same cleaned link but takes the activity as
                // a BaseActivity.
                c_2.j((BaseActivity) activity, link != null ? link.replaceAll("\\s+", "") : "");
                break;
        }
    }
}
