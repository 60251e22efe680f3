package host.media;

import android.graphics.Bitmap;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * Stand-in for the GPU side of android.view.TextureView, which Robolectric lacks: there is no
 * hardware layer, so getBitmap returns null there, never so on a device showing a video. A
 * Robolectric shadow whose getBitmap(width, height) gives a frame of that size (black, as no video
 * is decoded on the host). Registered in robolectric.properties; it lives with the tests because it
 * needs Robolectric's own classes.
 */
@Implements(TextureView.class)
public class ShadowFrameTextureView extends ShadowView {

    @Implementation
    protected Bitmap getBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
