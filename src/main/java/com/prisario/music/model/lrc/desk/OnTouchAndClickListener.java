package com.prisario.music.model.lrc.desk;

/**
 * Receives the drags and taps of the desktop lyrics drag handle (DeskLrcDragLayout).
 */
public interface OnTouchAndClickListener {
}
