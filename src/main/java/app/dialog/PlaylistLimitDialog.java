/*
 * Lets the user pick a playlist size limit from a column of preset rows, or enter a custom number,
 * and saves the choice to PlaylistLimitStore. Each row of the container is a view group whose
 * first child carries the selected state. The saved index marks the initial row, and after a row
 * click at most one row is selected. OK stores the selected row index, plus the parsed number when
 * the custom row is chosen.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.base.BaseDialog2;
import app.mediastore.PlaylistLimitStore;
import theme.Theme;
import app.util.EditTextUtil;
import com.lb.library.KeyboardUtil;
import app.util.StringUtil;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

public class PlaylistLimitDialog extends BaseDialog2 implements View.OnClickListener {

    private EditText limitEditText;
    private ViewGroup limitContainer;

    public static PlaylistLimitDialog newInstance() {
        return new PlaylistLimitDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        limitContainer = view.findViewById(R.id.playlist_limit_container);
        int limit = PlaylistLimitStore.getSelectedIndex();
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) limitContainer.getChildAt(i);
            // Marks only the row whose index equals the stored index. Each row is clickable and is
            // handled by the default branch of onClick.
            child.getChildAt(0).setSelected(i == limit);
            child.setOnClickListener(this);
        }
        limitEditText = view.findViewById(R.id.playlist_limit_edittext);
        limitEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the edit text counts as a click on its parent, so the row holding it
                // becomes selected when that parent is one of the container's rows.
                if (hasFocus) {
                    onClick((View) limitEditText.getParent());
                }
            }
        });
        int customLimit = PlaylistLimitStore.getCustomLimit();
        // A stored custom limit of zero or less leaves the field empty.
        if (customLimit > 0) {
            limitEditText.setText(String.valueOf(customLimit));
        }
        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard the edit text may have opened.
        KeyboardUtil.hideSoftInput(limitEditText, activity);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            EditTextUtil.setColors(editText, theme.getTextColor(), theme.getAccentColor());
            // The hint uses black on light themes and white on dark, both with alpha 0x4d so the
            // hint stays faint.
            editText.setHintTextColor(theme.isLight() ? 0x4d000000 : 0x4dffffff);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok: {
                int index = selectedLimitIndex();
                // index 7 is the custom option that takes its value from the edit text
                if (index != 7) {
                    // Preset rows store -1 as the custom value.
                    PlaylistLimitStore.setLimit(index, -1);
                } else {
                    int limit = StringUtil.parseInt(EditTextUtil.getText(limitEditText, true), -1);
                    // A number of zero or less, or the -1 fallback from parsing, shows an input
                    // error and keeps the dialog open. For example, "0" ends here.
                    if (limit <= 0) {
                        ToastUtil.show(activity, R.string.input_error);
                        return;
                    } else {
                        PlaylistLimitStore.setLimit(index, limit);
                    }
                }
                dismiss();
                break;
            }
            default:
                for (int i = 0; i < limitContainer.getChildCount(); i++) {
                    ViewGroup child = (ViewGroup) limitContainer.getChildAt(i);
                    // Selects the clicked row and clears the others.
                    child.getChildAt(0).setSelected(v == child);
                }
                break;
        }
    }

    private int selectedLimitIndex() {
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) limitContainer.getChildAt(i);
            if (child.getChildAt(0).isSelected()) {
                return i;
            }
        }
        // With no row selected, index 4 is returned and saved as if that row had been chosen.
        return 4;
    }
}
