/*
 * Shows a bookmark panel over the video player, with a seek bar carrying bookmark markers, a
 * play/pause button, an add button and a list of the current media's bookmarks. Player events
 * arrive through EventBus while the overlay is resumed and keep the seek bar, time labels and play
 * button in step. Media changes and bookmark events reload the list: doInBackground queries by
 * currentItem's id, and onPostExecute replaces the shared bookmarks list, refreshes the adapter,
 * marks the seek bar and passes the list to the activity. Saving uses the seek bar's last reported
 * progress rather than asking the player for its position.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.view.recycle.SmoothGridLayoutManager;

import app.dialog.VideoItemMenu;
import app.holder.BoolHolder;
import app.holder.IntHolder;
import util.ScreenUtils;
import app.media.FormatUtils;
import app.media.VideoScreen;
import app.mediastore.MediaDatabase;
import app.model.IndexedItem;
import app.player2.VideoPlaybackController;

import bookmark.Bookmark;
import bus.EventBus;
import app.ui.adapter.DividerDecoration;
import event.MusicChangedEvent;

import free.online.hd.video.player.R;

import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;
import bus.Subscribe;
import app.task.DelayedTaskRunner;
import com.lb.library.DensityUtil;
import util.ListUtils;

import java.util.List;

public class BookmarkOverlay extends VideoOverlay implements View.OnClickListener, SkinChangeListener, SeekBar2.OnSeekBarChangeListener {
    private LinearLayout rootLayout;
    private SeekBar2 seekBar;
    private MusicRecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private TextView currentTimeView;
    private TextView maxTimeView;
    private ImageView playButton;
    /**
     * Last progress passed to onProgressChanged, on the seek bar's scale, whose max is the media
     * duration; saveBookmark stores this value as the bookmark position.
     */
    private int seekProgress;
    private MediaItem currentItem;
    /**
     * Null until the first query finishes. Only onPostExecute assigns it, onVideoBookChanged
     * shrinks it, and the adapter reads it directly.
     */
    private List<Bookmark> bookmarks;
    /**
     * Starts 1000 below zero so the first save passes the distance check even at position 0: |0 -
     * (-1000)| = 1000, which meets the 1000 threshold.
     */
    private int lastSavedPosition = -1000;

    public BookmarkOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    // While playing, a new bookmark needs at least one second of distance to the last saved one.
    private boolean shouldSaveBookmark(long currentPosition) {
        // Example while playing: last saved 5000 and current 5400 give a distance of 400, so
        // nothing is saved. Once playback is paused, the same request passes because the second
        // clause is true.
        return Math.abs(currentPosition - lastSavedPosition) >= 1000L || !VideoPlaybackController.getInstance().isPlaying();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Only a ViewGroup tagged "bmk_button" is restyled, as a rounded rectangle with all eight
        // corner radii at 10 px. It is filled with the colour of ThemeManager's current theme, not
        // the theme argument. Any other tag or view type returns false.
        if ("bmk_button".equals(tag) && view instanceof ViewGroup) {
            view.isSelected();
            float[] fArr = {10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f};
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setShape(new RoundRectShape(fArr, null, null));
            shapeDrawable.getPaint().setColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            view.setBackground(shapeDrawable);
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updatePadding();
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar2) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar2) {
        // In video mode, releasing the thumb outside the controller's allowed range jumps to the
        // range start. Otherwise, and in any other mode, the seek goes to the released position.
        if (VideoPlaybackController.getInstance().isVideoMode() && !VideoPlaybackController.getInstance().isInRange(seekBar2.getProgress())) {
            VideoPlaybackController.getInstance().seekTo(VideoPlaybackController.getInstance().getRangeStart());
        } else {
            VideoPlaybackController.getInstance().seekTo(seekBar2.getProgress());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With this and the register call in onResume, the @Subscribe handlers below receive
        // events only between onResume and onPause.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        EventBus.getInstance().register(this);
    }

    @Override
    protected View createView() {
        currentItem = VideoPlaybackController.getInstance().getCurrentItem();
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_bookmark, null);
        ThemeManager.getInstance().applyTheme(view, this);
        view.findViewById(R.id.back).setOnClickListener(this);
        rootLayout = view.findViewById(R.id.bmk_root);
        // Consuming every touch on the root stops taps on empty parts of the panel from reaching
        // the views underneath.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        });
        view.findViewById(R.id.ll_add).setOnClickListener(this);
        seekBar = view.findViewById(R.id.bmk_seek);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeView = view.findViewById(R.id.bookmark_current_time);
        maxTimeView = view.findViewById(R.id.bookmark_max_time);
        playButton = view.findViewById(R.id.bmk_play);
        playButton.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        // A grid with span count 1 lays the bookmarks out as a single column.
        SmoothGridLayoutManager linearLayoutManager = new SmoothGridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(linearLayoutManager);
        int margin = DensityUtil.dp2px(activity, 12.0f);
        recyclerView.addItemDecoration(new DividerDecoration(DensityUtil.dp2px(activity, 1.0f), 234881023, true));
        adapter = new BookmarkAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void show() {
        super.show();
        // updatePadding does nothing while detached, so it runs again on each show to pick up a
        // rotation that happened while hidden. The two handler calls then replay the current media
        // and play state instead of waiting for the next event.
        updatePadding();
        onMediaChanged(MusicChangedEvent.create(VideoPlaybackController.getInstance().getCurrentItem()));
        onMusicStateChanged(BoolHolder.create(VideoPlaybackController.getInstance().isPlaying()));
    }

    public void updatePadding() {
        if (isAttached()) {
            // Portrait uses 10 dp on each side and the navigation bar height plus 8 dp at the
            // bottom. Landscape uses the navigation bar height on both sides and 8 dp at the
            // bottom. The top always clears the status bar.
            boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int statusMargin = ScreenUtils.getStatusBarHeight(activity);
            int leftMargin = isPortrait ? DensityUtil.dp2px(activity, 10.0f) : ScreenUtils.getNavigationBarHeight(activity);
            int rightMargin = isPortrait ? DensityUtil.dp2px(activity, 10.0f) : ScreenUtils.getNavigationBarHeight(activity);
            int bottomMargin =  (isPortrait ? ScreenUtils.getNavigationBarHeight(activity) + DensityUtil.dp2px(activity, 8.0f) :
                    DensityUtil.dp2px(activity, 8.0f));
            rootLayout.setPadding(leftMargin, statusMargin, rightMargin, bottomMargin);
        }
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    public void hide() {
        super.hide();
        // Closing the panel puts the player back into immersive mode.
        VideoScreen.setImmersiveMode(activity, true);
    }

    @Override
    public void onClick(View view) {
        // back closes the panel, bmk_play toggles playback and ll_add saves a bookmark; any other
        // id is ignored.
        int id = view.getId();
        if (id != R.id.back) {
            if (id != R.id.bmk_play) {
                if (id == R.id.ll_add) {
                    saveBookmark();
                }
            } else {
                if (VideoPlaybackController.getInstance().isPlaying()) {
                    VideoPlaybackController.getInstance().pause();
                } else {
                    VideoPlaybackController.getInstance().play();
                }
            }
        } else {
            hide();
        }
    }

    private void saveBookmark() {
        // The position comes from the seek bar's last reported progress, so a bookmark follows the
        // thumb.
        long currentPosition = seekProgress;

        if (shouldSaveBookmark(currentPosition)) {
            // The position is recorded before isPlaylistSaved is checked, so the one-second window
            // starts even when that check returns false.
            lastSavedPosition = (int) currentPosition;
            final Bookmark bookmark = new Bookmark();
            bookmark.setMediaId(currentItem.getId());
            // With an empty name, the list row shows the formatted-position title instead (see
            // bind).
            bookmark.setName("");
            bookmark.setPosition((int) currentPosition);
            bookmark.setTime(System.currentTimeMillis());
            // A reload is scheduled only when isPlaylistSaved returns true. It runs 100 ms later
            // under the key "insetbook" and hands this bookmark to executeWith.
            if (MediaDatabase.isPlaylistSaved(bookmark)) {
                DelayedTaskRunner.schedule("insetbook", new Runnable() {
                    @Override
                    public void run() {
                        executeWith(bookmark);
                    }
                }, 100L);
            }
        }
    }

    @Subscribe
    public void onMusicStateChanged(BoolHolder holder) {
        if (isAttached()) {
            // The play button is selected exactly while the flag is true.
            playButton.setSelected(holder.getFlag());
        }
    }

    @Subscribe
    public void onMediaChanged(MusicChangedEvent event) {
        if (isAttached()) {
            // currentItem must be set before execute(), because the background query reads its id.
            currentItem = event.getMediaItem();
            // The seek bar spans the whole duration, so bookmark positions, player progress and
            // the thumb all share one scale.
            seekBar.setMax(currentItem.getDuration());
            seekBar.setProgress(VideoPlaybackController.getInstance().getCurrentPosition());
            maxTimeView.setText(FormatUtils.formatDuration(currentItem.getDuration()));
            execute();
        }
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder intHolder) {
        // Progress events are skipped while the seek bar is pressed, so the player's position does
        // not pull the thumb away from the user's finger.
        if (isAttached() && !seekBar.isPressed()) {
            seekBar.setProgress(intHolder.getValue());
        }
    }

    @Subscribe
    public void onVideoBookChanged(IndexedItem indexedItem) {
        int index = indexedItem.getIndex();
        Bookmark bookmark = indexedItem.getItem();
        // Index 0 removes one bookmark in place, index 1 reloads the full list, and any other
        // index is ignored.
        if (index == 0) {
            // The row's position is looked up before removal so notifyItemRemoved gets its old
            // index; for example, removing the third bookmark reports 2.
            int pos = bookmarks.indexOf(bookmark);
            if (pos != -1) {
                adapter.notifyItemRemoved(pos);
                bookmarks.remove(bookmark);
                activity.applyBookmarks(bookmarks);
            }
            // The markers are reset even when the bookmark was not found in the list.
            seekBar.setTagPoints(bookmarks);
        } else if (index == 1) {
            execute();
        }
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
        // Keeps seekProgress, which saveBookmark reads, and the current time label in step with
        // the seek bar.
        this.seekProgress = progress;
        currentTimeView.setText(FormatUtils.formatDuration(this.seekProgress));
    }

    @Override
    protected Object doInBackground(Object value) {
        // The query result for currentItem's id is cast to the bookmark list in onPostExecute.
        return MediaDatabase.getMediaSetsSorted(currentItem.getId());
    }

    @Override
    protected void onPostExecute(Object value, Object result) {
        Bookmark bookmark = (Bookmark) value;
        // The list is replaced as a whole, so the adapter gets a full refresh rather than
        // item-level updates.
        bookmarks = (List) result;
        adapter.notifyDataSetChanged();
        // When a bookmark is given in value, the list scrolls to its new index. indexOf relies on
        // Bookmark equality, and a result of -1 skips the scroll.
        if (bookmark != null) {
            int newPos = bookmarks.indexOf(bookmark);
            if (newPos != -1) {
                recyclerView.smoothScrollToPosition(newPos);
            }
        }
        // The seek bar markers and the activity both receive the same list instance.
        seekBar.setTagPoints(bookmarks);
        activity.applyBookmarks(bookmarks);
    }

    /**
     * Rows read the outer bookmarks list directly, so a change shows only after the overlay
     * notifies this adapter.
     */
    public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {

        @Override
        public void onBindViewHolder(BookmarkViewHolder bookmarkViewHolder, int itemIndex) {
            bookmarkViewHolder.bind(bookmarks.get(itemIndex));
        }

        @Override
        public BookmarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemIndex) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_bookmark_layout, viewGroup, false);
            return new BookmarkViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(bookmarks);
        }

        public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView moreButton;
            TextView nameView;
            TextView positionView;
            /**
             * Set in bind; clicks always act on the bookmark last bound to this row.
             */
            private Bookmark bookmark;

            public BookmarkViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.tv_book_name);
                positionView = view.findViewById(R.id.tv_book_position);
                moreButton = view.findViewById(R.id.image_more);
                moreButton.setOnClickListener(this);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The more icon opens the item menu for this bookmark. A tap anywhere else on the
                // row seeks the player to the bookmark's position.
                if (view.getId() == R.id.image_more) {
                    new VideoItemMenu(activity, bookmark).show(view);
                } else {
                    VideoPlaybackController.getInstance().seekTo(bookmark.getPosition());
                }
            }

            public void bind(Bookmark model) {
                bookmark = model;
                String positionText = FormatUtils.formatTime(bookmark.getPosition());
                // An unnamed bookmark shows the bookmark_title string built from its formatted
                // position; the position column shows the same text.
                nameView.setText(TextUtils.isEmpty(bookmark.getName()) ? activity.getString(R.string.bookmark_title, positionText) : bookmark.getName());
                positionView.setText(positionText);
            }
        }
    }
}
