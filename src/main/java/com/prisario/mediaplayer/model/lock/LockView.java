package com.prisario.mediaplayer.model.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.video.QuestionActivity;

import app.ads.util.ShareUtils;
import app.media.AppConstants;
import app.media.PlayerSettings;
import app.playback.PlayerCallback;
import free.online.hd.video.player.R;
import lock.LockManager;
import theme.Theme;
import theme.ThemeManager;

/**
 * Entry of the private folder's password. In verify mode the entry is checked against the stored
 * password and the listener's onStarted follows a match. In input mode a new password is typed
 * twice; when both agree it is stored and the listener's onPaused follows. It starts in verify mode
 * when a password is stored and in input mode otherwise. In verify mode a forgotten password is
 * answered through the security question (QuestionActivity, verify type 1), whose result reaches
 * the hosting activity under AppConstants.requestCodeFifth.
 */
public class LockView extends LinearLayout implements View.OnClickListener {

    private final TextView prompt;
    private final EditText input;
    private final Button confirm;
    private final TextView forgot;
    private PlayerCallback listener;
    private boolean verifying;
    private String firstEntry;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        prompt = new TextView(context);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(this);
        addView(prompt);
        addView(input);
        addView(confirm);
        forgot = new TextView(context);
        forgot.setText(R.string.lock_forgot_password);
        forgot.setOnClickListener(this);
        addView(forgot);
        refreshTheme();
        if (PlayerSettings.getInstance().getSafePassword() == null || PlayerSettings.getInstance().getSafePassword().isEmpty()) {
            resetInput();
        } else {
            startVerify();
        }
    }

    public void setOnVerifyCompleteListener(PlayerCallback listener) {
        this.listener = listener;
    }

    /** Asks for the stored password. */
    public void startVerify() {
        verifying = true;
        clear(R.string.lock_prompt_verify);
    }

    /** Asks for a new password. */
    public void startInput() {
        verifying = false;
        clear(R.string.lock_prompt_new);
    }

    /** Same as startInput: the entry starts over in input mode. */
    public void resetInput() {
        startInput();
    }

    public void reset() {
        startInput();
    }

    /** Takes entries again (true) or refuses them while a wrong-entry wait runs (false). */
    public void setInputEnabled(boolean enabled) {
        input.setEnabled(enabled);
        confirm.setEnabled(enabled);
        if (!enabled) {
            prompt.setText(R.string.lock_prompt_wait);
        }
    }

    /** Colours the texts after the current theme. */
    public void refreshTheme() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        prompt.setTextColor(theme.getTextColor());
        input.setTextColor(theme.getTextColor());
    }

    private void clear(int promptRes) {
        firstEntry = null;
        input.setText("");
        prompt.setText(promptRes);
        forgot.setVisibility(verifying && ShareUtils.hasFullAccountInfo() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == forgot) {
            Intent intent = new Intent(getContext(), QuestionActivity.class);
            intent.putExtra("key_operation_type", 1);
            ((Activity) getContext()).startActivityForResult(intent, AppConstants.requestCodeFifth);
            return;
        }
        String entry = input.getText().toString();
        if (entry.isEmpty()) {
            return;
        }
        if (verifying) {
            if (entry.equals(PlayerSettings.getInstance().getSafePassword())) {
                LockManager.getInstance().unlock();
                if (listener != null) {
                    listener.onStarted();
                }
            } else {
                clear(R.string.lock_prompt_wrong);
                LockManager.getInstance().onWrongEntry();
            }
        } else if (firstEntry == null) {
            firstEntry = entry;
            input.setText("");
            prompt.setText(R.string.lock_prompt_again);
        } else if (firstEntry.equals(entry)) {
            PlayerSettings.getInstance().setSafePassword(entry);
            if (listener != null) {
                listener.onPaused();
            }
        } else {
            clear(R.string.lock_prompt_mismatch);
        }
    }
}
