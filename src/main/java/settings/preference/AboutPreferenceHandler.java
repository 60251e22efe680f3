/*
 * Wires the about section of the settings screen: the English-language switch, and click rows for
 * sharing the app, opening the hot-app list and rating. It also shows a count badge on the hot-app
 * row. The handler registers with AdManager at construction so that onDataChanged refreshes the
 * badge, and calls onDataChanged once so the badge is right before any change arrives. onDestroy
 * removes that registration before the base cleanup.
 */
package settings.preference;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.ads.util.RateHelper;
import app.gift.GiftDataSource;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import free.online.hd.video.player.R;

import promo.AdManager;

import language.LanguageManager;

import util.ShareUtil;
import util.ViewUtil;

/**
 * Handles the preferences: Use English, Share, Hot app, Rate for us.
 */
public class AboutPreferenceHandler extends PreferenceHandler
        implements PreferenceItemView.PreferenceChangeListener, View.OnClickListener, GiftDataSource.DataChangeListener {

    private TextView hotAppCountText;

    public AboutPreferenceHandler(BaseActivity activity) {
        super(activity);

        // Language
        PreferenceItemView languageItem = activity.findViewById(R.id.preference_use_english);
        // One listener serves the language item; onPreferenceChanged filters by view id.
        languageItem.setOnPreferenceChangedListener(this);

        // Share
        activity.findViewById(R.id.preference_share).setOnClickListener(this);

        // Hot app
        activity.findViewById(R.id.preference_hot_app).setOnClickListener(this);

        // Rate for us
        activity.findViewById(R.id.preference_rate_for_us).setOnClickListener(this);

        hotAppCountText = activity.findViewById(R.id.preference_hot_app_count);
        // The badge background is an oval filled with a fixed colour, made in code rather than
        // taken from the layout.
        GradientDrawable redCircle = new GradientDrawable();
        redCircle.setShape(GradientDrawable.OVAL);
        redCircle.setColor(0xFFFE2626);
        ViewUtil.setBackground(hotAppCountText, redCircle);
        AdManager.getInstance().addListener(this);
        onDataChanged();
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isChecked) {
        if (item.getId() == R.id.preference_use_english) {
            // The checked value is not passed on; the language manager is asked to toggle based on
            // the activity alone.
            LanguageManager.toggleEnglish(activity);
        }
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_hot_app) {
            AdManager.getInstance().openHotApp(activity);
        } else if (v.getId() == R.id.preference_rate_for_us) {
            RateHelper.showRate(activity.getApplicationContext());
        } else if (v.getId() == R.id.preference_share) {
			ShareUtil.shareApp(activity);
        }
    }

    @Override
    public void onDataChanged() {
        int discount = AdManager.getInstance().getCount();
        hotAppCountText.setText(String.valueOf(discount));
        // A count of 0 hides the badge; any other count, for example 3, is shown as text.
        ViewUtil.setViewGone(hotAppCountText, discount == 0);
    }
}
