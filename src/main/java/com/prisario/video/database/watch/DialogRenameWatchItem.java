/*
 * Shows a rename dialog for one watch-history item, prefilled with its current title. The item
 * arrives through ArgumentHelper under the "data" key rather than through fragment arguments, so
 * whoever opens this dialog must put it there just before showing it, as BottomDialogWatchItem
 * does. On OK the trimmed text is sent as a RenameRequest over MessageBus, a RenameEvent is
 * posted, and the dialog closes; Cancel only closes it.
 */
package com.prisario.video.database.watch;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import bus.MessageBus;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.video.entity.WatchItem;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import helper.EditTextStyler;

import event.RenameEvent;

import prefs.AppPreferences;

import dispatch.EventDispatcher;

import request.RenameRequest;

import utils.ArgumentHelper;
import util.ViewUtils;

public class DialogRenameWatchItem extends BaseDialog implements View.OnClickListener {

    public EditText editText;
    public WatchItem watchItem;

    /**
     * Keeps the keyboard open as soon as the dialog appears and pans the window instead of
     * resizing it, so the edit field stays in view.
     */
    @Override
    public final int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item has to be fetched before any view work, because every later step reads
        // watchItem; if nothing was stored under "data" the dialog closes at once.
        watchItem = (WatchItem) ArgumentHelper.take("data", true);
        if (watchItem == null) {
            dismissAllowingStateLoss();
            return;
        }
        editText = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTag(editText, "TAG_DIALOG_EDIT_TEXT");
        EditTextStyler.applyStyle(editText, activity);
        // Tints the edit background by multiplying its colors with the user's theme color through
        // a LightingColorFilter.
        Drawable drawable = ((BaseActivity) activity).getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable.setColorFilter(new LightingColorFilter(AppPreferences.getThemeColor(), 1));
        editText.setBackgroundDrawable(drawable);
        EditTextStyler.applyStyle(editText, activity);
        // Select-all on focus, together with the explicit selection below, means the first
        // keystroke replaces the whole old title.
        editText.setSelectAllOnFocus(true);
        editText.setText(watchItem.title);
        Selection.selectAll(editText.getText());
        EditTextStyler.applyStyle(editText, activity);
        ViewUtils.showSoftInput(editText, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_button_ok:
                // Surrounding spaces are dropped, e.g. "  Trip video " becomes "Trip video"; an
                // entry of only spaces becomes an empty string and is still sent.
                String title = editText.getText().toString().trim();
                renameWatchItem(watchItem, title);
                // The event is posted after the request is dispatched, whatever the request
                // returned.
                EventDispatcher.getInstance().post(new RenameEvent());
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Packs the item and new name into a RenameRequest, dispatches it on MessageBus and reads
     * result from the object dispatch returns: null when there is no result, otherwise the result
     * cast to Boolean.
     */
    private Boolean renameWatchItem(WatchItem watchItem, String title) {
        RenameRequest request = new RenameRequest();
        request.item = watchItem;
        request.name = title;
        Object result = MessageBus.getInstance().dispatch(request).result;
        if (result != null) {
            return (Boolean) result;
        }
        return null;
    }
}
