package y2;

import android.graphics.RectF;

import com.prisario.crop.view.OverlayView;
import com.prisario.crop.view.UCropView;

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
