/*
 * A base for the app's themed dialogs, whose look changes when the host activity is
 * VideoPlayActivity: a rounded 12dp background in a fixed color, and fixed title, message and
 * button colors instead of theme colors. onViewCreated hands the view tree to ThemeManager, and
 * applyTheme styles each tagged view. Back handling is registered in onStart and undone in
 * onDestroyView. It uses OnBackInvokedDispatcher on API 33 and later, and a key listener on older
 * releases. backCallbackRegistered and backCallback are the state these two methods share.
 */
package com.prisario.music.activity.base;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.window.OnBackInvokedDispatcher;
import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeAware;
import theme.ThemeColorSource;
import theme.ThemeManager;

import app.util.AppContext;
import util.ViewUtils;

public abstract class BaseDialog extends BDialog<BaseActivity> implements ThemeAware {

    /**
     * Set by the first onStart that finds a dialog and cleared in onDestroyView. onStart runs each
     * time the dialog becomes visible, and this flag keeps it from registering a second back
     * handler.
     */
    public boolean backCallbackRegistered;

    /**
     * Non-null only on API 33 and later after onStart. It is kept so onDestroyView can unregister
     * the same instance.
     */
    public DialogBackCallback backCallback;

    @Override
    public Drawable getBackgroundDrawable() {
        // Over the video player the background is a 12dp rounded rectangle filled with
        // getBackgroundColor. Everywhere else the theme's own background drawable is used.
        if (isVideoPlayDialog()) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(getBackgroundColor());
            gradientDrawable.setCornerRadius(ViewUtils.dp2px(AppContext.getInstance().getContext(), 12.0F));
            return gradientDrawable;
        } else {
            return ThemeManager.getInstance().getTheme().getBackgroundDrawable();
        }
    }

    @Override
    public final boolean isFullScreen() {
        return ((BaseActivity) activity).isImmersiveNavigationBar();
    }

    /**
     * The fill of the dialog background over the video player.
     */
    public int getBackgroundColor() {
        return activity.getResources().getColor(R.color.play_dialog_background_color);
    }

    public boolean isVideoPlayDialog() {
        // Checked with instanceof, so subclasses of VideoPlayActivity also count as the video
        // player.
        return activity instanceof VideoPlayActivity;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(isVideoPlayDialog() ? Color.WHITE : theme.getTitleColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(isVideoPlayDialog() ? Color.WHITE : theme.getTitleColor()));
                if (view.hasOnClickListeners()) {
                    view.setBackground(ViewUtils.createRippleBackground(0, ((ThemeColorSource) theme).getSelectedColor()));
                }
            }
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(isVideoPlayDialog() ? -1275068417 : theme.getMessageColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(isVideoPlayDialog() ? -1275068417 : theme.getMessageColor()));
            }
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
                // A corner radius of 1000 is larger than half of any button height, so the
                // accent-filled background is drawn as a full pill.
                view.setBackground(ViewUtils.createRoundRect(1000.0F, theme.getAccentColor(), 872415231));
            }
        } else if ("negativeDialogButton".equals(tag)) {
            // Being over the video player is treated like a dark theme here. Each of the three
            // colors (text, fill and the third round-rect color) takes its dark-theme value when
            // over the player or when the theme is not light.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(isVideoPlayDialog() || !theme.isLightTheme() ? -855638017 : -1291845632);
                view.setBackground(ViewUtils.createRoundRect(1000.0F, isVideoPlayDialog() || !theme.isLightTheme() ? 234881023 : 218103808, isVideoPlayDialog() || !theme.isLightTheme() ? 872415231 : 637534208));
            }
        } else if ("dialogItemBackground".equals(tag)) {
            // Uses the theme's selected color, where the bottom dialog uses the ripple color.
            view.setBackground(ViewUtils.createItemBackground(0, ((ThemeColorSource) theme).getSelectedColor()));
        } else if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleColor());
                view.setBackground(ViewUtils.createItemBackground(0, ((ThemeColorSource) theme).getSelectedColor()));
            }
        } else if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ViewUtils.createColorStateList((((ThemeColorSource) theme).isLightTheme() ? 1711276032 : 1308622847), ((ThemeColorSource) theme).getAccentColor()));
            }
        } else if ("dialogDividerColor".equals(tag)) {
            // Picks the same two fixed colors as the bottom dialog, but keys them on isLightTheme
            // rather than isDarkTheme.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable((((ThemeColorSource) theme).isLightTheme() ? 218103808 : 234881023)));
            } else {
                view.setBackgroundColor((((ThemeColorSource) theme).isLightTheme() ? 218103808 : 234881023));
            }
        } else if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                ViewUtils.setEditTextColor((EditText) view, theme.getTitleColor(), theme.getAccentColor());
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // The field is copied to a local before it is cleared below. The key listener is dropped
        // whenever a dialog exists; on API 33 and later none was set, so that call changes
        // nothing.
        Dialog dialog = getDialog();
        DialogBackCallback backCallback = this.backCallback;
        if (dialog != null) {
            dialog.setOnKeyListener(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && dialog != null
                && backCallback != null) {
            // Unregisters the exact instance registered in onStart. On older releases backCallback
            // is null, so this is skipped.
            dialog.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }
        // Both fields are reset so the next view's onStart registers again.
        this.backCallback = null;
        backCallbackRegistered = false;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog, nothing is registered and the flag stays false, so a later onStart can
        // try again. Once registered, later onStart calls return here.
        if (dialog == null || backCallbackRegistered) {
            return;
        }
        DialogBackCallback backCallback = null;
        // API 33 and later uses the dispatcher at default priority. Older releases catch the back
        // key through the dialog's key listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new DialogBackCallback(this);
            dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        } else {
            dialog.setOnKeyListener(new DialogBackKeyListener(this));
        }
        // Stays null on older releases, which onDestroyView relies on to skip unregistering.
        this.backCallback = backCallback;
        backCallbackRegistered = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view tree is in place, then passes it and this dialog to
        // ThemeManager for styling.
        ThemeManager.getInstance().applyTheme(view, this);
    }
}
