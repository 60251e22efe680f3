/*
 * Runs the privacy lock: a LockView collects a pattern or numeric password, and this activity is
 * registered as its listener. The start methods set mode extras, read by readIntentExtras: reset,
 * reset plus security question setup or reset, or "other" verification. With no mode, this is a
 * plain unlock. onStarted and onPaused choose the next step from those flags. They either finish
 * with RESULT_OK or open QuestionActivity or ResetPasswordActivity, and onActivityResult handles
 * what those return.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.player2.MediaItemTagWriter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;

import java.util.List;

import app.media.AppConstants;
import app.media.PlayerSettings;

import lock.LockManager;

import theme.Theme;

import com.lb.library.ToastUtil;

import app.playback.PlaybackResumeTimer;
import app.playback.PlayerCallback;

import app.hidemedia3.HideMediaUtils;

public class LockActivity extends BaseActivity implements PlayerCallback {

    private LockView lockView;
    private CustomToolbarLayout toolbarLayout;
    private boolean resetMode;
    private boolean resetSecurity;
    private boolean otherMode;
    private boolean setSecurityMode;
    private MediaItem mediaItem;
    private List<MediaItem> mediaItems;

    /**
     * Only sets "reset", so onStarted clears the input and asks for a new password.
     */
    public static void startReset(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * "reset" plus "reset_security" makes onStarted open QuestionActivity with operation type 2.
     */
    public static void startResetSecurity(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        intent.putExtra("reset_security", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * "other" verifies first, then asks for new input without reset titles.
     */
    public static void startOther(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("other", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * "reset" plus "set_security" makes onStarted open QuestionActivity with operation type 0.
     */
    public static void startSetSecurity(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("reset", true);
        intent.putExtra("set_security", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_lock;
    }

    /**
     * Missing flags read as false. The media extras stay null when absent and are only used after
     * a question check succeeds.
     */
    private void readIntentExtras() {
        resetMode = getIntent().getBooleanExtra("reset", false);
        resetSecurity = getIntent().getBooleanExtra("reset_security", false);
        setSecurityMode = getIntent().getBooleanExtra("set_security", false);
        otherMode = getIntent().getBooleanExtra("other", false);
        mediaItem = getIntent().getParcelableExtra(AppConstants.hideMediaKey);
        mediaItems = getIntent().getParcelableArrayListExtra(AppConstants.hideMediasKey);
    }

    private void initViews() {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.video_left_menu_privacy));
        // The verify title wins when in other mode or when account info exists. Otherwise lock
        // style 1 uses the number-password strings and any other style the pattern strings.
        if (otherMode || ShareUtils.hasAccountInfo()) {
            toolbarLayout.setTitle(getString(R.string.lock_pattern_title_verify));
        } else {
            if (PlayerSettings.getInstance().getLockStyle() != 1) {
                toolbarLayout.setTitle(getString(resetMode ? R.string.pattern_reset_pwd : R.string.lock_pattern_title));
            } else {
                toolbarLayout.setTitle(getString(resetMode ? R.string.number_reset_pwd : R.string.lock_password_title));
            }
        }
        lockView = findViewById(R.id.lock_view);
        lockView.setOnVerifyCompleteListener(this);
        // Reset and other modes begin by verifying the current password.
        if (resetMode || otherMode) {
            lockView.startVerify();
        }
        // A countdown is started only when the lock countdown setting is above zero.
        if (PlayerSettings.getInstance().getLockCountDown() > 0) {
            LockManager.getInstance().startCountDown();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        readIntentExtras();
        initViews();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The lock view re-reads theme colors, then postInvalidate redraws it.
        lockView.refreshTheme();
        lockView.postInvalidate();
    }

    @Override
    public void onStarted() {
        if (resetMode) {
            if (resetSecurity || setSecurityMode) {
                Intent intent = new Intent(this, QuestionActivity.class);
                // Opens QuestionActivity with type 0 when setting a question and 2 when resetting;
                // code 2020 brings any result back as RESULT_OK.
                intent.putExtra("key_operation_type", setSecurityMode ? 0 : 2);
                startActivityForResult(intent, 2020);
            } else {
                lockView.resetInput();
                toolbarLayout.setTitle(getString(PlayerSettings.getInstance().getLockStyle() != 1 ? R.string.pattern_reset_pwd : R.string.number_reset_pwd));
            }
        } else {
            if (otherMode) {
                lockView.startInput();
                if (PlayerSettings.getInstance().getLockStyle() != 1) {
                    // This branch runs only when resetMode is false, so the non-reset titles are
                    // always chosen here.
                    toolbarLayout.setTitle(getString(resetMode ? R.string.pattern_reset_pwd : R.string.lock_pattern_title));
                } else {
                    toolbarLayout.setTitle(getString(resetMode ? R.string.number_reset_pwd : R.string.lock_password_title));
                }
            } else {
                // A plain unlock turns off PlaybackResumeTimer and returns RESULT_OK straight
                // away.
                PlaybackResumeTimer.enabled = false;
                finishWithResult();
            }
        }
    }

    @Override
    public void onPaused() {
        // In reset or other mode the flow ends here with RESULT_OK. Otherwise a security question
        // is asked, and its result arrives under requestCodeFourth.
        if (resetMode) {
            ToastUtil.show(this, R.string.pwd_modify_success);
        }
        if (resetMode || otherMode) {
            setResult(RESULT_OK);
            PlaybackResumeTimer.enabled = false;
            AndroidUtil.end(this);
        } else {
            startActivityForResult(new Intent(this, QuestionActivity.class), AppConstants.requestCodeFourth);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.requestCodeFourth) {
            if (resultCode == RESULT_OK) {
                if (mediaItem != null) {
                    // Hides the single item passed in, wrapped as a one-item list.
                    HideMediaUtils.hideMedia(this, MediaItemTagWriter.asList(mediaItem), mediaItem.getMediaType(), false);
                }
                if (mediaItems != null) {
                    // The whole list is hidden with the media type of its first item, so a
                    // non-null list needs at least one element.
                    HideMediaUtils.hideMedia(this, mediaItems, mediaItems.get(0).getMediaType(), false);
                }
                finishWithResult();
                PlaybackResumeTimer.enabled = false;
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled question clears the entered pattern so the user can try again.
                lockView.resetInput();
            }
        } else if (requestCode == AppConstants.requestCodeFifth && resultCode == RESULT_OK) {
            ResetPasswordActivity.start(this, AppConstants.requestCodeSixth);
        } else if (requestCode == 2020) {
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else if (requestCode == AppConstants.requestCodeSixth && resultCode == RESULT_OK) {
            PlaybackResumeTimer.enabled = false;
            // After a password reset succeeds, the lock is released and the caller gets RESULT_OK.
            LockManager.getInstance().unlock();
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // Passes an empty Intent as result data, unlike the RESULT_OK paths that pass none.
        setResult(RESULT_OK, new Intent());
        AndroidUtil.end(this);
    }

    @Override
    public void onBackPressed() {
        // Without full account info and with the question not skipped, both stored passwords are
        // cleared before the caller gets RESULT_CANCELED.
        if (!ShareUtils.hasFullAccountInfo() && !PlayerSettings.getInstance().isQuestionSkip()) {
            PlayerSettings.getInstance().setSafePassword(null);
            PlayerSettings.getInstance().setHidePassword(null);
        }
        setResult(RESULT_CANCELED);
        AndroidUtil.end(this);
    }
}
