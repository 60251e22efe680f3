/*
 * Handles the dark-mode, accent-colour and shuffle-button rows. Clicks on the accent and shuffle
 * rows open a dialog, while the dark-mode row flips night mode directly through the theme factory.
 * The dark-mode row's selected state is kept in line by onThemeChanged. A shuffle-change event
 * refreshes the shuffle row and notifies every tracked MainActivity so its shuffle button follows
 * the new setting.
 */
package settings.preference;

import android.view.View;

import app.audio.AudioController;
import app.dialog.AccentColorDialog;
import app.dialog.ShuffleSettingDialog;
import app.theme.ColorThemeFactory;
import app.theme.NightColorTheme;

import app.base.BaseDialog2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.view.PreferenceItemView;

import free.online.hd.video.player.R;

import lifecycle.TrackedActivity;

import theme.Theme;
import theme.ThemeManager;

/**
 * Handles the preferences: Dark mode, Accent color, Shuffle button.
 */
public class DisplayPreferenceHandler extends PreferenceHandler
        implements View.OnClickListener {

    private PreferenceItemView darkModeItem;
    private PreferenceItemView shuffleItem;

    public DisplayPreferenceHandler(BaseActivity activity) {
        super(activity);

        // Dark mode
        darkModeItem = activity.findViewById(R.id.preference_dark_mode);
        darkModeItem.setOnClickListener(this);

        // Accent color
        activity.findViewById(R.id.preference_accent_color).setOnClickListener(this);

        // Shuffle button
        shuffleItem = activity.findViewById(R.id.preference_shuffle_button);
        shuffleItem.setOnClickListener(this);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof ShuffleSettingDialog.ShuffleChangedEvent) {
            shuffleItem.refresh(true);
            // Walks every activity tracked by AudioController and updates only those that are
            // MainActivity instances.
            for (TrackedActivity tracked : AudioController.getInstance().getActivities()) {
                if (tracked instanceof MainActivity) {
                    ((MainActivity) tracked).onShuffleButtonChanged();
                }
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Selected exactly when the new theme is a NightColorTheme.
        darkModeItem.setSelected(theme instanceof NightColorTheme);
    }

    @Override
    public void onClick(View v) {
        BaseDialog2 dialog = null;
        if (v.getId() == R.id.preference_shuffle_button) {
            dialog = ShuffleSettingDialog.newInstance();
        } else if (v.getId() == R.id.preference_accent_color) {
            dialog = new AccentColorDialog();
        } else if (v.getId() == R.id.preference_dark_mode) {
            // Casts the theme manager's factory to ColorThemeFactory; any other factory type would
            // throw ClassCastException here.
            ColorThemeFactory factory = (ColorThemeFactory) ThemeManager.getInstance().getFactory();
            // Passes true when the current theme type is not 99 and false when it is, so a click
            // while type 99 is active turns night mode off and any other click turns it on.
            factory.setNightMode(factory.getCurrentTheme().getType() != 99);
        }
        // The dark-mode branch leaves dialog null, so nothing is shown for it.
        if (dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
