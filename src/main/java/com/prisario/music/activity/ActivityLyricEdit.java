/*
 * Lets the user write or edit lyrics for the MediaItem passed as the "music" extra. It implements
 * LyricCallback to receive loaded lyrics. A result in state 0 or 5 is kept, then LyricLoadTask
 * runs on the thread pool with the current session id; when no result has been kept,
 * fillLyric(null) runs right away. fillLyric fills the input only while it is empty and records
 * editState. The delete and save toolbar items start hidden, and while save is visible, pressing
 * back opens a confirm dialog instead of leaving.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import app.lyricdata.LyricResult;
import app.lyricload.LyricCallback;
import app.lyricload.LyricRequest;
import app.media.ToolbarUtils;

import dialog.ConfirmDialog;
import dialog.PermissionDialogConfig;

import executor.ThreadPool;

import free.online.hd.video.player.R;

import listeners.BackConfirmListener;
import listeners.EditTextWatcher;
import listeners.LyricClickListener;

import loader.LyricLoadTask;

import prefs.AppPreferences;

import helper.EditTextStyler;

import tasks.ActivityResultRunnable;
import tasks.ToolbarMenuListener;

import theme.Theme;

import util.ViewUtils;

public class ActivityLyricEdit extends BaseActivity implements LyricCallback {
    public View pasteButton;
    public EditText lyricInput;
    public MediaItem mediaItem;
    /**
     * 0 until fillLyric fills the input, then 1 if it was filled with nothing and 2 if it was
     * filled with lyric text.
     */
    public int editState = 0;
    public LyricResult lyricData;
    public String lyricText;
    public final EditTextWatcher textWatcher = new EditTextWatcher(this, 1);
    public MenuItem deleteMenuItem;
    public MenuItem saveMenuItem;

    @Override
    public final void onLoadStart(LyricRequest request) {
    }

    @Override
    public final void onLyricLoaded(LyricRequest request, LyricResult data) {
        // Results in any other state do not replace lyricData, so a result kept from an earlier
        // call is still used below.
        if (data.getState() == 0 || data.getState() == 5) {
            this.lyricData = data;
        }
        if (lyricData != null) {
            int sessionId = AppPreferences.getSessionId();
            ThreadPool.execute(new LyricLoadTask(this, lyricData, sessionId));
        } else {
            // With no usable result, the input is filled directly with null, which sets the hint
            // and editState 1.
            fillLyric(null);
        }
    }

    public final void fillLyric(final SpannableStringBuilder builder) {
        // 页面是否销毁
        if (isDestroyed()) {
            return;
        }
        // Text already in the input is never overwritten; later calls leave both the text and
        // editState as they are.
        if (TextUtils.isEmpty(lyricInput.getText())) {
            lyricInput.setText(builder);
            // The hint shows a sample of timestamped lines in the bracketed minutes:seconds
            // format, followed by blank lines.
            lyricInput.setHint(getString(R.string.add_lyric_hint) + "\n\nExample:\n\n[04:18.14]Michael Jackson - Beat It \n[00:38.36]They told him\n[00:39.38]Don't you ever come around here\n[00:41.38]Don't wanna see your face\n[00:42.87]You better disappear\n[00:44.88]The fire's in their eyes\n[00:46.37]And their words are really clear\n[00:48.12]So beat it, just beat it" + "\n\n\n\n\n");
            editState = TextUtils.isEmpty(builder) ? 1 : 2;
            if (!TextUtils.isEmpty(builder)) {
                // A follow-up runnable is posted to the input's queue only when real lyric text
                // was placed.
                lyricInput.post(new ActivityResultRunnable(13, this, null));
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_lryic_edit;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mediaItem = intent.getParcelableExtra("music");
        }
        // Without a media item the screen closes right away, and none of the toolbar or input
        // setup below runs.
        if (mediaItem == null) {
            finish();
            return;
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new LyricClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_activity_lyric_edit);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        deleteMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_delete);
        saveMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_save);
        // Both items start hidden, so onHandleBackPressed does not ask for confirmation until save
        // has been made visible.
        deleteMenuItem.setVisible(false);
        saveMenuItem.setVisible(false);

        lyricInput = view.findViewById(R.id.lrc_edit_input);
        lyricInput.addTextChangedListener(textWatcher);

        pasteButton = this.findViewById(R.id.btn_paste);
        pasteButton.setOnClickListener(new LyricClickListener(this, 1));

        // Posting defers the rest of the setup, with savedInstanceState, until the input's queued
        // work runs.
        lyricInput.post(new ActivityResultRunnable(17, this, savedInstanceState));
    }

    @Override
    public final boolean shouldLoad(LyricRequest request) {
        return true;
    }

    public final boolean isContextAllowed(Context context) {
        return true;
    }

    @Override
    public final boolean onHandleBackPressed() {
        // Returning true consumes the back press while the dialog is shown; with save hidden,
        // false lets the normal back handling proceed.
        if (saveMenuItem != null && saveMenuItem.isVisible()) {
            PermissionDialogConfig config = EditTextStyler.createDialogConfig(this);
            config.title = getString(R.string.lyric_edit_back_title);
            config.message = getString(R.string.lyric_edit_back_msg);
            config.positiveText = getString(R.string.lyric_edit_back_title);
            config.negativeText = getString(R.string.cancel);
            // The positive button's listener receives the dialog config along with this activity.
            config.positiveListener = new BackConfirmListener(this, config, 0);
            ConfirmDialog.show(this, config);
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        lyricInput.requestFocus();
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        if ("toolbar".equals(tag)) {
            Toolbar toolbar = (Toolbar) view;
            ToolbarUtils.applyTheme(toolbar, theme);
            int color = theme.getTextColor();
            Menu menu = toolbar.getMenu();
            // Every menu item's icon is tinted with the theme text color, which covers the delete
            // and save items inflated in initView.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                MenuItemCompat.setIconTintList(item, ColorStateList.valueOf(color));
            }
            return true;
        }
        if ("dialogEditText".equals(tag)) {
            EditText et = (EditText) view;
            et.setTextColor(theme.getTextColor());
            et.setHintTextColor(theme.getHintColor());
            et.setHintTextColor(theme.isDay() ? 0x4d000000 : 0x4dffffff);
            et.setBackground(new ColorDrawable(Color.TRANSPARENT));
            return true;
        }

        if ("pasteBackground".equals(tag)) {
            // A 50 dp ripple whose normal fill is faint black by day or faint white by night, with
            // the theme stroke color as its second color.
            view.setBackground(ViewUtils.ripple(ViewUtils.dp(this, 50), theme.isDay() ? 0x1A000000 : 0x1AFFFFFF, theme.getStrokeColor()));
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }
}
