package artwork;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.audio.AudioController;
import app.mediastore.MediaDatabase;

import bus.EventBus;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;

import event.MusicListChangedEvent;

import executor.BackgroundExecutor;

/**
 * Changes the artwork chosen for a song's album or for a set: the picture's path (a file, or a
 * picture's address on the net) is stored in the database, the play queue takes it over, and the
 * lists reload.
 */
public final class ArtworkUtil {

    private ArtworkUtil() {
    }

    /** The file path behind a picked image, or null when the provider does not give one. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Stores the new artwork (null resets it to the embedded one). With applyAll the songs of the
     * album, artist or genre take it over in the play queue too.
     */
    public static void setArtwork(final AlbumData albumData, final String path) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                albumData.setPath(path);
                MediaDatabase.updateAlbumData(albumData);
                if (albumData.applyAll) {
                    MediaSet set = new MediaSet(albumData.getSetId(), albumData.getName());
                    AudioController.getInstance().updateItemsAlbum(
                            MediaDatabase.getItemsInSet(0, set, false), albumData);
                } else {
                    AudioController.getInstance().updateAlbum(albumData);
                }
                EventBus.getDefault().post(MusicListChangedEvent.create(1, albumData.getSetId()));
            }
        });
    }

    /** Uses a picture found on the net as the artwork. */
    public static void setAlbumArt(AlbumData albumData, String url) {
        setArtwork(albumData, url);
    }

    /** Shows the drawable with corners of the given radius, as a page background. */
    public static void loadBackground(android.widget.ImageView view, int drawableRes, int radius) {
        view.setImageResource(drawableRes);
        view.setClipToOutline(true);
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View v, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
    }

    /** Shows the drawable as a round album picture. */
    public static void loadAlbumArt(android.widget.ImageView view, int drawableRes) {
        view.setImageResource(drawableRes);
        view.setClipToOutline(true);
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View v, android.graphics.Outline outline) {
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        });
    }
}
