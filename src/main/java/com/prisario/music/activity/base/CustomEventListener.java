package com.prisario.music.activity.base;

/**
 * Receives the app's custom events that a screen hands to its fragments and dialogs
 * ({@link com.prisario.base.activity.BActivity#dispatchEvent(Object)}).
 */
public interface CustomEventListener {
    void onCustomEvent(Object event);
}
