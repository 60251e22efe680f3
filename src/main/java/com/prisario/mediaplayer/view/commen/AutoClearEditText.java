/*
 * Shows the clear icon as the end compound drawable only while the field holds text, refreshing it
 * after each edit through a TextWatcher. Releasing a touch over the icon area at the right edge
 * empties the text, which hides the icon again.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import free.online.hd.video.player.R;

/**
 * An edit field with a clear button at its end while it holds text; a tap on the button empties
 * it.
 */
public class AutoClearEditText extends AppCompatEditText {

    private final Drawable clearIcon;

    public AutoClearEditText(Context context) {
        this(context, null);
    }

    public AutoClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style as the default, so the field looks like a plain
        // EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.ad_close);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Text set by the super constructor arrives before the watcher is added, so the icon state
        // is set once here.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable end = getText() != null && getText().length() > 0 ? clearIcon : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, end, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // The hit area spans the icon's width inside the right padding, and only a release counts
        // as a tap.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getIntrinsicWidth()) {
            // This empties the field and fires afterTextChanged, which removes the icon.
            setText("");
            // Consumed, so the EditText does not also handle this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
