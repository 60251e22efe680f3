/*
 * Hosts the full-screen play page. On a fresh start it puts a PlayControlFragment into the
 * container, and after recreation it finds that fragment again by tag. It paints the current
 * track's artwork into a background image, and showFragment lays further fragments over the page.
 * Back first pops those stacked fragments and only then returns to the video MainActivity. The
 * record-audio permission flow uses request code 12307 in the request, the denied handler and
 * onActivityResult, and each path that finds the permission held records that through
 * PreferenceStore.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;

import app.audio.AudioController;
import app.media.MusicPreferences;
import app.player.ui.PlayControlFragment;
import audiofx.PreferenceStore;
import bookmark.BookmarkUpdateEvent;
import bus.Subscribe;
import dialog.PermissionDialogConfig;
import dialogaction.DialogAction;
import event.MusicChangedEvent;
import image.ImageLoader;
import image.ImageRequest;
import permission.PermissionUtil;
import permissiondialog.PermissionDeniedHandler;
import theme.Theme;
import theme.ThemeManager;
import util.StatusBarUtil;

import free.online.hd.video.player.R;

import java.util.List;

public class MusicPlayActivity extends BaseActivity {
    /**
     * Requested for the equalizer's recording permission; the result is stored through
     * PreferenceStore.
     */
    private static final String[] RECORD_AUDIO_PERMISSIONS = {"android.permission.RECORD_AUDIO"};
    /**
     * Background artwork view; it is looked up before the first onMusicChanged call in initView,
     * which writes into it.
     */
    private ImageView skinImage;
    /**
     * After recreation this is whatever the fragment manager restored under the class-name tag and
     * may be null, which onActivityResult checks before consuming result 13800.
     */
    private PlayControlFragment playFragment;

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        skinImage = findViewById(R.id.music_play_skin);
        // A non-null bundle means the fragment manager restores fragments itself, so adding the
        // play fragment again would stack a second copy in the container.
        if (savedInstanceState == null) {
            playFragment = new PlayControlFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, playFragment, PlayControlFragment.class.getName());
            transaction.commit();
            // The preference is cleared here, so this branch is skipped while the stored value
            // stays false.
            if (MusicPreferences.getSharedInstance().isFirstOpenPlayPage()) {
                FragmentTransaction firstOpenTransaction = getSupportFragmentManager().beginTransaction();
                MusicPreferences.getSharedInstance().setFirstOpenPlayPage(false);
                if (!firstOpenTransaction.isEmpty()) {
                    firstOpenTransaction.addToBackStack(null);
                }
                firstOpenTransaction.commit();
            }
        } else {
            // The lookup tag must match the tag used in the replace above, or playFragment ends up
            // null.
            playFragment = (PlayControlFragment) getSupportFragmentManager().findFragmentByTag(PlayControlFragment.class.getName());
        }
        // Called directly so the background shows the current item at once rather than waiting for
        // the next bus event.
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_musicplay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 13800 with a result code other than RESULT_CANCELED is consumed here and not
        // passed to super, but only when playFragment is set.
        if (requestCode == 13800 && resultCode != RESULT_CANCELED && null != playFragment) {
            return;
        }
        // 12307 is the code used when asking for and re-asking for the record permission. The
        // result code is ignored; the permission is checked afresh and the outcome stored.
        if (requestCode == 12307) {
            PreferenceStore.setRecordPermission(PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Entries exist only when showFragment was called with toMainColor true; popping one
        // restores the hidden parent. onThemeChanged ignores its argument, so null just re-applies
        // the status bar.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            onThemeChanged(null);
        } else {
            // With nothing stacked, back leaves for the video MainActivity;
            // FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the task to the top and closes
            // the activities above it.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AndroidUtil.end(this);
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // A null item leaves the previous background in place.
        if (event.getItem() != null) {
            ImageRequest request = new ImageRequest(event.getItem());
            request.setStyle(2);
            request.setPlaceholder(R.drawable.default_musicplay_album);
            ImageLoader.display(skinImage, request);
        }
    }

    @Override
    @Subscribe
    public void onThemeChanged(Theme theme) {
        // The same non-light status bar is requested whatever the theme, so theme changes and back
        // pops all end in one state.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    public void openAlbum(MediaSet mediaSet) {
        ActivityAlbumMusic.start(this, mediaSet);
    }

    /**
     * The current container fragment is hidden rather than removed, so it keeps its views and
     * state. The four animations are enter, exit, pop-enter and pop-exit. Only toMainColor adds
     * the step to the back stack; otherwise back leaves the activity and the added fragment stays
     * in place.
     */
    public void showFragment(BaseFragment fragment, boolean toMainColor) {
        BaseFragment parent = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.top_in, R.anim.fade_out, R.anim.fade_in, R.anim.top_out);
        if (parent != null) {
            transaction.hide(parent);
        }
        transaction.add(R.id.container, fragment, fragment.getClass().getName());
        if (toMainColor) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * The visualizer page was selected: it captures with the record permission, asked for here
     * when it is not held.
     */
    public void onVisualizerShown() {
        checkRecordPermission();
    }

    /**
     * The album-art effect captures with the record permission; it runs only when that is held.
     */
    public boolean canShowEffect() {
        return PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS);
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the request and
     * returns false, and the answer arrives later through onPermissionsGranted,
     * onPermissionsDenied or onActivityResult.
     */
    public boolean checkRecordPermission() {
        if (!PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
            PermissionDialogConfig dialogParams = PermissionUtil.createDialogConfig(this);
            dialogParams.title = getString(R.string.permission_title);
            dialogParams.message = getString(R.string.permission_record_ask);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            dialogParams.positiveColor = theme.getAccentColor();
            dialogParams.negativeColor = theme.getAccentColor();
            PermissionHelper.request(new PermissionRequest(DialogAction.newInstance(this), RECORD_AUDIO_PERMISSIONS, 12307, new BookmarkUpdateEvent(this, dialogParams)));
            return false;
        } else {
            PreferenceStore.setRecordPermission(true);
            return true;
        }
    }

    /**
     * Shows the "ask again" message through PermissionDeniedHandler with the same request code
     * 12307, which onActivityResult matches when control comes back.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PermissionDialogConfig dialogParams = PermissionUtil.createDialogConfig(this);
        dialogParams.title = getString(R.string.permission_title);
        dialogParams.message = getString(R.string.permission_record_ask_again);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        dialogParams.positiveColor = theme.getAccentColor();
        dialogParams.negativeColor = theme.getAccentColor();
        new PermissionDeniedHandler(this, new BookmarkUpdateEvent(this, dialogParams), 12307).handle();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The grant callback is re-checked against the full permission array, and any permission
        // still missing is handled as a denial.
        if (PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
            PreferenceStore.setRecordPermission(true);
        } else {
            onPermissionsDenied(requestCode, perms);
        }
    }
}
