/*
 * Drives a small playback bar for the video player. It shows the current video's title, folder,
 * progress and play state, and sends play/pause, next, close and playlist taps to the shared
 * playback controller. Changes arrive through three bus events: a new item, a new position and a
 * new play state. On view creation it calls the same three handlers with values read straight from
 * the controller, and tapping the info area reopens the full player.
 */
package app.online.video;

import app.player.SurfaceDisplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.BrokenWordTextView;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.io.File;

import app.ads.util.AdManager;
import app.ads.util.MediaSetUtil;
import app.dialog.PlayQueueDialog;
import app.holder.BoolHolder;
import app.holder.IntHolder;
import app.media.ClickGuard;
import app.media.VideoUtils;
import app.player2.VideoPlaybackController;
import bus.Subscribe;
import event.MusicChangedEvent;
import com.prisario.music.activity.base.BaseFragment;
import image.ImageLoader;
import image.ImageRequest;

public class VideoToAudioFragment extends BaseFragment implements View.OnClickListener {

    private BrokenWordTextView folderNameView;
    private ImageView playPauseButton;
    private ProgressBar progressBar;
    private ImageView frameView;
    private BrokenWordTextView titleView;
    private ImageView nextButton;
    private ImageView closeButton;
    private ImageView playlistButton;

    /**
     * Uses the name of the directory that holds the file: "/sdcard/Movies/a.mp4" gives "Movies",
     * while a bare path with no parent, such as "a.mp4", gives the unknown-text string.
     */
    private String getFolderName(MediaItem item) {
        File file = new File(item.getPath());
        File parentFile = file.getParentFile();
        return parentFile != null ? parentFile.getName() : activity.getString(R.string.text_unknown);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_to_audio_control;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        folderNameView = rootView.findViewById(R.id.video_to_audio_folder_name);
        playPauseButton = rootView.findViewById(R.id.video_to_audio_play_pause);
        progressBar = rootView.findViewById(R.id.video_to_audio_progress);
        frameView = rootView.findViewById(R.id.video_to_audio_frame);
        titleView = rootView.findViewById(R.id.video_to_audio_title);
        nextButton = rootView.findViewById(R.id.video_to_audio_next);
        closeButton = rootView.findViewById(R.id.close);
        playlistButton = rootView.findViewById(R.id.main_list);

        rootView.findViewById(R.id.video_to_audio_info_layout).setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_to_audio_play_pause:
                VideoPlaybackController.getInstance().togglePlayback();
                break;
            case R.id.video_to_audio_next:
                VideoPlaybackController.getInstance().playNext();
                break;
            case R.id.video_to_audio_info_layout:
                // The display is replaced before the player activity starts, and the activity is
                // told whether playback is running at this moment.
                VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createSurfaceDisplay(null));
                VideoPlayActivity.launchVideo(activity, VideoPlaybackController.getInstance().isPlaying(), true);
                AdManager.setAdPending(true);
                break;
            case R.id.main_list: // 播放列表
                if (ClickGuard.isClickAllowed()) {
                    PlayQueueDialog.newInstance().show(activity.getSupportFragmentManager(), null);
                }
                break;
            case R.id.close:
                // Playback is stopped first; then the speed is reset and the surface is detached
                // by installing an empty display.
                VideoPlaybackController.getInstance().stopAndMaybeExit(true);
                VideoPlaybackController.getInstance().resetSpeed();
                VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createNullDisplay());
                break;
        }
    }

    @Subscribe
    public void onVideoChanged(MusicChangedEvent event) {
        // The item must be non-null, because its path and duration are read without checks. The
        // progress maximum is set to the item's duration, and the positions sent later in
        // IntHolder events are drawn against it.
        MediaItem currentItem = event.getItem();
        titleView.setText(VideoUtils.getDisplayName(currentItem));
        folderNameView.setText(getFolderName(currentItem));
        progressBar.setMax(currentItem.getDuration());

        // The default icon is the placeholder shown until the frame image loads.
        int imgHash = MediaSetUtil.getDefaultIcon(false, true);
        ImageLoader.display(frameView, new ImageRequest(currentItem)
                .setPlaceholder(imgHash));
    }

    @Subscribe
    public void onVideoProgressChanged(IntHolder holder) {
        progressBar.setProgress(holder.getValue());
    }

    @Subscribe
    public void onVideoStateChanged(BoolHolder holder) {
        playPauseButton.setSelected(holder.getFlag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the bar from the controller's current item, position and play state so it is
        // filled in right away rather than after the next event.
        onVideoChanged(MusicChangedEvent.create(VideoPlaybackController.getInstance().getCurrentItem()));
        onVideoProgressChanged(IntHolder.create(VideoPlaybackController.getInstance().getCurrentPosition()));
        onVideoStateChanged(BoolHolder.create(VideoPlaybackController.getInstance().isPlaying()));
    }
}
