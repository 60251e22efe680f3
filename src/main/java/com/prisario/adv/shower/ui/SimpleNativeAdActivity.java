/*
 * Shows a full-screen native ad. onCreate gets a NativeAdListener from ArgumentHelper, finds the
 * ad container and applies the optional group name and label from the intent extras. It then
 * reports onAdOpened. closeAd reports onAdClosed at most once per listener and finishes.
 */
package com.prisario.adv.shower.ui;

import android.os.Bundle;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.base.BaseFullNativeAdActivity;

import free.online.hd.video.player.R;

import ads.NativeAdListener;

import utils.ArgumentHelper;
import common.DebugFlags;

public class SimpleNativeAdActivity extends BaseFullNativeAdActivity {
    public NativeAdListener adListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a listener the activity finishes at once, so no view is touched and onAdOpened
        // is never reported.
        if (adListener == null) {
            adListener = (NativeAdListener) ArgumentHelper.createInstance("com.prisario.ads.admob_native_listener", true);
            if (adListener == null) {
                boolean debug = DebugFlags.DEBUG;
                finish();
                return;
            }
        }

        NativeAdsContainer container = findViewById(R.id.native_ads_container);
        // A missing container exits through closeAd, which also reports onAdClosed to the listener
        // just obtained.
        if (container == null) {
            boolean debug = DebugFlags.DEBUG;
            closeAd();
            return;
        }
        String groupName = getIntent().getStringExtra("admob_group_name");
        String adLabel = getIntent().getStringExtra("admob_group_label");

        if (groupName != null) {
            container.setGroupName(groupName);
        }

        if (adLabel != null) {
            container.setAdLabel(adLabel);
        }

        adListener.onAdOpened();
        boolean debug = DebugFlags.DEBUG;
    }

    @Override
    public final void closeAd() {
        boolean debug = DebugFlags.DEBUG;
        // Clearing the listener means a second close, such as back followed by the close button,
        // does not report onAdClosed again.
        if (adListener != null) {
            adListener.onAdClosed();
            adListener = null;
        }
        finish();
    }
}
