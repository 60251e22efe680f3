/*
 * Shows a guide overlay for the play list screen. Two sample rows, each labelled with a zero song
 * count, slide past each other in an endless animation, and the guide button closes the overlay
 * through a back press. The animations run only between onStart and onStop, and the root view
 * consumes every touch so that none reaches the views underneath.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import free.online.hd.video.player.R;

import com.prisario.music.activity.base.BaseFragment;
import app.media.ClickGuard;

public class PlayListGuideFragment extends BaseFragment implements View.OnClickListener {
    private View guideItem1;
    private View guideItem2;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_list_guide;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true claims each touch on the overlay, including taps that would otherwise
        // reach the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        guideItem1 = view.findViewById(R.id.gide_item_1);
        guideItem2 = view.findViewById(R.id.gide_item_2);

        String extra1 = activity.getString(R.string.song);
        TextView textView = view.findViewById(R.id.music_item_extra_1);
        // Both sample rows show "0" followed by the song label, as an empty count.
        textView.setText(String.valueOf("0 " + extra1));
        textView = view.findViewById(R.id.music_item_artist);
        textView.setText(String.valueOf("0 " + extra1));

        view.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    protected void startAnimations() {
        // After 2 s, row 1 moves down by its own height and row 2 up by its own height, every
        // 1.5 s with no end.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation2.setRepeatCount(Animation.INFINITE);
        translateAnimation2.setDuration(1500L);
        translateAnimation2.setStartOffset(2000L);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation1.setDuration(1500L);
        translateAnimation1.setRepeatCount(Animation.INFINITE);
        translateAnimation1.setStartOffset(2000L);
        guideItem1.startAnimation(translateAnimation1);
        guideItem2.startAnimation(translateAnimation2);
    }

    @Override
    public void onClick(View v) {
        // Closes the guide the same way the system back key does, when ClickGuard allows the
        // click.
        if (ClickGuard.check()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first means each start begins again from the two-second offset rather than
        // continuing an old animation.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        startAnimations();
    }

    @Override
    public void onStop() {
        // Animations are cleared on stop, so they do not run while the fragment is not visible.
        guideItem1.clearAnimation();
        guideItem2.clearAnimation();
        super.onStop();

    }
}
