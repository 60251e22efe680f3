package floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.MarqueeTextView;

import app.audio.AudioController;
import app.holder.BoolHolder;
import app.holder.IntHolder;
import app.lyric.LyricLine;
import app.lyricdata.LyricResult;
import app.lyricload.LyricCallback;
import app.lyricload.LyricFetcher;
import app.lyricload.LyricRequest;
import app.util.AppContext;
import audiofx.PreferenceStore;
import bus.EventBus;
import bus.Subscribe;
import event.MusicChangedEvent;
import lyric.LyricSettings;
import permission.PermissionUtil;

/**
 * The status-bar lyric: a one-line overlay over other apps at the top of the screen, placed and
 * styled by its LyricSettings, showing the line being sung of the current song (or its title).
 * It is shown while the setting is on, the overlay permission is granted and music plays (or is
 * paused, when "show when paused" is on).
 */
public class IntentHandler implements LyricCallback, View.OnClickListener {
    public final LyricSettings settings;
    /** The overlay's text view, null while it is not shown. */
    public MarqueeTextView lyricView;
    private WindowManager.LayoutParams params;
    private boolean playing = PreferenceStore.isPlaying();
    private MediaItem item;
    private LyricRequest request;
    private LyricResult result;

    public IntentHandler(LyricSettings settings) {
        this.settings = settings;
        EventBus.getDefault().register(this);
    }

    /** Shows, updates or hides the overlay as the settings and play state say. */
    public void refresh() {
        Context context = AppContext.getInstance().getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        boolean show = settings.enabled && (playing || settings.showPaused) && PermissionUtil.hasOverlayPermission(context);
        if (!show) {
            if (lyricView != null) {
                windowManager.removeView(lyricView);
                lyricView = null;
            }
            return;
        }
        boolean added = lyricView != null;
        if (!added) {
            lyricView = new MarqueeTextView(context, null);
            lyricView.setSingleLine(true);
            lyricView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            lyricView.setSelected(true);
            lyricView.setBackground(new ColorDrawable(0xFF000000));
            lyricView.setOnClickListener(this);
            params = new WindowManager.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.width = (int) (settings.widthRatio * metrics.widthPixels);
        params.x = (int) (settings.xRatio * (metrics.widthPixels - params.width));
        params.y = (int) (settings.getYProgress() * metrics.heightPixels);
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | (settings.clickable ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        lyricView.setTextSize(PermissionUtil.lerp(10.0F, 16.0F, settings.fontSizeRatio));
        lyricView.setTextColor(settings.colorValue);
        lyricView.setGravity(settings.gravity | Gravity.CENTER_VERTICAL);
        lyricView.getBackground().setAlpha((int) (settings.alphaRatio * 51.0F));
        if (added) {
            windowManager.updateViewLayout(lyricView, params);
            showLine();
        } else {
            windowManager.addView(lyricView, params);
            onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        }
    }

    /** A click on the clickable lyric opens the player. */
    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(v.getContext(), MusicPlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Subscribe
    public void onPlayStateChanged(BoolHolder playing) {
        this.playing = playing.getFlag();
        refresh();
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        item = event.getItem();
        result = null;
        if (lyricView != null && item != null) {
            request = new LyricRequest(item);
            LyricFetcher.load(request, this);
        }
        showLine();
    }

    /** Shows the line sung at this playback time. */
    @Subscribe
    public void onMusicProgressChanged(IntHolder progress) {
        if (lyricView != null && settings.contentType == 0 && result != null && result.getTrack() != null) {
            LyricLine line = result.getTrack().findLineAt(progress.getValue(), 0);
            if (line != null) {
                lyricView.setText(line.getText());
            }
        }
    }

    /** The title until (or instead of) the lyric line, then the line at the current position. */
    private void showLine() {
        if (lyricView != null) {
            lyricView.setText(item == null ? "" : item.getTitle());
            onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));
        }
    }

    @Override
    public boolean shouldLoad(LyricRequest request) {
        return true;
    }

    @Override
    public void onLoadStart(LyricRequest request) {
    }

    @Override
    public void onLyricLoaded(LyricRequest request, LyricResult result) {
        if (request.equals(this.request)) {
            this.result = result;
            showLine();
        }
    }
}
