package com.prisario.music.view.square;

/**
 * Ratios for the square views' setSquare.
 */
public final class SquareRatios {

    private SquareRatios() {
    }

    /**
     * A ratio sizing as {@link SquareHelper#ratio(int, float)} does.
     */
    public static SquareRatio create(int mode, float ratio) {
        return new SquareRatio(SquareHelper.ratio(mode, ratio));
    }

    /**
     * One mode and ratio.
     */
    public static final class SquareRatio implements SquareHelper.Measurer {
        private final SquareHelper.Measurer measurer;

        private SquareRatio(SquareHelper.Measurer measurer) {
            this.measurer = measurer;
        }

        @Override
        public int[] measure(int width, int height) {
            return measurer.measure(width, height);
        }
    }
}
