package com.prisario.music.activity.video;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionHelper;
import com.prisario.adv.base.BaseAppOpenLoadingActivity;
import com.prisario.music.activity.base.StartupRunnable;

import app.ads.util.AdManager;
import app.ads.util.MediaPermissions;
import app.util.AppContext;
import executor.ThreadPool;

import free.online.hd.video.player.R;

/**
 * The launcher. It asks for the media permissions, then opens the home screen, or the screen that
 * this app forwarded here (KEY_TARGET_CLASS_NAME) with the intent it was opened with. Without the
 * permissions it closes and no home screen opens.
 */
public class WelcomeActivity extends BaseAppOpenLoadingActivity {

    /** Same key as BaseActivity.KEY_TARGET_CLASS_NAME. */
    private static final String KEY_TARGET_CLASS_NAME = "KEY_TARGET_CLASS_NAME";

    private static final int REQUEST_MEDIA_PERMISSIONS = 10001;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public long getTimeoutMillis() {
        return 5000L;
    }

    @Override
    public void startLoading() {
        if (PermissionHelper.hasPermissions(this, MediaPermissions.getMediaPermissions())) {
            openTarget();
        } else {
            // The wait for the answer does not count towards the loading timeout.
            resumeBlocked = true;
            loadingTimer.pause();
            ActivityCompat.requestPermissions(this, MediaPermissions.getMediaPermissions(), REQUEST_MEDIA_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_MEDIA_PERMISSIONS) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            openTarget();
        } else {
            AndroidUtil.end(this);
        }
    }

    /** Runs the start-up work, then opens the forwarded screen or the home screen, and closes. */
    private void openTarget() {
        loadingTimer.pause();
        Intent fromIntent = getIntent();
        AppContext.getInstance().startupDone = true;
        AdManager.handleHideAdExtra(fromIntent);
        ThreadPool.getExecutor().execute(new StartupRunnable(this, 0));
        String target = fromIntent == null ? null : fromIntent.getStringExtra(KEY_TARGET_CLASS_NAME);
        if (target != null && target.equals(AppContext.getInstance().forwardedTarget)) {
            Intent intent = new Intent(fromIntent);
            intent.removeExtra(KEY_TARGET_CLASS_NAME);
            intent.setFlags(fromIntent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            intent.setClassName(this, target);
            startActivity(intent);
        } else {
            AndroidUtil.start(this, MainActivity.class);
        }
        AndroidUtil.end(this);
    }
}
