package com.prisario.music.activity.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.mediaplayer.activity.BaseMediaFragment;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.equalizer.EqualizerHelper;
import com.prisario.mediaplayer.player.module.PlayerManager;
import com.prisario.music.activity.base.BaseMediaActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.SystemBarUtil;
import com.lb.library.dialog.DialogFactory;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.SettingsDialog;

import app.events.annotation.EventHandler;
import app.player.core.event.music.MusicChangeEvent;
import app.player.core.util.PlayerPreferences;
import app.player.ui.common.image.ImageLoader;
import app.player.ui.common.image.ImageRequest;
import app.player.ui.common.image.MediaImageRequest;
import app.player.ui.common.theme.Theme;
import app.player.ui.common.theme.ThemeManager;
import app.player.ui.fragment.main.control.play.MusicPlayFragment;
import app.player.ui.util.UiUtil;

import free.online.hd.video.player.R;

import java.util.List;

public class MusicPlayActivity extends BaseMediaActivity {
    /**
     * Requested for the equalizer's recording permission; the result is stored through
     * EqualizerHelper.
     */
    private static final String[] RECORD_AUDIO_PERMISSIONS = {"android.permission.RECORD_AUDIO"};
    private ImageView skinImage;
    private MusicPlayFragment playFragment;

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        skinImage = findViewById(R.id.music_play_skin);
        // The play fragment is added only on a fresh start; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            playFragment = new MusicPlayFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.q(com.google.android.material.R.id.container, new MusicPlayFragment(), MusicPlayFragment.class.getName());
            transaction.h();
            if (PlayerPreferences.getInstance().isFirstOpenPlayPage()) {
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                // The first-open flag is cleared as soon as it is seen, so this branch runs once.
                PlayerPreferences.getInstance().setFirstOpenPlayPage(false);
                transaction2.e(null);
                transaction2.h();
            }
        }
        onMusicChanged(MusicChangeEvent.create(PlayerManager.getInstance().getCurrentItem()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_musicplay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 13800 with a non-zero result code is consumed here and not passed to super, but
        // only when playFragment is set.
        if (requestCode == 13800 && resultCode != 0 && null != playFragment) {
            return;
        }
        // 12307 is this class's record-permission request code, also used by the settings dialog.
        // The permission is re-checked because it may have been granted in system settings.
        if (requestCode == 12307) {
            EqualizerHelper.setRecordPermissionGranted(PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            // Re-applies this screen's status-bar mode after popping. The override ignores its
            // argument, so null is accepted.
            onThemeChanged(null);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity and removes activities above it instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AndroidUtil.end(this);
        }
    }

    @EventHandler
    public void onMusicChanged(MusicChangeEvent event) {
        // A null item keeps the previous backdrop.
        if (event.getItem() != null) {
            ImageRequest request = new MediaImageRequest(event.getItem());
            request.setStyle(2);
            request.setPlaceholder(R.drawable.default_musicplay_album);
            ImageLoader.load(skinImage, request);
        }
    }

    @Override
    @EventHandler
    public void onThemeChanged(Theme theme) {
        // Does not call super and ignores theme: this screen always keeps the status bar out of
        // light mode.
        SystemBarUtil.setStatusBarLightMode(this, false);
    }

    public void openAlbum(MediaSet mediaSet) {
        ActivityRelativeAlbum.start(this, mediaSet);
    }

    @Override
    public void showFragment(BaseMediaFragment fragment, boolean toMainColor) {
        BaseMediaFragment parent = (BaseMediaFragment) getSupportFragmentManager().findFragmentById(com.google.android.material.R.id.container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.top_in, R.anim.fade_out, R.anim.fade_in, R.anim.top_out);
        if (parent != null) {
            transaction.n(parent);
        }
        transaction.b(com.google.android.material.R.id.container, fragment, fragment.getClass().getName());
        if (toMainColor) {
            transaction.e(null);
        }
        transaction.h();
    }

    /**
     * Returns true only when the permission is already held. False means a request was started,
     * and the outcome arrives in onPermissionsGranted or onPermissionsDenied.
     */
    public boolean checkRecordPermission() {
        if (!PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
            DialogFactory.DialogParams dialogParams = UiUtil.createDialogParams(this);
            dialogParams.title = getString(R.string.permission_title);
            dialogParams.message = getString(R.string.permission_record_ask);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            dialogParams.positiveColor = theme.getAccentColor();
            dialogParams.negativeColor = theme.getAccentColor();
            PermissionRequest.Builder child = new PermissionRequest.Builder(this, 12307, RECORD_AUDIO_PERMISSIONS);
            child.setDialogParams(dialogParams);
            PermissionHelper.request(child.build());
            return false;
        } else {
            EqualizerHelper.setRecordPermissionGranted(true);
            return true;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        DialogFactory.DialogParams dialogParams = UiUtil.createDialogParams(this);
        dialogParams.title = getString(R.string.permission_title);
        dialogParams.message = getString(R.string.permission_record_ask_again);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        dialogParams.positiveColor = theme.getAccentColor();
        dialogParams.negativeColor = theme.getAccentColor();
        SettingsDialog.Builder child = new SettingsDialog.Builder(this);
        child.setDialogParams(dialogParams);
        // Uses the same request code so that returning from settings reaches the 12307 branch of
        // onActivityResult.
        child.setRequestCode(12307);
        child.build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-checks the full permission set; if it is still not held, the denied path shows the
        // settings dialog.
        if (PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
            EqualizerHelper.setRecordPermissionGranted(true);
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }
}
