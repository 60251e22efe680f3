/*
 * Offers two security entries: one opens LockActivity with key_from_type 1 under request 1600, the
 * other opens QuestionActivity flagged as from settings under request 1601. If either returns
 * RESULT_OK, this screen ends as well. Any other result leaves it open.
 */
package com.prisario.videoyoutube.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

public class SafeSettingsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These request codes must match the ones passed to startActivityForResult in onClick.
		if ((requestCode == 1600 || requestCode == 1601)
				&& resultCode == Activity.RESULT_OK) {
			AndroidUtil.end(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.settings_back:
			AndroidUtil.end(this);
			break;

		case R.id.settings_item_01:
			Intent intent = new Intent(this, LockActivity.class);
			intent.putExtra("key_from_type", 1);
			startActivityForResult(intent, 1600);
			break;

		case R.id.settings_item_02:
			Intent question = new Intent(this, QuestionActivity.class);
			// No key_operation_type is sent, so QuestionActivity falls back to type 0 and sets a
			// new question and answer instead of checking the old one.
			question.putExtra("key_is_from_setting", true);
			startActivityForResult(question, 1601);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_safe_security_settings);

		findViewById(R.id.settings_back).setOnClickListener(this);
		findViewById(R.id.settings_item_01).setOnClickListener(this);
		findViewById(R.id.settings_item_02).setOnClickListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);

			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		initActionBarMargin();
	}
}
