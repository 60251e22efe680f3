/*
 * Holds two MediaSet references, first and second, set once in the constructor and only read
 * afterwards.
 */
package app.model;

import com.prisario.mediaplayer.entity.MediaSet;

public class MediaSetPair {
    private MediaSet first;
    private MediaSet second;

    public MediaSetPair(MediaSet first, MediaSet second) {
        this.first = first;
        this.second = second;
    }

    public MediaSet getSecond() {
        return second;
    }

    public MediaSet getFirst() {
        return first;
    }
}
