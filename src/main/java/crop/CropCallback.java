package crop;

import android.graphics.Bitmap;

import com.prisario.crop.view.GestureCropImageView;
import com.prisario.mediaplayer.entity.MediaItem;

import app.player2.MusicQueue;

/**
 * By type: 15 - gives every updated song of the play queue the artwork at the path (the artwork
 * chosen for a whole set); 8 - takes the picture decoded for the crop screen into its crop image.
 */
public class CropCallback implements MusicQueue.ItemUpdater<MediaItem> {
    private final String artworkPath;
    private final GestureCropImageView imageView;
    private final int type;

    public CropCallback(String artworkPath, int type) {
        this.artworkPath = artworkPath;
        this.imageView = null;
        this.type = type;
    }

    public CropCallback(GestureCropImageView imageView, int type) {
        this.artworkPath = null;
        this.imageView = imageView;
        this.type = type;
    }

    @Override
    public void update(MediaItem existingItem, MediaItem updatedItem) {
        existingItem.artworkPath = artworkPath;
    }

    /** The picture is decoded: it goes into the crop image, and the crop screen stops loading. */
    public void onBitmapLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.transformImageListener.onLoadComplete();
    }

    public void onFailure(Exception e) {
        imageView.transformImageListener.onLoadFailure(e);
    }
}
