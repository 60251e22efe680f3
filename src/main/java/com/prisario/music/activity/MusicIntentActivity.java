/*
 * Handles an incoming audio intent. FragmentAudioPermissionTip is shown while audio permission is
 * missing, and the launching intent goes to ActivityRouter once permission is there, either in
 * onResume or when an AudioPermissionEvent reports a grant. The intentRouted flag limits routing
 * to a single call. An IntentResultEvent then decides whether to open MusicPlayActivity, show a
 * not-scanned toast or simply finish.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.util.AdManager;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.FragmentAudioPermissionTip;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import helper.EditTextStyler;

import router.ActivityRouter;

import bus.Subscribe;

import app.util.AppContext;
import util.ViewUtils;

import lifecycle.ActivityInit;

import intents.IntentResultEvent;

import events.AudioPermissionEvent;

public class MusicIntentActivity extends BaseActivity {
    public FrameLayout permissionTip;
    private boolean intentRouted;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_intent_layout;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // The fragment is added only on a fresh start; after recreation the FragmentManager
        // restores it by itself.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.permission_tip, new FragmentAudioPermissionTip(), FragmentAudioPermissionTip.class.getName());
            fragmentTransaction.commitAllowingStateLoss();
        }
        permissionTip = findViewById(R.id.permission_tip);
        boolean showTip = !EditTextStyler.checkAudioPermission(this);
        // The tip is shown while checkAudioPermission is false (no audio permission). The intent
        // is routed only once it reports true, in onResume or on the permission event.
        permissionTip.setVisibility(showTip ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the base startup gate. It never forwards to WelcomeActivity and runs no startup
     * task; it only hides the ad extra and marks startup as done.
     */
    @Override
    public final boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        ActivityInit.onActivityCreate(this);
        AdManager.handleViewIntent(getIntent());

        if (!isFirstActivity() && !AppContext.getInstance().startupDone) {
            AdManager.handleHideAdExtra(getIntent());
            AppContext.getInstance().startupDone = true;
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!intentRouted && EditTextStyler.checkAudioPermission(this)) {
            intentRouted = true;
            ActivityRouter.route(this, getIntent());
        }
    }

    @Subscribe
    public void onAudioPermissionChanged(AudioPermissionEvent event) {
        if (!intentRouted && event.granted) {
            intentRouted = true;
            ActivityRouter.route(this, getIntent());
        }
    }

    @Subscribe
    public void onIntentResult(IntentResultEvent event) {
        // Result codes other than 0, 1 and 2 leave the activity open.
        switch (event.resultCode) {
            case 0:
                finish();
                break;
            case 1:
                // With code 1, the player opens only for playable data; the activity finishes
                // either way.
                if (event.data.isPlayable()) {
                    AndroidUtil.start(this, MusicPlayActivity.class);
                }
                finish();
                break;
            case 2:
                ViewUtils.showToast(getApplicationContext(), R.string.music_not_scanned);
                finish();
                break;
        }
    }

}
