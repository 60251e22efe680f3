package listener;

import com.prisario.music.activity.ActivityStatusBarLyrics;

/**
 * Scrolls the status-bar lyric screen's colour list to the selected colour.
 */
public class ColorListScroller implements Runnable {
    private final ActivityStatusBarLyrics activity;
    private final int index;

    public ColorListScroller(ActivityStatusBarLyrics activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.colorList.scrollToPosition(index);
    }
}
