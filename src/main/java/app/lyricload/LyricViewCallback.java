package app.lyricload;

import app.lyricdata.LyricResult;
import app.lyricview.LyricDisplay;
import app.lyricview.TextLyricDisplay;

import com.prisario.music.model.lrc.view.LyricView;

import free.online.hd.video.player.R;

/**
 * Loads lyrics into a {@link LyricView}. The view remembers the request it waits for, so a late
 * result for an older request is dropped; subclasses choose what a result shows.
 */
public class LyricViewCallback implements LyricCallback {
    private final LyricView lyricView;

    public LyricViewCallback(LyricView lyricView) {
        this.lyricView = lyricView;
    }

    @Override
    public boolean shouldLoad(LyricRequest request) {
        lyricView.setTag(request);
        return true;
    }

    @Override
    public void onLoadStart(LyricRequest request) {
        lyricView.showHint(lyricView.getContext().getString(R.string.searching), null);
    }

    @Override
    public void onLyricLoaded(LyricRequest request, LyricResult result) {
        if (request.equals(lyricView.getTag())) {
            buildDisplay(lyricView, result).show(lyricView);
        }
    }

    /** What the result shows; the default display unless a subclass picks another. */
    public LyricDisplay buildDisplay(LyricView lyricView, LyricResult result) {
        return buildDefaultDisplay(lyricView, result);
    }

    /** The lyrics when there are any, otherwise the "no lyrics" hint. */
    public LyricDisplay buildDefaultDisplay(LyricView lyricView, final LyricResult result) {
        if (result.hasLyric()) {
            return new LyricDisplay() {
                @Override
                public void show(LyricView view) {
                    view.setLyric(result.getText(), result.getTrack());
                }
            };
        }
        return new TextLyricDisplay(lyricView.getContext().getString(R.string.no_lrc_1));
    }
}
