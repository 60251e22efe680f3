/*
 * Keeps the VideoDisplay passed to create in a final field that getSource returns, and the private
 * constructor makes create the only entry point.
 */
package app.holder;

import app.player.VideoDisplay;

public class SourceHolder {
    private final VideoDisplay source;

    private SourceHolder(VideoDisplay source) {
        this.source = source;
    }

    public static SourceHolder create(VideoDisplay source) {
        return new SourceHolder(source);
    }

    public VideoDisplay getSource() {
        return source;
    }
}
