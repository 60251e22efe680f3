package com.prisario.music.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.playback.PlaybackResumeTimer;
import app.playback.PlayerCallback;

import com.prisario.mediaplayer.model.lock.LockView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import lock.LockManager;

import com.lb.library.ToastUtil;

/**
 * The activity itself is the LockView's verify-complete listener; onPaused serves as the
 * completion callback.
 */
public class ResetPasswordActivity extends BaseActivity implements PlayerCallback {

	private CustomToolbarLayout toolbarLayout;
	private LockView lockView;

	private void initViews() {
		toolbarLayout = findViewById(R.id.custom_toolbar_layout);
		toolbarLayout.setup(this, getString(R.string.pattern_reset_pwd));
		lockView = findViewById(R.id.lock_view);
		// Handed to LockManager on a later main-loop pass, after initViews has returned.
		lockView.post(new Runnable() {
			@Override
			public void run() {
				LockManager.getInstance().setLockView(lockView);
			}
		});
		lockView.setOnVerifyCompleteListener(this);
		lockView.reset();
	}

	/**
	 * The result reaches the caller's onActivityResult under requestCode, with RESULT_OK set in
	 * onPaused.
	 */
	public static void start(BaseActivity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ResetPasswordActivity.class), requestCode);
	}

	@Override
	public void onStarted() {
		// not used
	}

	@Override
	public void onPaused() {
		// Completion path: show the success toast, report RESULT_OK, clear
		// PlaybackResumeTimer.enabled, then end.
		ToastUtil.show(this, R.string.pwd_modify_success);
		setResult(RESULT_OK);
		PlaybackResumeTimer.enabled = false;
		AndroidUtil.end(this);
	}

	@Override
	protected void initView(View mRoot, Bundle savedInstanceState) {
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_activity_resetpassword_layout;
	}

}
