/*
 * Shows the ten-band switch only when EqualizerSupport reports support for code 1, and hides the
 * switch and its divider otherwise. The switch defaults to on when the current equalizer's config
 * id is 1. Each change re-applies the current equalizer, and the checked value itself is not
 * passed on.
 */
package settings.preference;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import free.online.hd.video.player.R;

import app.equalizer.EqualizerManager;

import equalizer.support.EqualizerSupport;

/**
 * Handles the 10-bands equalizer preference.
 */
public class TenBandsPreferenceHandler extends PreferenceHandler
        implements PreferenceItemView.PreferenceChangeListener {

    public TenBandsPreferenceHandler(BaseActivity activity) {
        super(activity);
        PreferenceItemView useTenBandsItem = activity.findViewById(R.id.preference_use_ten_bands);
        if (EqualizerSupport.isSupported(1)) {
            useTenBandsItem.setDefaultValue(EqualizerManager.getInstance().getCurrent().getConfig().getId() == 1);
            useTenBandsItem.setOnPreferenceChangedListener(this);
        } else {
            useTenBandsItem.setVisibility(View.GONE);
            activity.findViewById(R.id.preference_use_ten_bands_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isChecked) {
        if (item.getId() == R.id.preference_use_ten_bands) {
            EqualizerManager.getInstance().getCurrent().apply();
        }
    }
}
