/*
 * Runs the pattern lock screen: lockMode 0 checks a drawn pattern against the saved one, while
 * modes 1 and 2 take a new pattern twice and save it when both draws match. After success,
 * finishWithResult decides by fromType whether to return RESULT_OK or first open QuestionActivity,
 * whose result onActivityResult handles under request codes 1019, 1049 and 1507. A countdown held
 * by DataInitializer can disable input, and this activity registers itself as its lock listener.
 */
package com.prisario.videoyoutube.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisario.ads.AdManager;
import com.prisario.ads.config.request.AdRequestBuilder;
import com.prisario.videoyoutube.actions.ItemHider;
import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.mode.DataInitializer;
import com.prisario.videoyoutube.mode.LockListener;
import com.prisario.videoyoutube.model.MusicItem;
import com.prisario.videoyoutube.model.VideoItem;
import com.prisario.videoyoutube.view.LockPattern;
import com.prisario.videoyoutube.view.PatternListener;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

public class LockActivity extends BaseActivity implements View.OnClickListener, LockListener, PatternListener {
	
	LockPattern lockPattern;
	TextView statusText;
	private TextView forgetText;
	/**
	 * Comes from the "key_from_type" extra, default 0; onActivityResult sets it to 2 after a
	 * recovery so the next saved pattern ends the screen directly.
	 */
	private int fromType;
	private MusicItem musicItem;
	private VideoItem videoItem;
	private String savedPassword;
	/**
	 * Pattern from the first creation pass; the second pass must equal it.
	 */
	private String firstInput = "";
	/**
	 * Wrong verify attempts; reset by onPatternCleared and after a recovery.
	 */
	int errorCount;
	private String savedAnswer;
	boolean unlock = false;
	private int lockMode; //0 = Confirm Mode, 1 = Change Mode 1st, 2 = Change Mode 2nd.
	
	/**
	 * show or hide the label
	 */
	private void showWhat() {
		if (lockMode == 1 || lockMode == 2) {
			forgetText.setVisibility(View.GONE);
		} else {
			forgetText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Chooses what follows a successful pattern. fromType 4 after a new pattern opens
	 * QuestionActivity under request 1019; fromType 0 after a new pattern does the same under
	 * 1049, returns without action in mode 1, and in mode 0 clears MyApplication.exitAll before
	 * returning RESULT_OK. Every other combination returns RESULT_OK and ends, e.g. fromType 2
	 * after the forget flow.
	 */
	private void finishWithResult() {
		if (fromType == 4 && lockMode == 2) {
			Intent questionIntent = new Intent(this, QuestionActivity.class);
			questionIntent.putExtra("key_operation_type", 0);
			startActivityForResult(questionIntent, 1019);
		} else {
			if (fromType == 0) {
				if (lockMode == 2){
					Intent questionIntent = new Intent(this, QuestionActivity.class);
					questionIntent.putExtra("key_operation_type", 0);
					startActivityForResult(questionIntent, 1049);
					return;
				} if (lockMode != 0){
					return;
				}
				MyApplication.exitAll = false;
			}
			setResult(RESULT_OK);
			AndroidUtil.end(this);
		}
	}
	@Override
	public final void onCountdown(long pos) {
		if (statusText != null) {
			// pos is in milliseconds and shown as whole seconds, e.g. 29500 shows 29.
			statusText.setText(this.getString(R.string.retry_second, String.valueOf(pos / 1000L)));
		}
	}
	@Override
	public final void onPatternComplete(String password) {
		switch (lockMode) {
		case 0: //Verify Password Mode
			// A mismatch counts toward five tries: after the third miss the message shows 5 - 3 =
			// 2 left, and from the fifth on a plain mismatch message is shown instead;
			// PatternRetryTask runs 800 ms later.
			if (password.equals(savedPassword)) {
				lockPattern.clearPattern();
				finishWithResult();
			} else {
				lockPattern.showError();
				errorCount++;
				if (errorCount < 5) {
					statusText.setText(this.getString(R.string.pwd_not_match_02, String.valueOf(5 - this.errorCount)));
				} else {
					statusText.setText(R.string.pwd_not_match_01);
				}
				statusText.postDelayed(new PatternRetryTask(this), 800L);
			}
			break;
		case 1: //Create Password Mode. This is for the 1st Pass.
			// The first draw is only kept; nothing is saved until the second pass matches.
			this.firstInput = password;
			this.lockPattern.clearPattern();
			this.lockMode = 2;
			this.statusText.setText(R.string.safe_lock_text_02);
			break;
		case 2: //Create Password Mode. This is for the 2nd Pass.
			if (password.equals(firstInput)) {
				lockPattern.clearPattern();
				ToastUtil.show(this, R.string.pwd_save_success);
				// Stored before finishWithResult runs with lockMode still 2, which is the state
				// its question branches test.
				MyApplication.dataManager.setPassword(password);
				finishWithResult();
				
			} else {
				lockPattern.showError();
				// A mismatch restarts creation from the first pass; ConfirmRetryTask runs 800 ms
				// later.
				lockMode = 1; //Back to the 1st pass
				statusText.setText(R.string.pwd_not_match_01);
				statusText.postDelayed(new ConfirmRetryTask(this), 800L);
			}
			break;
		}
	}
	@Override
	public final void onPatternCleared() {
		errorCount = 0; //Reset
		lockPattern.clearPattern(); //Reset
		lockPattern.setInputEnabled(true); //Accept
		statusText.setText(R.string.safe_lock_text_01);
		DataInitializer.getInstance().reset();
	}
	@Override
	public final void onPatternTooShort(int length) {
		// Only draws of fewer than 4 points are rejected, e.g. 3 points shows the error while 4 or
		// more does nothing here; PatternShortTask runs 800 ms later.
		if (length < 4) {
			lockPattern.showError();
			statusText.setText(R.string.least_draw_four_point);
			statusText.postDelayed(new PatternShortTask(this), 800L);
		}
	}
	
	/**
	 * Results other than RESULT_OK leave the screen as it is. Request 1049 follows a new pattern
	 * with fromType 0: with both question and answer saved the screen returns -1, which equals
	 * RESULT_OK; otherwise the new pattern is cleared and creation starts again.
	 */
	@Override
	protected void onActivityResult(int ret, int resp, Intent result) {
		super.onActivityResult(ret, resp, result);
		if (ret == 1049) {
			if (resp == Activity.RESULT_OK) {
				String pattern = MyApplication.dataManager.getQuestion();
				String answer = MyApplication.dataManager.getAnswer();
				if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(answer)) {
					setResult(-1);
					AndroidUtil.end(this);
				}else{
					MyApplication.dataManager.setPassword((String) null);
					lockMode = 1; //Pattern 1st
					statusText.setText(R.string.safe_lock_text_01);
					showWhat();
				}
				
			}
		} else if (ret == 1507) {
			if (resp == Activity.RESULT_OK) {
				// Only a returned "key_verify_state" counts as a successful recovery; it clears
				// the errors and the countdown state and switches to creating a new pattern with
				// fromType 2.
				if (result != null && result.getStringExtra("key_verify_state") != null) {
					unlock = true;
					errorCount = 0;
					lockPattern.clearPattern();
					lockPattern.setInputEnabled(true); //Enable the locker
    				DataInitializer.getInstance().reset();
					fromType = 2;
					lockMode = 1;
					statusText.setText(R.string.safe_lock_text_03);
					showWhat();
				}
			}
		} else if (ret == 1019) {
			if (resp == Activity.RESULT_OK) {
				String pattern = MyApplication.dataManager.getQuestion();
				String answer = MyApplication.dataManager.getAnswer();
				if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(answer)) {
					// The music item takes priority when both extras were given, and the screen
					// then ends. Without a saved question and answer, the pattern is cleared and
					// the screen ends with an error toast.
					if (this.musicItem != null) {
						ItemHider.hide(this, this.musicItem, app);
					} else if (this.videoItem != null) {
						ItemHider.hide(this, this.videoItem);
					}
					AndroidUtil.end(this);
				} else {
					MyApplication.dataManager.setPassword((String) null);
					ToastUtil.show(this, R.string.hide_error_2);
					AndroidUtil.end(this);
				}
				
			}
		}
	}
	@Override
	public void onBackPressed() {
		AndroidUtil.end(this);
	}

