package com.prisario.crop.view;

/**
 * Hands the crop image's ratio to the overlay of the same UCropView.
 */
public class CropBoundsListener implements GestureCropImageView.CropBoundsChangeListener {
    private final UCropView cropView;

    public CropBoundsListener(UCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onCropAspectRatioChanged(float cropRatio) {
        cropView.overlayView.setTargetAspectRatio(cropRatio);
    }
}
