/*
 * Shows six skin colour rows, each tinted with a colour from SettingManager and labelled with a
 * matching string. The row whose colour equals the current skin colour shows its select icon. Each
 * row, and the back button with index -1, gets a SkinClickListener with its index, and selectIcons
 * keeps the icons in row order. An interstitial ad is shown only on a fresh start.
 */
package com.prisario.videoyoutube.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.ads.AdManager;
import com.prisario.ads.config.request.AdRequestBuilder;
import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.mode.SettingManager;

import free.online.hd.video.player.R;

public class SkinActivity extends BaseActivity {
    /**
     * Row views, labels and skinColors are paired by index, so skinColors needs at least as many
     * entries as this array has.
     */
    private final int[] skinItemIds = {
            R.id.skin_01,
            R.id.skin_02,
            R.id.skin_03,
            R.id.skin_04,
            R.id.skin_05,
            R.id.skin_06
    };
    private final int[] skinTextIds = {
            R.string.skin_01,
            R.string.skin_02,
            R.string.skin_03,
            R.string.skin_04,
            R.string.skin_05,
            R.string.skin_06,
    };
    ImageView[] selectIcons;
    int[] skinColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(0);
            window.getDecorView().setSystemUiVisibility(1280);
        }
        initActionBarMargin();
        skinColors = SettingManager.getInstance().getSkinColors();
        // Back button uses -1, outside the row indexes 0 to 5.
        findViewById(R.id.skin_back).setOnClickListener(new SkinClickListener(this, -1));
        selectIcons = new ImageView[skinItemIds.length];
        for (int i = 0; i < skinItemIds.length; i++) {
            View view = findViewById(skinItemIds[i]);
            RelativeLayout colorLayout = (RelativeLayout) view.findViewById(R.id.skin_item_color);
            TextView textView = (TextView) view.findViewById(R.id.skin_item_text);
            ImageView selectIcon = (ImageView) view.findViewById(R.id.skin_item_select);
            colorLayout.setBackgroundColor(skinColors[i]);
            textView.setText(skinTextIds[i]);
            // Colours are compared as exact int values; a row is marked only when its colour
            // equals the stored skin colour.
            if (skinColors[i] == MyApplication.dataManager.getSkinColor()) {
                selectIcon.setVisibility(View.VISIBLE);
            }
            selectIcons[i] = selectIcon;
            colorLayout.setOnClickListener(new SkinClickListener(this, i));
        }
        // A null state means a fresh start, so recreating the activity after rotation does not
        // show the ad again.
        if (savedInstanceState == null) {
            AdManager.create(new AdRequestBuilder().setAdType("ADMOB_INTERSTITIAL_MAIN")).show(this);
        }
    }
}
