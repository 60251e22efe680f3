/*
 * The layout passes each configuration change it receives to at most one listener, after
 * FrameLayout has handled the change itself.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a listener when the configuration (orientation, screen size) changes.
 */
public class ConfigurationFrameLayout extends FrameLayout {

    /** Hears of configuration changes of the layout. */
    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    /**
     * Holds a single listener: setting another replaces it, and null stops the callbacks.
     */
    private OnConfigurationChangedListener onConfigurationChangedListener;

    public ConfigurationFrameLayout(Context context) {
        super(context);
    }

    public ConfigurationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        this.onConfigurationChangedListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The base class runs first, so the listener hears of the change only after the view has
        // handled it.
        super.onConfigurationChanged(newConfig);
        if (onConfigurationChangedListener != null) {
            onConfigurationChangedListener.onConfigurationChanged(newConfig);
        }
    }
}
