package app.lyricview;

import com.prisario.music.model.lrc.view.LyricView;

/**
 * What a {@link LyricView} shows for a lyric result.
 */
public interface LyricDisplay {
    void show(LyricView lyricView);
}
