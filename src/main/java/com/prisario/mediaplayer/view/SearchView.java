/*
 * Provides a search bar that inflates its own layout and caps the query at 120 characters. On
 * construction it focuses the field, opens the keyboard and colours itself from the current theme.
 * Each text change goes to the listener's onQueryTextChange and shows or hides the clear button,
 * which empties the field. The search or done key sends the whole text to onQueryTextSubmit. The
 * listener's boolean results are not used, and text changes before a listener is set reach no one.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import app.ads.util.ColorUtils;
import app.util.EditTextUtil;
import com.lb.library.KeyboardUtil;
import util.ViewUtil;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    private ImageView closeButton;
    private EditText editText;
    private QueryTextListener queryListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this with attachToRoot true makes the layout's views children of this view,
        // so the findViewById calls below find them. The layout must use these Material library
        // ids.
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);
        closeButton = findViewById(com.google.android.material.R.id.search_close_btn);
        editText = findViewById(com.google.android.material.R.id.search_src_text);
        EditTextUtil.setMaxLength(editText, 120);
        closeButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.requestFocus(0);
        editText.setOnEditorActionListener(this);
        // The keyboard is requested during construction, as soon as the view is created.
        KeyboardUtil.showKeyboard(editText, context);
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    private void submitQuery() {
        // Sends the text exactly as typed, untrimmed and possibly empty.
        String query = this.editText.getText().toString();
        if (this.queryListener != null) {
            this.queryListener.onQueryTextSubmit(query);
        }
    }

    private void applyTheme(Theme theme) {
        int textColor = theme.getTextColor();
        this.editText.setTextColor(textColor);
        this.editText.setHintTextColor(theme.getHintColor());
        // Alpha 77 of 255 is about 30% for the selection highlight. The plate behind the field
        // uses 26, about 10%, so the text and the hint stay readable on it.
        this.editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getHighlightColor(), 77));
        ViewUtil.setBackgroundColor(findViewById(com.google.android.material.R.id.search_plate), androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 26));
        ImageViewCompat.setImageTintList(closeButton, ColorStateList.valueOf(theme.getTextColor()));
        ViewUtil.setTintColor(closeButton, ColorUtils.withAlpha(0, theme.getAccentColor()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Text set through the returned field still passes through this view's watcher, so the
     * listener and the clear button stay in step.
     */
    public EditText getEditText() {
        return this.editText;
    }

    @Override
    public void onClick(View v) {
        if (v == this.closeButton) {
            // Clearing goes through onTextChanged, so the listener receives an empty query and the
            // button hides itself.
            this.editText.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the action to default handling as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            submitQuery();
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null sequence is treated as empty, so the listener always gets a string.
        if (s == null) {
            s = "";
        }
        if (this.queryListener != null) {
            this.queryListener.onQueryTextChange(s.toString());
        }
        // INVISIBLE rather than GONE keeps the button's space, so the field's width does not
        // change as text appears or disappears.
        this.closeButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Replaces any earlier listener. Null stops all callbacks.
     */
    public void setOnQueryTextListener(QueryTextListener listener) {
        this.queryListener = listener;
    }

    public interface QueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }
}
