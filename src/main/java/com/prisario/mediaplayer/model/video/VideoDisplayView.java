/*
 * Renders an on-video status strip with remaining playback time, wall-clock time and battery
 * level. The constructor inflates the layout, widens its side margins on notched screens and
 * places it at the top or not according to PlayerSettings. While attached, the view listens on the
 * event bus for IntHolder progress events. On each event it computes the remaining time from the
 * current item's duration in VideoPlaybackController and rechecks three PlayerSettings show-flags
 * to decide which parts are visible. Battery values are not read here; they arrive from outside
 * through updateBattery.
 */
package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bus.EventBus;
import bus.Subscribe;

import com.prisario.music.activity.base.BaseActivity;

import app.holder.IntHolder;

import free.online.hd.video.player.R;

import app.media.FormatUtils;
import app.media.PlayerSettings;
import app.media.VideoScreen;

import notch.NotchInfo;
import notch.NotchManager;

import app.player2.VideoPlaybackController;

import util.ScreenUtils;
import util.TimeFormatUtil;

public class VideoDisplayView extends FrameLayout {
    private LinearLayout rootLayout;
    private TextView remainingText;
    private TextView batteryText;
    private ImageView batteryImage;
    private TextView timeText;

    public VideoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_video_display_view, this);
        rootLayout = findViewById(R.id.display_root_layout);
        NotchInfo notchInfo = NotchManager.getInstance().getNotchInfo();
        // Notch margins apply only when the context is a BaseActivity and the notch manager
        // reports a notch for it; otherwise the inflated margins stay.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (notchInfo != null && notchInfo.hasNotch(baseActivity)) {
                LayoutParams layoutParams = (LayoutParams) rootLayout.getLayoutParams();
                // Both side margins take the status bar height, so the content clears a notch on
                // whichever side it sits.
                int rightMargin = ScreenUtils.getStatusBarHeight(context);
                layoutParams.rightMargin = rightMargin;
                layoutParams.leftMargin = rightMargin;
                rootLayout.setLayoutParams(layoutParams);
            }
        }
        remainingText = findViewById(R.id.remaining_text);
        batteryText = findViewById(R.id.battery_text);
        batteryImage = findViewById(R.id.battery_image);
        timeText = findViewById(R.id.time_text);
        // The show-top setting decides whether the strip is placed against the top edge.
        VideoScreen.setGravityTop(rootLayout, PlayerSettings.getInstance().isShowTop());
    }

    /**
     * Maps a percentage to an icon in steps of ten using integer division. A level of 57 gives 5
     * and the 50 icon; levels 0 to 19 both use the 10 icon; 100 gives 10 and the full icon. A
     * quotient outside 0 to 10, such as from 110 or -15, matches no case and leaves the current
     * image unchanged.
     */
    private void updateBatteryImage(int level, boolean charging) {
        switch (level / 10) {
            case 0:
            case 1:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_10 : R.drawable.ic_battery_10);
                break;
            case 2:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_20 : R.drawable.ic_battery_20);
                break;
            case 3:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_30 : R.drawable.ic_battery_30);
                break;
            case 4:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_40 : R.drawable.ic_battery_40);
                break;
            case 5:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_50 : R.drawable.ic_battery_50);
                break;
            case 6:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_60 : R.drawable.ic_battery_60);
                break;
            case 7:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_70 : R.drawable.ic_battery_70);
                break;
            case 8:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_80 : R.drawable.ic_battery_80);
                break;
            case 9:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_90 : R.drawable.ic_battery_90);
                break;
            case 10:
                batteryImage.setImageResource(charging ? R.drawable.ic_battery_charging_full : R.drawable.ic_battery_full);
                break;
        }
    }

    public void updateBattery(int level, boolean charging) {
        // The text shows the raw level with a percent sign, whether or not an icon case matched.
        batteryText.setText(level + "%");
        updateBatteryImage(level, charging);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().register(this);
        // Runs one refresh with the current position right after registering, so the strip is
        // filled without waiting for the first progress event.
        onMusicProgressChanged(IntHolder.create(VideoPlaybackController.getInstance().getCurrentPosition()));
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder intHolder) {
        if (PlayerSettings.getInstance().isShowRemaining()) {
            // Remaining time is the current item's duration minus the event's position, shown with
            // a leading minus. For example, a duration of 600000 ms at position 150000 ms displays
            // "-" followed by formatTime(450000).
            remainingText.setText("-" + FormatUtils.formatTime(VideoPlaybackController.getInstance().getCurrentItem().getDuration() - intHolder.getValue()));
            remainingText.setVisibility(VISIBLE);
            // This makes the battery text visible, but the battery block below runs afterwards and
            // has the final say on its visibility.
            batteryText.setVisibility(VISIBLE);
        } else {
            remainingText.setVisibility(GONE);
        }
        if (PlayerSettings.getInstance().isShowCurrentTime()) {
            // The clock text is refreshed only when this method runs, so it advances with progress
            // events and with the refresh on attach.
            timeText.setText(TimeFormatUtil.format(System.currentTimeMillis(), "HH:mm"));
            timeText.setVisibility(VISIBLE);
        } else {
            timeText.setVisibility(GONE);
        }
        if (PlayerSettings.getInstance().isShowBattery()) {
            batteryText.setVisibility(VISIBLE);
            batteryImage.setVisibility(VISIBLE);
        } else {
            batteryText.setVisibility(GONE);
            batteryImage.setVisibility(GONE);
        }
    }
}
