package skinutil;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import theme.Theme;
import util.ViewUtils;

/**
 * Styles a list's check box (a view tagged "videoCheckBox"): the theme colour when selected.
 */
public final class CheckBoxSkinHelper {

    private CheckBoxSkinHelper() {
    }

    public static void applyCheckBoxTag(Theme theme, Object tag, View view) {
        if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ViewUtils.createColorStateList(theme.getSecondaryTextColor(), theme.getThemeColor()));
        }
    }
}