	@Override
	public void onClick(View inView) {
		switch(inView.getId()){
		case R.id.safe_lock_back:
			
			AndroidUtil.end(this);
			break;
		case R.id.safe_lock_forget:
			Intent question = new Intent(this, QuestionActivity.class);
			// Operation type 1 here, against 0 for the requests in finishWithResult; the answer
			// comes back under 1507.
			question.putExtra("key_operation_type", 1);
			this.startActivityForResult(question, 1507);
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.fragment_safe_password);
		DataInitializer.getInstance().setLockListener(this);
		
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(Integer.MIN_VALUE);
			window.clearFlags(67108864);
			window.setStatusBarColor(0); //Transparent
			getWindow().getDecorView().setSystemUiVisibility(1280);
		}
		initActionBarMargin();
		
		View backView = findViewById(R.id.safe_lock_back);
		backView.setOnClickListener(this);
		
		statusText = (TextView) findViewById(R.id.safe_lock_text);
		forgetText = (TextView) findViewById(R.id.safe_lock_forget);
		forgetText.setOnClickListener(this);
		lockPattern = (LockPattern) findViewById(R.id.safe_lock_lockview);
		lockPattern.setPatternListener(this);
		Intent intent = getIntent();
		
		if (intent != null) {
			this.fromType = intent.getIntExtra("key_from_type", 0);
			this.videoItem = (VideoItem) intent.getSerializableExtra("key_video_item");
			this.musicItem = (MusicItem) intent.getSerializableExtra("key_music_item");

		}
		
		// Only fromType 0 can verify, and only when both a password and an answer are stored; any
		// other fromType always starts by creating a pattern.
		if (this.fromType == 0) {
			savedPassword = MyApplication.dataManager.getPassword();
			savedAnswer = MyApplication.dataManager.getAnswer();
			if (savedPassword != null && savedAnswer != null) {
				this.lockMode = 0;
			} else {
				this.lockMode = 1; //Pattern 1st
			}
		} else {
			this.lockMode = 1;
		}
		showWhat();
		
		// Input starts disabled if DataInitializer reports a countdown in progress;
		// onPatternCleared and a recovery enable it again.
		if (DataInitializer.getInstance().isCountingDown()) {
			lockPattern.setInputEnabled(false);
		}
		
		//Show Interstitial Ad
		if (savedInstance == null) {
			AdManager.create(new AdRequestBuilder().setKey("ADMOB_INTERSTITIAL_MAIN")).show(this);
		} 
	}

}
