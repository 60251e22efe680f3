package r8;

import android.view.View;

import com.prisario.music.activity.convertMp3.ActivitySelectVideoToMp3;

/** The toolbar's back arrow of the video-to-MP3 picker (R8 click listener): goes back. */
public final class a_2 implements View.OnClickListener {
    private final ActivitySelectVideoToMp3 activity;
    private final int which;

    public a_2(ActivitySelectVideoToMp3 activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
