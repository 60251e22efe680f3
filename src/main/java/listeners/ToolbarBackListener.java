/*
 * Routes each click on the video-to-MP3 picker's toolbar back arrow to the activity's own back
 * handling.
 */
package listeners;

import android.view.View;

import com.prisario.music.activity.convertMp3.ActivitySelectVideoToMp3;

/** The toolbar's back arrow of the video-to-MP3 picker: goes back. */
public final class ToolbarBackListener implements View.OnClickListener {
    private final ActivitySelectVideoToMp3 activity;
    private final int which;

    public ToolbarBackListener(ActivitySelectVideoToMp3 activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
