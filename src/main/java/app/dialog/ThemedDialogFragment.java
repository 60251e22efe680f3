package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.audio.AudioController;
import fragment.BaseFragment;
import theme.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;
import dialogs.ActivityListener;

/**
 * Base for themed full-screen dialog fragments: background, translucency and skin come from the
 * current theme, with a fixed 0.5 dim. From onViewCreated until onDestroyView the fragment is
 * registered as an AudioController listener, and applySkin reapplies the theme to the root view.
 */
public abstract class ThemedDialogFragment extends BaseFragment<BaseActivity> implements SkinChangeListener, ActivityListener {

    @Override
    protected Drawable createCornerBackground() {
        return ThemeManager.getInstance().getTheme().getDialogBackground();
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    public boolean isTranslucent() {
        return ThemeManager.getInstance().getTheme().isTranslucent();
    }

    @Override
    public final boolean isFullscreen() {
        return true;
    }

    @Override
    public void onSkinChanged(Object target) {

    }

    @Override
    public void onDestroyView() {
        // Removed here to match the addListener in onViewCreated, so the controller holds no
        // listener for a destroyed view.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySkin(ThemeManager.getInstance().getTheme());
        AudioController.getInstance().addListener(this);
    }

    @Override
    public void applySkin(Theme theme) {
        // Skipped while no root view exists.
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, theme, this);
        }
    }

}
