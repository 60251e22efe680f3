/*
 * Shows a dialog after a cut video is saved, telling the user where the file went and offering two
 * ways out. The output path comes from the "path" argument in onCreateView and is kept for the
 * click handler. Each button first dismisses the dialog. The share button then shares the file as
 * a media item and ends the cut activity, while OK only ends that activity. Both actions reach the
 * activity through cutDialog, which the caller must set, since a null cutDialog makes a click only
 * dismiss.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.o;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoCutActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import common.ThreadPool;

import cut.CutActivityWrapper;

import holder.CutActivityHolder;

public class DialogCutShare extends BaseDialog implements View.OnClickListener {
    /**
     * Read from the arguments when the view is created; used both in the message text and as the
     * shared item's path.
     */
    public String path;
    /**
     * Assigned by whoever shows the dialog; while null, both buttons just close the dialog.
     */
    public o cutDialog;

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        // Only TextViews tagged "dialogView" get the theme text color; other tags, or a non-text
        // view with this tag, fall through to the base class.
        if ("dialogView".equals(obj) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public final void onClick(View v) {
        // Runs before the id check so the dialog closes for either button; the state-loss variant
        // does not throw if the activity state was already saved.
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            if (cutDialog != null) {
                // The cancel button is labelled "share": share the saved video, then close the cut screen
                MediaItem item = new MediaItem();
                item.mediaType = 1;
                item.path = path;
                CutActivityHolder holder = (CutActivityHolder) cutDialog.d;
                // The share is started with the cut activity as its context before that same
                // activity is ended on the next line.
                ThreadPool.shareMedia((VideoCutActivity) ((CutActivityWrapper) holder.wrapper).activity, item);
                AndroidUtil.end((VideoCutActivity) ((CutActivityWrapper) holder.wrapper).activity);
            }
        } else if (id == R.id.dialog_button_ok) {
            if (cutDialog != null) {
                AndroidUtil.end((VideoCutActivity) ((CutActivityWrapper) ((CutActivityHolder) cutDialog.d).wrapper).activity);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        path = getArguments().getString("path");
        View view = inflater.inflate(R.layout.video_dialog_cut_share, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialog_button_cancel)).setText(R.string.share);
        // The path is appended right after the "saved to" string with no separator added here.
        String message = ((BaseActivity) activity).getResources().getString(R.string.video_save_to) + path;
        ((TextView) view.findViewById(R.id.video_name)).setText(message);
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Set in onStart, after super has created the dialog, so back presses and outside taps
        // cannot close it and the user has to pick a button.
        getDialog().setCancelable(false);
    }
}
