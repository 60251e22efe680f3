/*
 * Helpers for a MediaPlayer: picking a progress timer step from a duration, and choosing how to
 * open an item's data source.
 */
package app.player;

import android.content.ContentUris;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.IOException;

import util.AndroidVersion;
import app.util.AppContext;
import app.util.Logger;

public class MediaPlayerUtils {
	/**
	 * Longer media gets a coarser step: below 30000 gives 100, 45000 gives 300, 90000 gives 600,
	 * and 120000 or more gives 1000. The first assignment is always overwritten.
	 */
	public static int getProgressStep(int nMax) {
		int nTimerInterval = 100;
		if (nMax < 30000)
			nTimerInterval = 100;
		else if (nMax < 60000)
			nTimerInterval = 300;
		else if (nMax < 120000)
			nTimerInterval = 600;
		else
			nTimerInterval = 1000;
		return nTimerInterval;
	}

	public static void setDataSource(MediaPlayer player, MediaItem mediaItem) throws IOException {
		// Unreadable files are opened through the media store instead
		if (AndroidVersion.isScopedStorage() && !new File(mediaItem.getPath()).canRead()) {
			try {
				Uri mediaUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaItem.getId());
				player.setDataSource(AppContext.getInstance().getContext(), mediaUri);
				return;
			} catch (Exception e) {
				Logger.logError("MediaNativeUtil", e);
			}
		}
		String path = mediaItem.getPath();
		// Document-tree paths are opened as a content Uri; any other path is passed to MediaPlayer
		// as it is.
		if (path.contains("com.android.externalstorage.documents/tree/")) {
			player.setDataSource(AppContext.getInstance().getContext(), Uri.parse(path));
		} else {
			player.setDataSource(path);
		}
	}
}
