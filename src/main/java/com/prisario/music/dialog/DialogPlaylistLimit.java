/*
 * Lets the user choose a limit from a column of option rows or type a custom number. onCreateView
 * marks the row that matches PermissionHelper's stored limit time and fills the custom field from
 * preferences. Clicking a row moves the single selection. OK saves the selected index through
 * PermissionHelper.setLimit, and passes the typed number only for the last row.
 */
package com.prisario.music.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.music.activity.base.BaseDialog;

import dialogsupport.FocusListener;

import free.online.hd.video.player.R;

import helper.PermissionHelper;

import preference.Preferences;

import skin.Theme;

import utils.ViewUtils;

public class DialogPlaylistLimit extends BaseDialog implements View.OnClickListener {

    public ViewGroup limitContainer;
    public EditText customEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_playlist_limit, null);
        root.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        root.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        limitContainer = root.findViewById(R.id.playlist_limit_container);
        // Map the stored limit time to the index of its option
        int clickIndex = 7;
        // The six fixed values are 1, 7, 30, 90, 180 and 360 days in milliseconds (86400000 ms is
        // one day) and map to indices 0–5. -1 maps to 6, and any other value falls to 7, the
        // custom row.
        long time = PermissionHelper.getLimitTime();
        if (time == 86400000L) {
            clickIndex = 0;
        } else if (time == 604800000L) {
            clickIndex = 1;
        } else if (time == 2592000000L) {
            clickIndex = 2;
        } else if (time == 7776000000L) {
            clickIndex = 3;
        } else if (time == 15552000000L) {
            clickIndex = 4;
        } else if (time == 31104000000L) {
            clickIndex = 5;
        } else if (time == -1L) {
            clickIndex = 6;
        }
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup itemView = (ViewGroup) limitContainer.getChildAt(i);
            // Only the first child of each row carries the selected state. Every row also gets
            // this dialog as its click listener, which the last branch of onClick handles.
            itemView.getChildAt(0).setSelected(i == clickIndex);
            itemView.setOnClickListener(this);
        }

        customEditText = root.findViewById(R.id.playlist_limit_edittext);
        customEditText.setOnFocusChangeListener(new FocusListener(this));
        int customLimit = Preferences.getInstance().getInt("preference_playlist_track_limit", -1);
        // A stored value of zero or less, including the -1 default, leaves the custom field empty.
        if (customLimit > 0) {
            customEditText.setText(String.valueOf(customLimit));
        }
        return root;
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogEditText".equals(tag)) {
            ViewUtils.setEditTextColors((EditText) view, theme.getTextColor(), theme.getAccentColor());
            ((EditText) view).setHintTextColor(theme.isLight() ? 0x4D000000 : 0x4DFFFFFF);
            return true;
        }
        // Any other tag falls back to the base class theming.
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Hides any keyboard the custom field opened.
        ViewUtils.hideKeyboard(customEditText, activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            // Index 4 is used when no row is found selected.
            int clickIndex = 4;
            for (int i = 0; i < limitContainer.getChildCount(); i++) {
                ViewGroup itemView = (ViewGroup) limitContainer.getChildAt(i);
                if (itemView.getChildAt(0).isSelected()) {
                    clickIndex = i;
                    break;
                }
            }
            // Index 7 is the custom row and needs a positive typed number. Any value not above 0
            // shows an error toast and keeps the dialog open.
            if (clickIndex != 7) {
                PermissionHelper.setLimit(clickIndex, -1);
            } else {
                String input = ViewUtils.getText(customEditText, true);
                int customLimit = ViewUtils.parseInt(-1, input);
                if (customLimit <= 0) {
                    ViewUtils.showToast(activity, R.string.input_error);
                    return;
                }
                PermissionHelper.setLimit(clickIndex, customLimit);
            }
            dismissAllowingStateLoss();
        } else {
            // Any other clicked view is an option row, so only that row is marked selected.
            for (int i = 0; i < limitContainer.getChildCount(); i++) {
                ViewGroup itemView = (ViewGroup) limitContainer.getChildAt(i);
                itemView.getChildAt(0).setSelected(v == itemView);
            }
        }
    }
}
