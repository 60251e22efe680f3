package com.prisario.music.model.lrc.desk;

/**
 * Receives the touches of the desktop lyrics root layout (DeskLrcRootLayout).
 */
public interface OnActionListener {
}
