/*
 * Lets the user rename a video bookmark. The bookmark arrives as the "data" argument in
 * onViewCreated. The edit field is pre-filled with the bookmark's title, or with a default title
 * built from its formatted duration when the title is empty. The text is fully selected and the
 * keyboard is shown. OK stores the trimmed text on the bookmark, sends an update message on
 * MessageBus and posts a change event on EventBus, then dismisses. Cancel only dismisses.
 */
package com.prisario.music.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bookmark.BookmarkUpdateEvent;

import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import common.EditTextStyler;

import event.BookmarkChangeEvent;

import eventbus.EventBus;

import free.online.hd.video.player.R;

import messaging.MessageBus;

import theme.Theme;
import theme.ThemeManager;

import utils.AppContext;
import utils.ViewUtils;

public class DialogRenameBookmark extends BaseDialog implements View.OnClickListener {

    public VideoBookmark bookmark;
    public EditText editText;

    @Override
    public Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        // The fill comes from a colour resource, which needs the hosting BaseActivity's resources.
        // The 12dp corner radius is converted to pixels with the app-wide context.
        drawable.setColor(((BaseActivity) activity).getResources().getColor(R.color.play_dialog_background_color));
        drawable.setCornerRadius(ViewUtils.dpToPx(AppContext.getInstance().getContext(), 12));
        return drawable;
    }

    @Override
    public int getSoftInputMode() {
        // SOFT_INPUT_ADJUST_PAN | SOFT_INPUT_STATE_ALWAYS_VISIBLE
        return 37;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Returning true for this tag stops the base class from styling the title, even when the
        // tagged view is not a TextView.
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(-1);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            // Trimming means a title of only spaces is stored as an empty string. The next time
            // the dialog opens, that empty title shows the duration-based default again.
            String title = editText.getText().toString().trim();

            // The same bookmark object is set on both events below, so every listener sees the new
            // title on one shared instance.
            bookmark.title = title;

            BookmarkUpdateEvent updateEvent = new BookmarkUpdateEvent();
            updateEvent.bookmark = bookmark;
            MessageBus.getInstance().send(updateEvent);
            BookmarkChangeEvent changeEvent = new BookmarkChangeEvent();
            // Type 1 is the value this dialog uses for a rename; other values are not set here.
            changeEvent.type = 1;
            changeEvent.bookmark = bookmark;
            EventBus.getInstance().post(changeEvent);
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold a VideoBookmark under "data". A null result would fail at the
        // bookmark.duration read below.
        bookmark = getArguments().getParcelable("data");
        editText = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().registerView(editText, "TAG_DIALOG_EDIT_TEXT");
        // The text is drawn in opaque white, and the theme's primary colour is passed as the
        // field's accent.
        ViewUtils.setEditTextColor(editText, 0xFFFFFFFF, ThemeManager.getInstance().getTheme().getPrimaryColor());

        String duration = EditTextStyler.formatDuration(bookmark.duration);
        editText.setText(TextUtils.isEmpty(bookmark.title) ? ((BaseActivity) activity).getString(R.string.bookmark_title, duration) : bookmark.title);
        // Selecting the whole pre-filled text means the first keystroke replaces it instead of
        // appending to it.
        Selection.selectAll(editText.getText());
        EditTextStyler.applyStyle(editText, activity);
        ViewUtils.showSoftInput(editText, activity);

        // Both buttons share onClick, which tells them apart by view id.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

}
