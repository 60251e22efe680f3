/*
 * Shows the play queue over the video as a side or bottom panel next to a tap-outside area. The
 * panel heading shows the source tag, the queue count and the play mode. Rows can be tapped to
 * play or dragged to reorder, and a drag change is written back to VideoPlaybackController. Event
 * bus subscriptions, active only between onResume and onPause, refresh the highlighted row and the
 * item list. updateLayout resizes the panel and the outside area on each show and on each
 * configuration change.
 */
package video.overlay;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.util.MediaSetUtil;
import util.ScreenUtils;
import app.media.FormatUtils;
import app.media.VideoScreen;
import app.media.VideoUtils;
import app.playmode.PlayModes;
import app.player2.VideoPlaybackController;
import app.recycler.DragSortCallback;
import app.recycler.ItemMoveListener;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import theme.ThemeManager;
import bus.EventBus;
import bus.Subscribe;
import event.MusicChangedEvent;
import event.MusicListChangedEvent;

import util.ColorUtils2;
import util.ListUtils;
import util.ScreenUtils;
import com.lb.library.ToastUtil;

import image.ImageLoader;
import image.ImageRequest;

import java.util.Collections;
import java.util.List;

public class QueueOverlay extends VideoOverlay implements View.OnClickListener {

    private LinearLayout rootView;
    private RecyclerView queueList;
    private QueueAdapter adapter;
    private View outsideView;
    private LinearLayout playerParent;
    private TextView nameText;
    private TextView sizeText;
    private ImageView styleImage;
    private TextView styleText;
    private LinearLayoutManager layoutManager;
    /**
     * Despite the name, holds the theme colour; item rows use it as the selected text colour.
     */
    private int playMode;

    public QueueOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected View createView() {
        // Must be read before the adapter creates any row, since QueueItemHolder's constructor
        // uses it.
        playMode = ThemeManager.getInstance().getTheme().getThemeColor();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_video_overlay_queue, null);
        outsideView = view.findViewById(R.id.queue_overlay_outside);
        outsideView.setOnClickListener(this);
        view.findViewById(R.id.image_close_queue).setOnClickListener(this);
        view.findViewById(R.id.layout_queue_style).setOnClickListener(this);
        styleText = view.findViewById(R.id.tv_queue_style);
        nameText = view.findViewById(R.id.tv_queue_name);
        nameText.setText(VideoPlaybackController.getInstance().getSourceTag());
        sizeText = view.findViewById(R.id.tv_list_size);
        sizeText.setText("(" + VideoPlaybackController.getInstance().getQueueCount() + ")");
        styleImage = view.findViewById(R.id.image_queue_style);

        styleText.setText(PlayModes.getModeName(VideoPlaybackController.getInstance().getPlayMode()));
        styleImage.setImageResource(PlayModes.getModeIcon(VideoPlaybackController.getInstance().getPlayMode()));
        rootView = view.findViewById(R.id.root_view);
        playerParent = view.findViewById(R.id.layout_player_queue_parent);

