package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.media.MusicPreferences;
import free.online.hd.video.player.R;

/**
 * One row of the settings: a title, an optional summary, tips on the right and, for a switch
 * (pi_checkable), its on/off state shown as the view's selected state. A switch with a pi_key
 * keeps its state in MusicPreferences under that key (pi_default until stored). With a change
 * listener, a click flips the switch, stores it and tells the listener; without one, the click
 * listener decides and the row shows the stored value again afterwards.
 */
public class PreferenceItemView extends LinearLayout {

    public interface PreferenceChangeListener {
        void onPreferenceChanged(PreferenceItemView item, boolean isChecked);
    }

    private final TextView summaryView;
    private final TextView tipsView;
    private final SwitchCompat switchView;
    private final String key;
    private boolean defaultValue;
    private PreferenceChangeListener changeListener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        key = a.getString(R.styleable.PreferenceItemView_pi_key);
        defaultValue = a.getBoolean(R.styleable.PreferenceItemView_pi_default, false);
        boolean checkable = a.getBoolean(R.styleable.PreferenceItemView_pi_checkable, false);
        String title = a.getString(R.styleable.PreferenceItemView_pi_title);
        String summary = a.getString(R.styleable.PreferenceItemView_pi_summary);
        a.recycle();

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTag("itemTextColor");
        texts.addView(titleView);
        summaryView = new TextView(context);
        summaryView.setText(summary);
        summaryView.setTag("itemTextExtraColor");
        summaryView.setVisibility(summary == null ? GONE : VISIBLE);
        texts.addView(summaryView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tipsView = new TextView(context);
        tipsView.setTag("itemTextExtraColor");
        addView(tipsView);
        switchView = new SwitchCompat(context);
        switchView.setClickable(false);
        switchView.setFocusable(false);
        switchView.setVisibility(checkable ? VISIBLE : GONE);
        addView(switchView);
        refresh(true);
    }

    public void setOnPreferenceChangedListener(PreferenceChangeListener listener) {
        this.changeListener = listener;
    }

    /** The value a keyed switch has until one is stored. */
    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        refresh(true);
    }

    /** Shows the state again; fromStore reads a keyed switch's stored value first. */
    public void refresh(boolean fromStore) {
        if (fromStore && key != null) {
            setSelected(MusicPreferences.getSharedInstance().getBoolean(key, defaultValue));
        } else {
            setSelected(isSelected());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (switchView != null) {
            switchView.setChecked(selected);
        }
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setTips(int resId) {
        tipsView.setText(resId);
    }

    /** Shows the text as the summary under the title. */
    public void setSummeryOn(String summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(VISIBLE);
    }

    @Override
    public boolean performClick() {
        if (changeListener != null) {
            boolean checked = !isSelected();
            setSelected(checked);
            if (key != null) {
                MusicPreferences.getSharedInstance().putBoolean(key, checked);
            }
            changeListener.onPreferenceChanged(this, checked);
        }
        boolean handled = super.performClick();
        if (changeListener == null && key != null) {
            refresh(true);
        }
        return handled;
    }
}
