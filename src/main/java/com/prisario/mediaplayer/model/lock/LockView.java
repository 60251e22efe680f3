package com.prisario.mediaplayer.model.lock;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.PlayerSettings;
import app.playback.PlayerCallback;
import free.online.hd.video.player.R;
import lock.LockManager;
import theme.Theme;
import theme.ThemeManager;

/**
 * Entry of the private folder's password. In verify mode the entry is checked against the stored
 * password and the listener's onStarted follows a match. In input mode a new password is typed
 * twice; when both agree it is stored and the listener's onPaused follows.
 */
public class LockView extends LinearLayout implements View.OnClickListener {

    private final TextView prompt;
    private final EditText input;
    private final Button confirm;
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
        resetInput();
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
    }

    @Override
    public void onClick(View v) {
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