        queueList = view.findViewById(R.id.queue_overlay_recycler);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        queueList.setLayoutManager(layoutManager);
        queueList.setAdapter(adapter = new QueueAdapter(inflater));
        // Drag reordering is allowed on every row, since the filter accepts any position.
        new ItemTouchHelper(new DragSortCallback(new DragSortCallback.PositionFilter() {
            @Override
            public boolean accept(int position) {
                return true;
            }
        })).attachToRecyclerView(queueList);
        // Loads the first item list through the same handler the bus calls, so it fills the
        // adapter only when this event passes that handler's checks.
        onMusicListChanged(MusicListChangedEvent.create(1, -1));
        return view;
    }

    @Override
    protected void addToLayout() {
        super.addToLayout();
        // Scrolls so the playing item is visible; this is skipped while the list is empty.
        if (layoutManager != null && adapter.getItemCount() > 0) {
            layoutManager.scrollToPosition(VideoPlaybackController.getInstance().getQueueIndex());
        }

        // The mode label and icon are read again on each show because the play mode can change
        // after createView ran.
        if (styleText != null && styleImage != null) {
            styleText.setText(PlayModes.getModeName(VideoPlaybackController.getInstance().getPlayMode()));
            styleImage.setImageResource(PlayModes.getModeIcon(VideoPlaybackController.getInstance().getPlayMode()));
        }
        updateLayout(activity.getResources().getConfiguration());
    }

    // 按屏幕方向调整列表面板与外部点击区域的尺寸
    private void updateLayout(Configuration newConfig) {
        // Exits when queueList is null, that is before createView has run.
        if (queueList == null) {
            return;
        }
        int width;
        int height;
        int rootWidth;
        int rootHeight;
        width = ScreenUtils.getScreenWidth(activity);
        height = ScreenUtils.getScreenHeight(activity);
        // In portrait the outside area takes the top 40% of the screen height at full width and
        // the list gets the remaining 60%. A 1080x2000 screen gives an outside area of 1080x800
        // and a list of 1080x1200.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootHeight = (int) (0.4 * height);
            height = (int) (height * 0.6);
            rootWidth = width;

        } else {
            rootView.setOrientation(LinearLayout.HORIZONTAL);
            // Tablets in landscape give both the list and the outside area a width of 30% of the
            // screen height, and the outside area keeps the full height.
            if (ScreenUtils.isTablet(activity)) {
                width = (int) (0.3F * height);
                rootWidth = (int) (0.3 * height);
                rootHeight = height;
            } else {
                // Phones in landscape set the outside area to half the height wide and the full
                // height tall, then swap values for the list. With width 2000 and height 1080 the
                // outside area is 540x1080, and the list is 540 wide and takes the screen width,
                // 2000, as its height.
                rootWidth = (int) (0.5 * height);
                rootHeight = height;
                height = width;
                width = (int) (0.5F * rootHeight);
            }
        }

        // The casts assume both views sit directly in a LinearLayout in
        // layout_video_overlay_queue.
        LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerParent.getLayoutParams();
        LinearLayout.LayoutParams outsideParams = (LinearLayout.LayoutParams) outsideView.getLayoutParams();
        playerParams.width = width;
        playerParams.height = height;
        outsideParams.width = rootWidth;
        outsideParams.height = rootHeight;
        playerParent.setLayoutParams(playerParams);
        outsideView.setLayoutParams(outsideParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_queue_style:
                // Switches the controller to the next mode from PlayModes and then shows the new
                // mode as a toast and in the header.
                VideoPlaybackController.getInstance().setPlayMode(PlayModes.nextMode(1));
                ToastUtil.show(activity, PlayModes.getModeName(VideoPlaybackController.getInstance().getPlayMode()));
                styleText.setText(PlayModes.getModeName(VideoPlaybackController.getInstance().getPlayMode()));
                styleImage.setImageResource(PlayModes.getModeIcon(VideoPlaybackController.getInstance().getPlayMode()));
                break;
            case R.id.image_close_queue:
                hide();
                break;
            case R.id.queue_overlay_outside:
                // Tapping outside closes the panel, leaves immersive mode and toggles the player
                // controls so they reappear.
                hide();
                VideoScreen.setImmersiveMode(activity, false);
                VideoOverlayView videoOverlayView = activity.getOverlayView();
                if (videoOverlayView != null) {
                    videoOverlayView.toggleControls();
                }
                break;
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        if (adapter != null) {
            // Sends the "updateSelect" payload so rows only refresh their highlight and do not
            // reload covers or text.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateSelect");
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        if (adapter != null && event.isChanged() && event.contains(-9)) {
            // Replaces the whole list, which rebinds every row.
            adapter.setItems(VideoPlaybackController.getInstance().getPlayQueue(false));
        }
    }

    private class QueueAdapter extends RecyclerView.Adapter<QueueItemHolder> implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<MediaItem> items;

        public QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public QueueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueItemHolder(inflater.inflate(R.layout.layout_video_overlay_queue_item, parent, false));
        }

        @Override
        public void onBindViewHolder(QueueItemHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(QueueItemHolder holder, int position, List<Object> payloads) {
            // Any payload means a highlight-only refresh; with no payload, the default path runs
            // the full onBindViewHolder above.
            if (ListUtils.size(payloads) > 0) {
                holder.updateSelection();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        public void setItems(List<MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Drags with either position out of range are ignored. Otherwise the local list and
            // the controller's queue get the same move, so their positions stay aligned.
            if (fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1
                    && toPosition < getItemCount()) {
                Collections.swap(items, fromPosition, toPosition);
                VideoPlaybackController.getInstance().moveItem(fromPosition, toPosition);
            }
        }
    }

    private class QueueItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverImage;
        private TextView titleText;
        private TextView infoText;
        private TextView durationText;

        public QueueItemHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.item_queue_image);
            titleText = itemView.findViewById(R.id.item_queue_title);
            durationText = itemView.findViewById(R.id.item_queue_duration);
            infoText = itemView.findViewById(R.id.item_queue_info);
            itemView.setOnClickListener(this);
            // Colour state lists built from white and the theme colour let the setSelected calls
            // in updateSelection switch text colour.
            titleText.setTextColor(ColorUtils2.createColorStateList(Color.WHITE, playMode));
            durationText.setTextColor(ColorUtils2.createColorStateList(Color.WHITE, playMode));
            infoText.setTextColor(ColorUtils2.createColorStateList(Color.WHITE, playMode));
        }

        public void bind(MediaItem item) {
            ImageLoader.display(coverImage,
                    new ImageRequest(item).setPlaceholder(MediaSetUtil.getDefaultIcon(false, false)));
            titleText.setText(VideoUtils.getDisplayName(item));
            durationText.setText(FormatUtils.formatShortTime(item.getDuration()));
            infoText.setText(FormatUtils.formatSize(item.getSize()));
            updateSelection();
        }

        public void updateSelection() {
            // A row is highlighted when its adapter position equals the controller's queue index,
            // so it relies on the list order matching the queue.
            boolean isSelect =
                    VideoPlaybackController.getInstance().getQueueIndex() == getAdapterPosition();
            titleText.setSelected(isSelect);
            durationText.setSelected(isSelect);
            infoText.setSelected(isSelect);
        }

        @Override
        public void onClick(View v) {
            // Starts playback at the tapped position with a null list and then closes the panel.
            VideoPlaybackController.getInstance().playList(null, getAdapterPosition());
            hide();
        }
    }

    /**
     * Returns true, unlike the rewind and sleep overlays, which return false.
     */
    @Override
    protected boolean isTouchBlocking() {
        return true;
    }

    @Override
    public void onPause() {
        // Subscriptions are dropped while paused, so list changes during that time only show after
        // onResume re-registers and a new event arrives.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayout(newConfig);
    }
}
