/*
 * Offers two lyric feedback choices in a bottom dialog; either choice only closes the dialog and
 * shows a success toast.
 */
package com.prisario.music.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseBottomDialog;

import free.online.hd.video.player.R;

import g5.ThemeColorSource;
import g5.Theme;

import zb.ViewUtils;

public class DialogLyricFeedback extends BaseBottomDialog implements View.OnClickListener {

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_lyric_feedback, null);
        view.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
        view.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
        return view;
    }

    @Override
    public final boolean interpretTag(Theme theme, Object t, View currentView) {
        if ("dialogItem".equals(t)) {
            if (currentView instanceof TextView) {
                TextView textView = (TextView) currentView;
                ThemeColorSource colors = (ThemeColorSource) theme;
                textView.setTextColor(colors.getDialogTextColor());
                // Items get a rounded selector with a 2 dp radius, a faint black or white fill
                // depending on the theme, and the theme's pressed colour.
                currentView.setBackground(ViewUtils.createRoundSelector(ViewUtils.dpToPx(currentView.getContext(), 2f), colors.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF, colors.getItemPressedColor()));
            }
            return true;
        }
        return super.interpretTag(theme, t, currentView);
    }

    @Override
    public final void onClick(View v) {
        // Both items share this handler, so the code does not tell the two options apart.
        dismissAllowingStateLoss();
        ViewUtils.showToast(v.getContext(), R.string.lyric_feedback_succeed);
    }


}
