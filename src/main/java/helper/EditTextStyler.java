package helper;

import android.content.Context;

import dialog.PermissionDialogConfig;

/**
 * Styling and set-up helpers for dialogs and edit fields.
 */
public final class EditTextStyler {

    private EditTextStyler() {
    }

    /** A dialog config with the standard OK and Cancel buttons, for the caller to fill in. */
    public static PermissionDialogConfig createDialogConfig(Context context) {
        PermissionDialogConfig config = new PermissionDialogConfig();
        config.positiveText = context.getString(android.R.string.ok);
        config.negativeText = context.getString(android.R.string.cancel);
        return config;
    }

    /**
     * A write-settings action (a ringtone's MediaStore audio id) waiting for the grant; 0 when
     * none. The next restart of a screen applies it once the grant is given.
     */
    public static int pendingAction;

    /** The permission to read audio: READ_MEDIA_AUDIO from Android 13, else READ_EXTERNAL_STORAGE. */
    public static String[] getAudioPermissions() {
        return new String[]{android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_AUDIO"
                : "android.permission.READ_EXTERNAL_STORAGE"};
    }

    public static boolean checkAudioPermission(Context context) {
        return com.lb.library.permission.PermissionHelper.hasPermissions(context, getAudioPermissions());
    }

    public static void setSystemUiVisibility(android.app.Activity activity, int flags) {
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Colours an edit field for the current theme: text, hint, and the theme colour for the cursor line. */
    public static void applyStyle(android.widget.EditText editText, Context context) {
        theme.Theme current = theme.ThemeManager.getInstance().getCurrentTheme();
        util.ViewUtils.setEditTextColor(editText, current.getTextColor(), current.getThemeColor());
    }

    /** The field's cursor (and selection handles) in the colour. */
    public static void setHighlightColor(android.widget.EditText editText, int color) {
        app.media.VideoUtils.setCursorColor(editText, color);
    }

    /** Tints the toolbar's title, navigation and menu icons in the theme's icon colour. */
    public static void applyToolbarTheme(androidx.appcompat.widget.Toolbar toolbar, theme.Theme theme) {
        int color = theme.getIconColor();
        toolbar.setTitleTextColor(theme.getTitleColor());
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setTint(color);
        }
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            android.graphics.drawable.Drawable icon = toolbar.getMenu().getItem(i).getIcon();
            if (icon != null) {
                icon.setTint(color);
            }
        }
    }
}
