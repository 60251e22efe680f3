/*
 * Handles an incoming video view intent: creation hands the intent to ad handling, then initView
 * either routes it through ActivityRouter or first asks for media permissions under request code
 * 12306. The grant callback, the deny callback and onActivityResult for 12306 all lead back to the
 * same choice: route the intent when access is present, otherwise ask again or finish. Once
 * routing is done, an IntentResultEvent from the bus picks the next screen and ends this activity.
 */
package com.prisario.music.activity.video;

import com.lb.library.permission.PermissionHelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import dialog.PermissionDialogConfig;

import free.online.hd.video.player.R;

import permission.PermissionUtil;

import java.util.List;

import bookmark.BookmarkUpdateEvent;

import permissiondialog.PermissionDeniedHandler;
import com.lb.library.permission.PermissionRequest;

import router.ActivityRouter;

import bus.Subscribe;

import app.util.AppContext;
import util.ViewUtils;

import dialogaction.DialogAction;

import intents.IntentResultEvent;

import lifecycle.ActivityInit;

public class VideoPlayIntentActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.layout_video_play_splash_activity;
    }

    @Override
    public final boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        ActivityInit.onActivityCreate(this);
        app.ads.util.AdManager.handleViewIntent(getIntent());
        // The hide-ad extra is handled only when this is not the first activity and startupDone is
        // still false. Setting the flag stops later launches from repeating this while the flag
        // stays true.
        if (!isFirstActivity() && !(AppContext.getInstance().startupDone)) {
            app.ads.util.AdManager.handleHideAdExtra(getIntent());
            AppContext.getInstance().startupDone = true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // When PermissionUtil.isAccessGranted holds, the intent is routed at once and the media
        // permissions are never checked.
        if (PermissionUtil.isAccessGranted(this)) {
            ActivityRouter.route(this, getIntent());
            return;
        }
        // Permissions are requested only when at least one media permission is missing. When all
        // are held, the else branch routes the intent directly.
        if (!PermissionHelper.hasPermissions(this, PermissionUtil.getMediaPermissions())) {
            PermissionDialogConfig config = PermissionUtil.createDialogConfig(this);
            // On API 33 (TIRAMISU) and later, the rationale text is replaced with the after-T
            // message.
            if (ViewUtils.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU))
                config.message = getResources().getString(R.string.permission_video_ask_after_T);
            String[] permissions = PermissionUtil.getMediaPermissions();
            DialogAction target = DialogAction.newInstance(this);
            BookmarkUpdateEvent uiResponder = new BookmarkUpdateEvent(target.getContext(), config);
            // Request code 12306 must match the checks in onActivityResult and the deny handler.
            // If one of them changes alone, results stop being recognised.
            PermissionHelper.request(
                    new PermissionRequest(target, permissions, 12306, uiResponder));
        }
        else {
            ActivityRouter.route(this, getIntent());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12306) {
            // Either check is enough to route; without both, the activity finishes instead of
            // routing with no access.
            if (PermissionUtil.isAccessGranted(this) || PermissionHelper.hasPermissions(this, PermissionUtil.getMediaPermissions())) {
                ActivityRouter.route(this, getIntent());
            }
            else {
                finish();
            }
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // The two access checks are tried in turn and both lead to routing. If neither holds, the
        // grant is handled as a denial.
        if (PermissionUtil.isAccessGranted(this)) {
            ActivityRouter.route(this, getIntent());
        }
        else if (PermissionHelper.hasPermissions(this, PermissionUtil.getMediaPermissions())) {
            ActivityRouter.route(this, getIntent());
        }
        else {
            onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // If access was gained in the meantime, no denial dialog is shown.
        if (PermissionUtil.isAccessGranted(this)) {
            return;
        }
        PermissionDialogConfig config = PermissionUtil.createDialogConfig(this);
        // On API 33 and later the message gets a second line with the welcome tip, added after a
        // newline.
        if (ViewUtils.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU))
            config.message = getResources().getString(R.string.permission_video_ask_after_T) + "\n" +
                    getResources().getString(R.string.welcome_permission_tip);
        BookmarkUpdateEvent uiResponder = new BookmarkUpdateEvent(this, config);
        new PermissionDeniedHandler(this, uiResponder, 12306).handle();
    }

    @Subscribe
    public void onIntentResult(IntentResultEvent event) {
        // Result 0 only ends the activity. Result 1 opens the video player or MainActivity,
        // depending on isVideo, and then ends. Result 2 shows a toast, opens MainActivity and
        // ends. Any other code leaves the activity open.
        switch (event.resultCode) {
            case 0:
                AndroidUtil.end(this);
                break;
            case 1:
                if (event.data.isVideo()) {
                    VideoPlayActivity.launchVideo(this, true, false);
                }
                else {
                    AndroidUtil.start(this, MainActivity.class);
                }
                AndroidUtil.end(this);
                break;
            case 2:
                ViewUtils.showToast(getApplicationContext(), R.string.music_not_scanned);
                AndroidUtil.start(this, MainActivity.class);
                AndroidUtil.end(this);
                break;
        }
    }

}
