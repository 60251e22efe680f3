/*
 * Lets the user either set a security question and answer or check the stored answer, depending on
 * the key_operation_type extra. With type 1 the saved question is shown read-only and only the
 * answer is checked against MyApplication.dataManager. With any other type, including the default
 * 0, both fields are filled in and then saved. The outcome goes back to the caller through
 * setResult before the screen ends. A popup list, built on first use, offers the stock questions
 * from a string array.
 */
package com.prisario.videoyoutube.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.view.skin.ColorLinearLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.KeyboardUtil;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

	EditText questionEdit;
	private EditText answerEdit;
	ArrayAdapter questionAdapter;
	PopupWindow questionPopup;

	private int operationType;
	private boolean fromSettings;
	private String[] questions;

	/**
	 * Sets the alpha of the whole activity window through its layout attributes; the question
	 * picker dims it to 0.8 when the popup opens.
	 */
	public final void setWindowAlpha(float alpha) {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = alpha;
		window.setAttributes(wl);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// When opened from settings, backing out sets no OK result, and the settings screen ends
		// only on OK.
		if (!fromSettings) {
			setResult(Activity.RESULT_OK);
		}
		AndroidUtil.end(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.secrecy_back:
			onBackPressed();
			break;

		case R.id.secrecy_button:
			String question = questionEdit.getText().toString().trim();
			String answer = answerEdit.getText().toString().trim();
			// type 1 verifies the stored answer, any other type saves a new question and answer
			if (operationType == 1) {
				// Both strings are trimmed and compared exactly, so case matters; an empty answer
				// is rejected before any comparison.
				String ans = MyApplication.dataManager.getSecurityAnswer();
				if (TextUtils.isEmpty(answer)) {
					ToastUtil.show(this, R.string.input_error);
				} else if (!answer.equals(ans)) {
					ToastUtil.show(this, R.string.secrecy_failed);
				} else {
					// Success returns RESULT_OK with key_verify_state set to "OK" for the caller
					// to read.
					Intent data = new Intent();
					data.putExtra("key_verify_state", "OK");
					setResult(Activity.RESULT_OK, data);
					AndroidUtil.end(this);
				}
			} else {
				if (TextUtils.isEmpty(question)) {
					ToastUtil.show(this, R.string.input_error);
				} else if (TextUtils.isEmpty(answer)) {
					ToastUtil.show(this, R.string.input_error);
				} else {
					// Saving needs both trimmed fields to be non-empty; question and answer are
					// stored, then RESULT_OK is returned without extras.
					ToastUtil.show(this, R.string.secrecy_successed);
					MyApplication.dataManager.setSecurityQuestion(question);
					MyApplication.dataManager.setSecurityAnswer(answer);
					setResult(Activity.RESULT_OK);
					AndroidUtil.end(this);
				}
			}
			break;

		case R.id.secrecy_more:
			KeyboardUtil.hideKeyboard(questionEdit, this);
			// The popup and its adapter are built on the first tap and reused after that; its
			// width is questionEdit's measured width, so it lines up with the field it drops from.
			if (questionPopup == null) {
				ListView listView = new ListView(getApplicationContext());
				questionAdapter = new ArrayAdapter(this, R.layout.fragment_safe_security_question_item, questions);
				listView.setAdapter(questionAdapter);
				listView.setDividerHeight(0);

				// The final true makes the popup focusable, and with a background set and outside
				// touches on, a tap elsewhere dismisses it.
				questionPopup = new PopupWindow(listView, questionEdit.getMeasuredWidth(),
						WindowManager.LayoutParams.WRAP_CONTENT, true);
				questionPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				questionPopup.setTouchable(true);
				questionPopup.setOutsideTouchable(true);

				questionPopup.setOnDismissListener(new PopupDismissListener(this));

				listView.setOnItemClickListener(new QuestionItemClickListener(this));
			}

			setWindowAlpha(0.8f);
			questionPopup.showAsDropDown(questionEdit);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_safe_security_question);

		// On Lollipop and later the status bar is made transparent and content is laid out under
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);

			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		initActionBarMargin();

		// Both extras have defaults: a missing type gives 0, the set mode, and a missing flag
		// means not from settings.
		operationType = getIntent().getIntExtra("key_operation_type", 0);
		fromSettings = getIntent().getBooleanExtra("key_is_from_setting", false);

		questions = getResources().getStringArray(R.array.secrecy_question_array);

		findViewById(R.id.secrecy_back).setOnClickListener(this);
		findViewById(R.id.secrecy_button).setOnClickListener(this);

		TextView tipText = (TextView) findViewById(R.id.secrecy_text);
		questionEdit = (EditText) findViewById(R.id.secrecy_eridtext_01);
		answerEdit = (EditText) findViewById(R.id.secrecy_eridtext_02);
		ColorLinearLayout moreView = (ColorLinearLayout) findViewById(R.id.secrecy_more);
		moreView.setOnClickListener(this);

		// In check mode the question is filled from storage and locked, and the picker is hidden,
		// so only the answer can be typed.
		if (operationType == 1) {
			tipText.setText(R.string.secrecy_tip_1);
			questionEdit.setText(MyApplication.dataManager.getSecurityQuestion());
			questionEdit.setEnabled(false);
			questionEdit.setFocusable(false);
			moreView.setVisibility(View.GONE);
		} else {
			tipText.setText(R.string.secrecy_tip_0);
		}
	}
}
