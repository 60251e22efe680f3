package app.util;

import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

/**
 * Helpers for edit fields.
 */
public final class EditTextUtil {

    private EditTextUtil() {
    }

    /**
     * Caps the input at maxLength characters, replacing the field's other filters.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * The field's text, trimmed when trim is set.
     */
    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    /**
     * Text in textColor; selection highlight and underline in accentColor.
     */
    public static void setColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(accentColor, 77));
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
    }
}
