package com.prisario.music.activity.base;

/**
 * A screen whose back presses pass through a {@link BackPressCallback}.
 */
public interface BackPressCallbackHolder {

    /** Returns true when the press was consumed; false lets the default handling run. */
    boolean onHandleBackPressed();
}
