/*
 * Lets the user choose the lock style (number or pattern) and when the lock applies
 * (TYPE_IMMEDIATELY, TYPE_AFTER or TYPE_LEAVE), and set or reset security info. refreshState reads
 * PlayerSettings, selects one icon per group and sets the security label. Each click either writes
 * a setting and calls refreshState, or starts LockActivity with request code 2020, whose OK result
 * also calls refreshState. On resume, if PlaybackResumeTimer.enabled is set, an unlock prompt
 * opens first, and cancelling it closes this screen with a cancelled result.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.util.ShareUtils;
import app.lock.LeaveType;
import app.media.AppConstants;
import app.media.PlayerSettings;
import app.playback.PlaybackResumeTimer;
import theme.Theme;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView lockImmediateIcon;
    private ImageView lockLaterIcon;
    private ImageView lockLeaveIcon;
    private ImageView numberLockIcon;
    private ImageView patternLockIcon;
    private TextView securityText;

    /**
     * Style 1 selects the number icon and any other value selects pattern. Timing checks the
     * immediate and after values and falls back to leave for anything else, so exactly one of the
     * three timing icons is selected.
     */
    private void refreshState() {
        if (PlayerSettings.getInstance().getLockStyle() == 1) {
            numberLockIcon.setSelected(true);
            patternLockIcon.setSelected(false);
        } else {
            numberLockIcon.setSelected(false);
            patternLockIcon.setSelected(true);
        }
        if (PlayerSettings.getInstance().getNewLockImmediately() == LeaveType.TYPE_IMMEDIATELY.getValue()) {
            lockImmediateIcon.setSelected(true);
            lockLaterIcon.setSelected(false);
            lockLeaveIcon.setSelected(false);
        } else if (PlayerSettings.getInstance().getNewLockImmediately() == LeaveType.TYPE_AFTER.getValue()) {
            lockImmediateIcon.setSelected(false);
            lockLaterIcon.setSelected(true);
            lockLeaveIcon.setSelected(false);
        } else {
            lockImmediateIcon.setSelected(false);
            lockLaterIcon.setSelected(false);
            lockLeaveIcon.setSelected(true);
        }
        // The label offers a reset when full account info exists, and the initial setup otherwise.
        if (ShareUtils.hasFullAccountInfo()) {
            securityText.setText(R.string.reset_secrecy);
        } else {
            securityText.setText(R.string.secrecy_setting);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Views tagged Setting_Arrow_Right get a white arrow in dark themes and a colorful one
        // otherwise. Returning true marks the tag as handled; other tags go to the base class.
        if ("Setting_Arrow_Right".equals(tag)) {
            ((ImageView) view).setImageResource(theme.isDarkTheme() ? R.drawable.video_setting_arrow_right_white : R.drawable.video_setting_arrow_right_colorful);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2020 is the request code of every LockActivity launch in onClick; a successful result
        // refreshes the icons and label.
        if (requestCode == 2020 && resultCode
                == Activity.RESULT_OK) {
            refreshState();
        }
        // leave the screen when the unlock prompt was cancelled
        if (requestCode == AppConstants.requestCodeFirst && resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK to the caller, the same as the toolbar back button does.
        setResult(Activity.RESULT_OK);
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_password_layout:
                LockActivity.startReset(this, 2020);
                return;
            case R.id.change_security_layout:
                // Full account info decides whether LockActivity resets the existing security info
                // or sets new info.
                if (ShareUtils.hasFullAccountInfo()) {
                    LockActivity.startResetSecurity(this, 2020);
                    return;
                } else {
                    LockActivity.startSetSecurity(this, 2020);
                    return;
                }
            case R.id.lock_immediately_layout:
                // Each timing option writes and refreshes only when it differs from the stored
                // value, so tapping the option already selected does nothing.
                if (PlayerSettings.getInstance().getNewLockImmediately() != LeaveType.TYPE_IMMEDIATELY.getValue()) {
                    PlayerSettings.getInstance().setNewLockImmediately(LeaveType.TYPE_IMMEDIATELY.getValue());
                    refreshState();
                    return;
                }
                return;
            case R.id.lock_later_layout:
                if (PlayerSettings.getInstance().getNewLockImmediately() != LeaveType.TYPE_AFTER.getValue()) {
                    PlayerSettings.getInstance().setNewLockImmediately(LeaveType.TYPE_AFTER.getValue());
                    refreshState();
                    return;
                }
                return;
            case R.id.lock_leave_layout:
                if (PlayerSettings.getInstance().getNewLockImmediately() != LeaveType.TYPE_LEAVE.getValue()) {
                    PlayerSettings.getInstance().setNewLockImmediately(LeaveType.TYPE_LEAVE.getValue());
                    refreshState();
                    return;
                }
                return;
            case R.id.number_lock_style_layout:
                // Number style needs a stored hide password and pattern style needs a stored safe
                // password. When the needed password is empty, LockActivity is started with
                // request code 2020 instead of changing the style.
                if (!TextUtils.isEmpty(PlayerSettings.getInstance().getHidePassword())) {
                    PlayerSettings.getInstance().setLockStyle(1);
                    refreshState();
                    return;
                }
                LockActivity.startOther(this, 2020);
                return;
            case R.id.pattern_lock_style_layout:
                if (!TextUtils.isEmpty(PlayerSettings.getInstance().getSafePassword())) {
                    PlayerSettings.getInstance().setLockStyle(0);
                    refreshState();
                    return;
                }
                LockActivity.startOther(this, 2020);
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for unlock again on every resume while the flag is set; the result is handled in
        // onActivityResult.
        if (PlaybackResumeTimer.enabled) {
            startActivityForResult(new Intent(this, LockActivity.class), AppConstants.requestCodeFirst);
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, getString(R.string.security_settings), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecuritySettingActivity.this.setResult(Activity.RESULT_OK);
                AndroidUtil.end(SecuritySettingActivity.this);
            }
        });
        findViewById(R.id.pattern_lock_style_layout).setOnClickListener(this);
        this.patternLockIcon = findViewById(R.id.pattern_lock_style_icon);
        findViewById(R.id.number_lock_style_layout).setOnClickListener(this);
        this.numberLockIcon = findViewById(R.id.number_lock_style_icon);
        findViewById(R.id.lock_immediately_layout).setOnClickListener(this);
        this.lockImmediateIcon = findViewById(R.id.lock_immediately_icon);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        this.lockLaterIcon = findViewById(R.id.lock_later_icon);
        findViewById(R.id.change_security_layout).setOnClickListener(this);
        this.lockLeaveIcon = findViewById(R.id.lock_leave_icon);
        findViewById(R.id.lock_leave_layout).setOnClickListener(this);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        this.securityText = findViewById(R.id.change_security_text);
        findViewById(R.id.change_password_layout).setOnClickListener(this);
        // If isLockImmediately is set and isLockUpdate is not, the timing becomes immediate and
        // isLockUpdate is set, so this conversion happens only once.
        if (PlayerSettings.getInstance().isLockImmediately() && !PlayerSettings.getInstance().isLockUpdate()) {
            PlayerSettings.getInstance().setNewLockImmediately(LeaveType.TYPE_IMMEDIATELY.getValue());
            PlayerSettings.getInstance().setLockUpdate(true);
        }
        // Must run after every icon and the label are found, because refreshState uses each of
        // them.
        refreshState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_security_settings;
    }
}
