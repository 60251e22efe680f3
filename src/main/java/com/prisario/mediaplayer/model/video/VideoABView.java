/*
 * Shows and edits an A/B repeat range for video playback, using the shared VideoPlaybackController
 * singleton as its state. The constructor inflates the layout, gives both set-buttons a rounded
 * background in the theme accent color and fills the A and B labels. The same label refresh runs
 * whenever the event bus delivers a BoolFlag while the view is attached. Tapping A or B stores the
 * current position as the range start or end after checking it against the other bound, and
 * setting B also turns on the controller's video-mode flag that gates the labels. The close button
 * calls activity.setPlayerFlag(false).
 */
package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bus.Subscribe;

import bus.EventBus;

import com.prisario.music.activity.video.VideoPlayActivity;

import app.holder.BoolFlag;

import free.online.hd.video.player.R;

import app.media.FormatUtils;

import app.player2.VideoPlaybackController;

import theme.ThemeManager;

import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;

public class VideoABView extends FrameLayout implements View.OnClickListener {
    private TextView textRepeatA;
    private TextView textRepeatB;
    private ImageView imageRepeatA;
    private ImageView imageRepeatB;
    private LinearLayout rootLayout;
    private VideoPlayActivity activity;

    public VideoABView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view can only be inflated with a VideoPlayActivity as its context;
        // any other context throws ClassCastException here.
        activity = (VideoPlayActivity) context;
        inflate(context, R.layout.layout_video_ab_view, this);
        textRepeatA = findViewById(R.id.text_repeat_a);
        textRepeatB = findViewById(R.id.text_repeat_b);
        findViewById(R.id.image_close).setOnClickListener(this);
        imageRepeatA = findViewById(R.id.image_repeat_a);
        imageRepeatA.setOnClickListener(this);
        imageRepeatB = findViewById(R.id.image_repeat_b);
        imageRepeatB.setOnClickListener(this);
        rootLayout = findViewById(R.id.display_root_layout);
        setLeftLayout(rootLayout);
        int color = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(5f);
        gradientDrawable.setColor(color);
        // Both buttons get the same GradientDrawable instance as their background.
        imageRepeatA.setBackground(gradientDrawable);
        imageRepeatB.setBackground(gradientDrawable);
        // Fills the labels once at construction, before any bus event arrives; with the
        // controller's video-mode flag off, both labels start blank.
        onABRepeatStateChange(BoolFlag.create(VideoPlaybackController.getInstance().isVideoMode()));
    }

    @Subscribe
    public void onABRepeatStateChange(BoolFlag intHolder) {
        // When the flag is true, the labels show the stored range start and end as formatted
        // times; when it is false, both are cleared to empty text.
        textRepeatA.setText(intHolder.getFlag() ? FormatUtils.formatTime(VideoPlaybackController.getInstance().getRangeStart()) : "");
        textRepeatB.setText(intHolder.getFlag() ? FormatUtils.formatTime(VideoPlaybackController.getInstance().getRangeEnd()) : "");
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration is tied to attachment and undone on detach, so bus events reach this view
        // only while it is in a window.
        EventBus.getInstance().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                activity.setPlayerFlag(false);
                break;
            case R.id.image_repeat_a:
                // Setting A is refused only when video mode is on and the current position lies
                // past the stored end. With end 30000 ms and position 45000 ms, the tap is
                // rejected with the mode on and accepted with it off.
                if (VideoPlaybackController.getInstance().isVideoMode() && VideoPlaybackController.getInstance().getCurrentPosition() > VideoPlaybackController.getInstance().getRangeEnd()) {
                    ToastUtil.show(activity, R.string.player_ab_repeat_error_msg1);
                } else {
                    VideoPlaybackController.getInstance().setRangeStart(VideoPlaybackController.getInstance().getCurrentPosition());
                    textRepeatA.setText(FormatUtils.formatTime(VideoPlaybackController.getInstance().getCurrentPosition()));
                }
                break;
            case R.id.image_repeat_b:
                // B must not lie before A. With start 20000 ms, a position of 15000 ms shows the
                // error toast and leaves the range unchanged; an equal position is accepted.
                if (VideoPlaybackController.getInstance().getRangeStart() > VideoPlaybackController.getInstance().getCurrentPosition()) {
                    ToastUtil.show(activity, R.string.player_ab_repeat_error_msg);
                } else {
                    textRepeatB.setText(FormatUtils.formatTime(VideoPlaybackController.getInstance().getCurrentPosition()));
                    VideoPlaybackController.getInstance().setRangeEnd(VideoPlaybackController.getInstance().getCurrentPosition());
                    // Turning video mode on after the end is stored makes the label refresh and
                    // the A-side check use the range from then on.
                    VideoPlaybackController.getInstance().setVideoMode(true);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the orientation-dependent margin after a configuration change such as
        // rotation.
        if (rootLayout != null) {
            setLeftLayout(rootLayout);
        }
    }

    /**
     * Sets the given layout's right margin to 36 dp in portrait and 100 dp in any other
     * orientation. The layout's params must be FrameLayout.LayoutParams, or the cast fails.
     */
    public void setLeftLayout(LinearLayout layout) {
        boolean vertical = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        params.rightMargin = DensityUtil.dp2px(activity, vertical ? 36 : 100);
        layout.setLayoutParams(params);
    }
}
