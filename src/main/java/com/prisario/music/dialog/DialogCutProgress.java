/*
 * Shows a themed progress dialog with a bar and a text label. The public progressBar and
 * progressText fields are bound in onCreateView for other code to update afterwards. interpretTag
 * gives TextViews tagged "dialogView" the theme's text color and passes every other tag to the
 * superclass.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

public class DialogCutProgress extends BaseDialog {

    public ProgressBar progressBar;
    public TextView progressText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so the layout params come from the
        // container.
        View view = inflater.inflate(R.layout.video_dialog_cut_progress, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        progressText = view.findViewById(R.id.text);
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public boolean interpretTag(Theme theme, Object s, View view) {
        if ("dialogView".equals(s) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.interpretTag(theme, s, view);
    }



}
