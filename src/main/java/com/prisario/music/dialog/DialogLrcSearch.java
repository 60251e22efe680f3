/*
 * Offers lyric actions for one media item: open the lyric list, search online with an editable
 * query, clear the stored lyric path, or open the editor. onCreateView requires the "music"
 * argument, fills the query with the title, and starts a lyric load through LyricLoader with this
 * dialog as listener. The edit button stays hidden until onLyricLoaded reports a result and labels
 * it from the status. Every button first dismisses the dialog and then starts the matching
 * activity or call. The list and edit actions refuse unsupported items with a toast.
 */
package com.prisario.music.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import g5.ThemeColorSource;
import g5.Theme;

import g9.LyricResult;

import re.ActivityRouter;

import s9.LyricLoadListener;
import s9.LyricRequest;

import u9.LyricLoader;

import w7.MediaSupportChecker;

import zb.ViewUtils;

public class DialogLrcSearch extends BaseDialog implements View.OnClickListener, LyricLoadListener {

    public TextView editButton;
    public EditText searchInput;
    public MediaItem mediaItem;

    /**
     * True only when the given context is the very activity this dialog is attached to, compared
     * by identity.
     */
    @Override
    public final boolean isBoundTo(Context context) {
        return activity == context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("music");

        }
        View rootView = inflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        rootView.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View resetView = rootView.findViewById(R.id.lrc_search_reset);
        // mediaItem is used here without a null check, so the "music" argument must be present.
        String lrcPath = mediaItem.lyricPath;
        // Reset is offered only when a lyric path is stored; a null path or one starting with
        // "NONE" hides the button and gives it no listener.
        if (lrcPath == null || lrcPath.startsWith("NONE")) {
            resetView.setVisibility(View.GONE);
        } else {
            resetView.setOnClickListener(this);
        }

        editButton = rootView.findViewById(R.id.dialog_button_search_edit);
        // Hidden until onLyricLoaded fires, so its label is never shown before the load result is
        // known.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);

        searchInput = rootView.findViewById(R.id.edittext);
        searchInput.setText(mediaItem.title);
        // Selecting the whole title lets the user overwrite the query just by typing.
        Selection.selectAll(searchInput.getText());
        // Starts the load with the argument 3 and this dialog as the LyricLoadListener; the result
        // comes back through onLyricLoaded.
        LyricLoader.getInstance().load(new LyricRequest(mediaItem), 3, this);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load has already started by the time an unsupported item is found here; the dialog
        // then shows a toast and closes.
        if (MediaSupportChecker.isUnsupported(mediaItem)) {
            ViewUtils.showToast(activity, R.string.music_unsupported);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        searchInput.requestFocus();
    }

    @Override
    public final void onClick(View v) {
        // Every click closes the dialog before acting, so the empty-query toast below appears with
        // the dialog already gone.
        dismissAllowingStateLoss();
        int vid = v.getId();
        if (vid == R.id.dialog_button_ok) {
            Context context = activity;
            MediaItem item = mediaItem;
            if (MediaSupportChecker.isUnsupported(item)) {
                ViewUtils.showToast(context, R.string.music_unsupported);
            } else {
                Intent intent = new Intent(context, ActivityLyricList.class);
                intent.putExtra("KEY_MUSIC", item);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } else if (vid == R.id.dialog_button_search_online) {
            String result = ViewUtils.getInputText(searchInput, false);
            // An empty query only shows the error toast; no search activity is started.
            if (TextUtils.isEmpty(result)) {
                ViewUtils.showToastText(activity, 0, activity.getResources().getString(R.string.equalizer_edit_input_error));
            } else {
                ActivityLrcNetSearch.start((BaseActivity) activity, mediaItem, result);
            }
        } else if (vid == R.id.lrc_search_reset) {
            // Passes null as the new lyric path for this item.
            ActivityRouter.setLyricPath(mediaItem, null);
        } else if (vid == R.id.dialog_button_search_edit) {
            dismissAllowingStateLoss();
            Context context = activity;
            MediaItem item = mediaItem;
            if (MediaSupportChecker.isUnsupported(item)) {
                ViewUtils.showToast(context, R.string.music_unsupported);
            } else {
                Intent intent = new Intent(context, ActivityLyricEdit.class);
                intent.putExtra("music", item);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public final void onLyricLoaded(LyricRequest task, LyricResult lyric) {
        // Guards against a callback that arrives before onCreateView has assigned the button.
        if (editButton != null) {
            // Status 0 or 5 labels the button for editing; any other status offers adding instead,
            // e.g. status 1 shows the add text.
            if (lyric.status != 0 && lyric.status != 5) {
                editButton.setText(R.string.add);
            } else {
                editButton.setText(R.string.equalizer_edit);
            }
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean isLoadValid(LyricRequest task) {
        // Every load request is accepted as valid for this listener.
        return true;
    }

    @Override
    public final void onLyricLoadStarted(LyricRequest task) {

    }

    @Override
    public final boolean interpretTag(Theme theme, Object t, View currentView) {
        if ("dialogButton".equals(t)) {
            // A tagged view that is not a TextView is left unstyled but still reported as handled,
            // so super never sees it.
            if (currentView instanceof TextView) {
                TextView textView = (TextView) currentView;
                textView.setTextColor(theme.getAccentColor());
                currentView.setBackground(ViewUtils.createSelector(0, ((ThemeColorSource) theme).getButtonPressedColor()));
            }
            return true;
        }
        return super.interpretTag(theme, t, currentView);
    }
}
