/*
 * Lets the user shift the lyric timing of the currently playing item from a bottom dialog. The
 * back and forward buttons report through RepeatTouchListener, while undo and close are plain
 * clicks. Every offset change goes through adjustOffset with a PreferenceChangeHandler. A
 * successful change refreshes the title, posts a LyricOffsetChangedEvent and schedules a delayed
 * database save. onMusicChanged, which also runs once at creation, keeps the title in line with
 * the current item's offset.
 */
package com.prisario.music.dialog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import a3.FragmentHelper;

import b7.PreferenceChangeHandler;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;

import f0.DrawableUtils;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeColorSource;

import gc.DelayedTasks;

import ka.RepeatClickListener;
import ka.RepeatTouchListener;

import re.MediaDatabase;

import s9.LyricOffsetChangedEvent;

import w7.PlaybackController;

import xc.OnEvent;

import zb.ViewUtils;

public class DialogLyricAdjust extends BaseBottomDialog implements View.OnClickListener, RepeatClickListener {
    /**
     * Title line that shows the offset; it stays null until createContentView runs, which
     * updateOffsetText checks for.
     */
    public TextView titleView;
    /**
     * Label strings loaded once in createContentView and joined with the offset in
     * updateOffsetText.
     */
    public String progressText;
    public String normalText;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dialog_lyric_adjust, null);
        progressText = ((BaseActivity) activity).getString(R.string.lrc_progress);
        normalText = ((BaseActivity) activity).getString(R.string.lrc_time_normal);
        titleView = view.findViewById(R.id.lyric_adjust_title);
        view.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        view.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        // Both step buttons deliver their presses through onRepeatClick via RepeatTouchListener
        // rather than through onClick.
        view.findViewById(R.id.lrc_time_back).setOnTouchListener(new RepeatTouchListener(this));
        view.findViewById(R.id.lrc_time_forward).setOnTouchListener(new RepeatTouchListener(this));
        // Shows the offset of the item already playing when the dialog opens, before any event
        // arrives.
        onMusicChanged(PlaybackController.getInstance().getCurrentItem());
        return view;
    }


    @Override
    public final boolean interpretTag(Theme theme, Object t, View currentView) {
        if ("dialogLyricButton".equals(t)) {
            AppCompatTextView textView = (AppCompatTextView) currentView;
            // Index 1 of getCompoundDrawables is the top drawable, which is tinted to match the
            // text colour.
            Drawable drawable = textView.getCompoundDrawables()[1];
            ThemeColorSource colors = (ThemeColorSource) theme;
            DrawableUtils.setTint(drawable, colors.getDialogTextColor());
            textView.setTextColor(colors.getDialogTextColor());
            textView.setBackground(ViewUtils.createSelector(0, colors.getItemPressedColor()));
            return true;
        } else if ("dialogButton".equals(t)) {
            if (currentView instanceof TextView) {
                TextView textView = (TextView) currentView;
                ThemeColorSource colors = (ThemeColorSource) theme;
                textView.setTextColor(colors.getDialogTextColor());
                currentView.setBackground(ViewUtils.createSelector(0, colors.getItemPressedColor()));
            }
            return true;
        }
        return super.interpretTag(theme, t, currentView);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.lrc_time_undo) {
            // Undo uses the handler built with 3; back and forward below use 1 and 2.
            adjustOffset(new PreferenceChangeHandler(3));
        } else if (view.getId() == R.id.lyric_adjust_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onRepeatClick(int direction, View view) {
        if (view.getId() == R.id.lrc_time_back) {
            adjustOffset(new PreferenceChangeHandler(1));
        } else if (view.getId() == R.id.lrc_time_forward) {
            adjustOffset(new PreferenceChangeHandler(2));
        }
    }

    public final void adjustOffset(PreferenceChangeHandler handler) {
        MediaItem mediaItem = PlaybackController.getInstance().getCurrentItem();
        // An id of -1 means nothing is playing, so a toast is shown and no offset is changed.
        if (mediaItem.id == -1) {
            ViewUtils.showToast(activity, R.string.no_music_playing);
            return;
        }
        // When apply returns false the method stops here, with no title refresh, no event and no
        // save.
        if (!handler.apply(mediaItem)) {
            return;
        }
        // lyricOffset is read after apply, so the title shows the value the handler left on the
        // item.
        updateOffsetText(mediaItem.lyricOffset);
        PlaybackController.getInstance().postEvent(new LyricOffsetChangedEvent(mediaItem));
        // Id and offset are copied into finals so the delayed task saves the value as of this
        // call, under a key built from the item id.
        final int musicId = mediaItem.id;
        final int offset = mediaItem.lyricOffset;
        // Save the offset once the user has stopped adjusting it
        DelayedTasks.schedule(FragmentHelper.concat(musicId, "lyric_offset_"), () -> MediaDatabase.saveLyricOffset(musicId, offset), 1500);
    }

    @OnEvent
    public void onMusicChanged(MediaItem mediaItem) {
        updateOffsetText(mediaItem.lyricOffset);
    }


    public final void updateOffsetText(int offset) {
        if (titleView == null) return;
        // Zero shows the normal label; otherwise milliseconds become seconds, e.g. -500 gives
        // "-0.5s" and 1500 gives "+1.5s", since only positive values need an explicit plus.
        if (offset == 0) {
            titleView.setText(progressText + " : " + normalText);
        } else if (offset < 0) {
            titleView.setText(progressText + " : " + (offset / 1000f) + "s");
        } else {
            titleView.setText(progressText + " : +" + (offset / 1000f) + "s");
        }
    }
}
