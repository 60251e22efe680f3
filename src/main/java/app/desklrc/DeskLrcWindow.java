/*
 * Runs one floating lyrics window for the whole app. setShown(true) builds and adds the window,
 * registers it on the event bus and loads lyrics for the current song. setShown(false) undoes this
 * and stores the window's vertical offset. request marks the latest lyric load and result holds
 * its lyrics, so music-change, progress and load callbacks agree on which song's lines appear.
 */
package app.desklrc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.model.lrc.desk.DeskLrcDragLayout;
import com.prisario.music.model.lrc.desk.DeskLrcRootLayout;

import app.audio.AudioController;
import app.holder.IntHolder;
import app.lyric.LyricLine;
import app.lyricdata.LyricResult;
import app.lyricload.LyricCallback;
import app.lyricload.LyricFetcher;
import app.lyricload.LyricRequest;
import app.media.MusicPreferences;
import app.util.AppContext;
import bus.EventBus;
import bus.Subscribe;
import com.prisario.music.model.lrc.desk.DeskLrcController;
import event.MusicChangedEvent;
import free.online.hd.video.player.R;

/**
 * The floating lyrics window over other apps: the line being sung of the current song, in the
 * lyric colour, at the stored height. It needs the overlay permission.
 */
public class DeskLrcWindow implements LyricCallback {
    private static final DeskLrcWindow INSTANCE = new DeskLrcWindow();

    private View rootView;
    private TextView lineView;
    private WindowManager.LayoutParams params;
    /**
     * The latest lyric request. onLyricLoaded compares against it, so lyrics that arrive for a
     * song that is no longer playing are ignored.
     */
    private LyricRequest request;
    /**
     * Null until lyrics for the current request arrive; until then progress events change nothing
     * and the song title stays in view.
     */
    private LyricResult result;

    public static DeskLrcWindow getInstance() {
        return INSTANCE;
    }

    /** Adds or removes the window; adding is skipped without the overlay permission. */
    public void setShown(boolean shown) {
        Context context = AppContext.getInstance().getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window is only built when none exists, so a second setShown(true) does nothing.
        // Without the overlay permission nothing is added and rootView stays null, so a later call
        // tries again.
        if (shown && rootView == null && Settings.canDrawOverlays(context)) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_desk_lrc, null);
            lineView = rootView.findViewById(R.id.desk_lrc_line);
            lineView.setTextColor(MusicPreferences.getSharedInstance().getLyricColor());
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            // With gravity TOP, y is the offset from the top of the screen; it defaults to 0 when
            // no offset is stored.
            params.y = MusicPreferences.getSharedInstance().getDeskLrcPosition(0);
            DeskLrcController controller = new DeskLrcController(rootView, windowManager, params);
            ((DeskLrcRootLayout) rootView).setOnActionListener(controller);
            ((DeskLrcDragLayout) rootView.findViewById(R.id.desk_lrc_drag)).setOnTouchAndClickListener(controller);
            // Closing goes through DeskLrcManager rather than straight to setShown, so the
            // preference and the manager's listeners learn of the change too.
            rootView.findViewById(R.id.desk_lrc_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeskLrcManager.getInstance().setShown(false);
                }
            });
            // The view is added before registering for events, and the current song is loaded
            // straight away, so the title shows without waiting for the next song change.
            windowManager.addView(rootView, params);
            EventBus.getDefault().register(this);
            onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        } else if (!shown && rootView != null) {
            EventBus.getDefault().unregister(this);
            // The offset is saved before the view is removed. Clearing rootView lets the next
            // setShown(true) build a fresh window.
            MusicPreferences.getSharedInstance().setDeskLrcPosition(params.y);
            windowManager.removeView(rootView);
            rootView = null;
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        MediaItem item = event.getItem();
        // The old result is dropped first so progress events do not show lines from the previous
        // song. The title stands in until lyrics load, and the line is empty when nothing is
        // playing.
        result = null;
        lineView.setText(item == null ? "" : item.getTitle());
        if (item != null) {
            request = new LyricRequest(item);
            LyricFetcher.load(request, this);
        }
    }

    /** Shows the line sung at this playback time. */
    @Subscribe
    public void onMusicProgressChanged(IntHolder progress) {
        if (result != null && result.getTrack() != null) {
            // When no line matches the position, the text already shown (the title or the last
            // line) stays.
            LyricLine line = result.getTrack().findLineAt(progress.getValue(), 0);
            if (line != null) {
                lineView.setText(line.getText());
            }
        }
    }

    @Override
    public boolean shouldLoad(LyricRequest request) {
        // Every request is loaded; this window never declines one.
        return true;
    }

    @Override
    public void onLoadStart(LyricRequest request) {
    }

    @Override
    public void onLyricLoaded(LyricRequest request, LyricResult result) {
        // The window may have been hidden while lyrics were loading. In that case, or when a newer
        // request replaced this one, the result is ignored.
        if (rootView != null && request.equals(this.request)) {
            this.result = result;
            // Shows the line for the current playback position at once instead of waiting for the
            // next progress event.
            onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));
        }
    }
}
