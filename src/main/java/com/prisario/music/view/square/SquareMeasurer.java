package com.prisario.music.view.square;

/**
 * Measures a square view: the callers' name for {@link SquareHelper.Measurer}.
 */
public final class SquareMeasurer {

    private SquareMeasurer() {
    }

    /** Returns the width and height measure specs to use. */
    public interface Callback extends SquareHelper.Measurer {
    }
}
