/*
 * A guide overlay: the root consumes touches, two sample rows show "0" followed by the song
 * string, and the guide button goes back. While started, the two rows loop in opposite directions,
 * and the animations are cleared in onStop.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import task.TouchConsumer;

import util.ViewUtils;

public class FragmentPlayListGuide extends BaseFragment implements View.OnClickListener {
    public View item1;
    public View item2;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_play_list_guide;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The root's touch listener is a TouchConsumer of type 2.
        view.setOnTouchListener(new TouchConsumer(2));
        item1 = view.findViewById(R.id.gide_item_1);
        item2 = view.findViewById(R.id.gide_item_2);


        // Both sample texts read "0 " plus the song string.
        String songCount = ((BaseActivity) activity).getString(R.string.song);
        ((TextView) view.findViewById(R.id.music_item_extra_1)).setText("0 " + songCount + "");
        ((TextView) view.findViewById(R.id.music_item_artist)).setText("0 " + songCount + "");
        view.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Back is triggered only when ViewUtils allows the click.
        if (ViewUtils.isClickAllowed()) {
            ((BaseActivity) activity).onBackPressed();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Running animations are cleared before new ones start, so a restart does not stack them.
        item1.clearAnimation();
        item2.clearAnimation();
        // Moves up by the view's own height: the Y target is -1 relative to itself.
        TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1f);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        // A repeat count of -1 means it repeats without end, each run lasting 1500 ms after a 2000
        // ms start offset.
        animation1.setRepeatCount(-1);
        animation1.setDuration(1500);
        animation1.setStartOffset(2000);

        // The mirror of animation1: it moves down by the view's own height.
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1f);
        animation2.setInterpolator(new AccelerateDecelerateInterpolator());
        animation2.setDuration(1500);
        animation2.setRepeatCount(-1);
        animation2.setStartOffset(2000);

        // item1 slides down and item2 slides up, so the two rows appear to swap places.
        item1.startAnimation(animation2);
        item2.startAnimation(animation1);
    }

    @Override
    public final void onStop() {
        // Animations are cleared before super.onStop, so none keeps running while the fragment is
        // stopped.
        item1.clearAnimation();
        item2.clearAnimation();
        super.onStop();
    }
}
