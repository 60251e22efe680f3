/*
 * Keeps only the audio tracks from a MediaPlayer track list. Each track is stored under its
 * position in the original array, so a key is a player track index and an index is a position
 * among the stored audio tracks. setTrackInfos rebuilds the set and the selection, and the getters
 * convert between keys and indexes. With no audio tracks, the count is 0 and the index lookups
 * return null, -1 or a negative index.
 */
package app.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseArray;

import app.util.Logger;

public class AudioTrackInfo {

    /**
     * Keys are positions in the array given to setTrackInfos; SparseArray keeps them in ascending
     * order, so valueAt and keyAt walk the audio tracks in player order.
     */
    private SparseArray<MediaPlayer.TrackInfo> trackInfos = new SparseArray<>();
    private int selectedTrackKey;
    private int preferredTrackKey;

    public MediaPlayer.TrackInfo getTrackInfo(int index) {
        if (index < 0 || index >= getTrackCount())
            return null;
        return trackInfos.valueAt(index);
    }

    /**
     * Returns a negative value when the selected key is not among the stored audio tracks, for
     * example a video track's key.
     */
    public int getSelectedTrackIndex() {
        return trackInfos.indexOfKey(this.selectedTrackKey);
    }

    public int getSelectedTrackKey() {
        return selectedTrackKey;
    }

    /**
     * Maps a position among the audio tracks back to the player's track index, for example index 0
     * to key 1 when track 0 is video.
     */
    public int getTrackKey(int index) {
        if (index >= 0 && index < getTrackCount())
            return trackInfos.keyAt(index);
        return -1;
    }

    public int getPreferredTrackKey() {
        return preferredTrackKey;
    }

    public int getTrackCount() {
        return trackInfos.size();
    }

    public void setSelectedTrackKey(int selectedTrackKey) {
        this.selectedTrackKey = selectedTrackKey;
    }

    public void setPreferredTrackKey(int trackKey) {
        if (preferredTrackKey >= 0 && trackInfos.indexOfKey(trackKey) >= 0) {
            this.preferredTrackKey = trackKey;
        }
    }

    public void setTrackInfos(MediaPlayer.TrackInfo[] trackInfo, int selectedTrackKey) {
        if (Logger.DEBUG)
            Log.e("AudioTrackInfo", "setTrackInfo: " + selectedTrackKey);
        // The old tracks are dropped before the new selection is set, so a null array leaves no
        // tracks and only the given key.
        trackInfos.clear();
        this.selectedTrackKey = selectedTrackKey;
        if (null != trackInfo) {
            for (int i = 0; i < trackInfo.length; i++) {
                MediaPlayer.TrackInfo info = trackInfo[i];
                if (null == info)
                    continue;
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    // A key of -1 means no selection was given, so the first audio track is
                    // chosen: for [video, audio, audio] the keys are 1 and 2, the selected key
                    // becomes 1, and getSelectedTrackIndex returns 0.
                    if (this.selectedTrackKey == -1)
                        this.selectedTrackKey = i;
                    trackInfos.put(i, info);
                }
            }
        }
    }
}
