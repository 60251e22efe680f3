package com.prisario.crop.view;

import android.graphics.RectF;

/**
 * Hands the overlay's crop rect to the crop image of the same UCropView.
 */
public class OverlayChangeListener implements OverlayView.OverlayViewChangeListener {
    private final UCropView cropView;

    public OverlayChangeListener(UCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onCropRectUpdated(RectF cropRect) {
        cropView.cropImageView.setCropRect(cropRect);
    }
}
