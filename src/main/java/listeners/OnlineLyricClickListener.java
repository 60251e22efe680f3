package listeners;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityOnlineLyric;

/**
 * The clicks of the online lyric list: 0 the toolbar's back arrow, 1 "search more lyrics", which
 * opens the web lyric search for the song as request 1.
 */
public class OnlineLyricClickListener implements View.OnClickListener {
    private final ActivityOnlineLyric activity;
    private final int action;

    public OnlineLyricClickListener(ActivityOnlineLyric activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            activity.onBackPressed();
        } else {
            Intent intent = new Intent(activity, ActivityLrcNetSearch.class);
            intent.putExtra("KEY_MUSIC", activity.mediaItem);
            intent.putExtra("KEY_MUSIC_NAME", activity.musicName);
            activity.startActivityForResult(intent, 1);
        }
    }
}
