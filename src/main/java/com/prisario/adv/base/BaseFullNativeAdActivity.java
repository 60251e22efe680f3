/*
 * Base for a full-screen native ad activity that shows a fixed layout with a close button and
 * routes the back key to the subclass's closeAd.
 */
package com.prisario.adv.base;

import android.os.Bundle;

import click.ClickAction;

import com.prisario.appwall.BaseGiftActivity;

import free.online.hd.video.player.R;

import util.ViewUtils;

public abstract class BaseFullNativeAdActivity extends BaseGiftActivity {
    public static final int INITIAL_STATE = 0;


    /**
     * Back is final here, so every subclass can only react to it through closeAd.
     */
    @Override
    public final void onBackPressed() {
        closeAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewUtils.setTransparentStatusBar(getWindow());
        ViewUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_native_ad);
        findViewById(R.id.native_ads_close).setOnClickListener(new ClickAction(this, 2));
    }

    public abstract void closeAd();
}
