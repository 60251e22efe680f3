package com.prisario.base.activity;

/**
 * Dismisses a dialog once its screen is resumed. Two with the same tag are equal, so a dismiss
 * that is already waiting is not queued twice.
 */
public class DismissRunnable implements Runnable {
    private final BDialog<?> dialog;
    private final String tag;

    public DismissRunnable(BDialog<?> dialog, String tag) {
        this.dialog = dialog;
        this.tag = tag;
    }

    @Override
    public void run() {
        dialog.dismissImmediately();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DismissRunnable && ((DismissRunnable) o).tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
