package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.lb.library.DensityUtil;

import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;
import util.ScreenUtils;

/**
 * Base of the app's dialogs: a titleless dialog window sized by {@link #getDialogWidth} and
 * {@link #getDialogHeight} (again on rotation), on a rounded background in the theme's colours,
 * with its views styled by the current theme through {@link #applyTheme(Theme, Object, View)}.
 */
public abstract class BaseDialog2 extends DialogFragment implements SkinChangeListener {

    /** The activity the dialog is attached to; null before onAttach. */
    protected AppCompatActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.getInstance().applyTheme(view, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindow(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindow(newConfig);
    }

    private void updateWindow(Configuration configuration) {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(getBackground());
        window.setLayout(getDialogWidth(configuration), getDialogHeight(configuration));
        int softInputMode = getSoftInputMode();
        if (softInputMode != -1) {
            window.setSoftInputMode(softInputMode);
        }
    }

    /** 90% of the narrower screen side. */
    protected int getDialogWidth(Configuration configuration) {
        int width = Math.min(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity));
        return (int) (width * 0.9f);
    }

    protected int getDialogHeight(Configuration configuration) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /** A number naming the kind of dialog; 0 when it has none. */
    protected int getDialogId() {
        return 0;
    }

    /** The window's soft input mode; -1 leaves it as it is. */
    protected int getSoftInputMode() {
        return -1;
    }

    /** A rounded rectangle, white in a light theme and dark grey otherwise. */
    protected Drawable getBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xFFFFFFFF : 0xFF303030);
        drawable.setCornerRadius(DensityUtil.dp2px(activity, 8));
        return drawable;
    }

    /**
     * Text views tagged "dialogView" take the primary text colour and those tagged
     * "dialogMessage" the secondary one. Returns false for other tags, which the theme's default
     * view themer then styles.
     */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getPrimaryTextColor());
            return true;
        }
        if ("dialogMessage".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getSecondaryTextColor());
            return true;
        }
        return false;
    }
}
