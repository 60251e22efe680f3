package app.lyricview;

import android.view.View;

import com.prisario.music.model.lrc.view.LyricView;

/**
 * Shows a hint text in place of lyrics; with a listener the hint is clickable.
 */
public class TextLyricDisplay implements LyricDisplay {
    private final String text;
    private final View.OnClickListener listener;

    public TextLyricDisplay(String text) {
        this(text, null);
    }

    public TextLyricDisplay(String text, View.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    @Override
    public void show(LyricView lyricView) {
        lyricView.showHint(text, listener);
    }
}
