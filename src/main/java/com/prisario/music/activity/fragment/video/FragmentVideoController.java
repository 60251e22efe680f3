/*
 * Drives a small control bar for media playing as audio. It shows the current item's title,
 * folder, cover, progress and play state, and turns taps into PlaybackManager and
 * PlaybackController commands. onViewCreated seeds the views by calling the same handlers the
 * event bus uses, passing the manager's current media, progress and autoPlay flag. fromPlayAsAudio
 * is set by completion events and cleared on each media change, and it travels to
 * VideoPlayActivity as KEY_OPEN_WITH_PERMISSION.
 */
package com.prisario.music.activity.fragment.video;

import colorutil.PermissionHelper;

import imageloader.PermissionUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.dialog.DialogVideoQueueList;

import playstate.PlaybackState;

import free.online.hd.video.player.R;

import theme.Theme;

import mediaevent.MediaChangedEvent;

import playevent.PlayCompleteEvent;
import playevent.VideoProgressEvent;
import playevent.VideoStateEvent;

import config.EditTextStyler;

import java.io.File;

import imagerequest.CoverRequest;
import imagerequest.ImageRequest;

import playback.PlaybackController;

import core.PlaybackManager;

import eventbus.Subscribe;

import utils.ViewUtils;

public class FragmentVideoController extends BaseFragment implements View.OnClickListener {
    public TextView folderNameView;
    public ImageView playPauseView, nextView, mainListView, closeView;
    public ProgressBar progressBar;
    public ImageView frameView;
    public TextView titleView;
    /**
     * Set to true by a completion event with state 5 and reset to false by every media change.
     */
    public boolean fromPlayAsAudio;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_video_to_audio_control;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        folderNameView = view.findViewById(R.id.video_to_audio_folder_name);
        playPauseView = view.findViewById(R.id.video_to_audio_play_pause);
        progressBar = view.findViewById(R.id.video_to_audio_progress);
        frameView = view.findViewById(R.id.video_to_audio_frame);
        titleView = view.findViewById(R.id.video_to_audio_title);
        nextView = view.findViewById(R.id.video_to_audio_next);
        closeView = view.findViewById(R.id.close);
        mainListView = view.findViewById(R.id.main_list);

        // The info area and the four icons all route to onClick; the title, folder and cover views
        // take no taps themselves.
        view.findViewById(R.id.video_to_audio_info_layout).setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        mainListView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        // Views tagged "control_icon" get the theme tint through withAlpha(0.8f, ...), and
        // clickable ones also get a background built from the theme background color. The method
        // always returns false.
        if ("control_icon".equals(tag) && view instanceof ImageView) {
            ((ImageView) view).setColorFilter(
                    PermissionHelper.withAlpha(0.8f, theme.getTintColor()));
            if (view.hasOnClickListeners()) {
                view.setBackground(ViewUtils.createBackground(
                        0, theme.getBackgroundColor()));
            }
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Close releases the player, resets the controller to the default state and flags a close
        // request, then returns so no other branch runs.
        if (id == R.id.close) {
            PlaybackManager.getInstance().release();
            PlaybackController.getInstance().setState(PlaybackState.getDefault(), false);
            PlaybackManager.getInstance().setCloseRequested(true);
            return;
        } else if (id == R.id.main_list) {
            // ignore a tap that follows the recorded click time within one second
            long currentTime = System.currentTimeMillis();
            // The time is shared through a static field. It is updated on every tap.
            // Example: recorded 10,000 ms, tap at 10,600 is ignored and stored,
            // tap at 12,000 opens the dialog and is stored.
            long t = EditTextStyler.lastClickTime;
            // A stored time of 0 means no earlier tap, so the first tap always opens the dialog.
            if (t == 0L) {
                EditTextStyler.lastClickTime = currentTime;
            } else if (currentTime - t < 1000L) {
                EditTextStyler.lastClickTime = currentTime;
                return;
            } else {
                EditTextStyler.lastClickTime = currentTime;
            }
            DialogVideoQueueList dialog = new DialogVideoQueueList();
            dialog.show(activity.getSupportFragmentManager(), null);
        } else if (id == R.id.video_to_audio_info_layout) {
            // Tapping the info area sets PlaybackState(null, 1, 6) and opens VideoPlayActivity,
            // marked as coming from play-as-audio. The launch carries the autoPlay flag and
            // fromPlayAsAudio.
            PlaybackController.getInstance().setState(new PlaybackState(null, 1, 6), true);
            Context context = activity;
            boolean autoPlay = PlaybackManager.getInstance().status.autoPlay;
            boolean openWithPermission = fromPlayAsAudio;
            int launchState = VideoPlayActivity.launchState;
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("KEY_AUTO_PLAY", autoPlay);
            intent.putExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", true);
            intent.putExtra("KEY_CLOSE_MUTE", false);
            intent.putExtra("KEY_FROM_FLOAT", false);
            intent.putExtra("KEY_OPEN_WITH_PERMISSION", openWithPermission);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; when
            // the context is an Activity, the flag is left off.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            // Play/pause toggles playback and next advances; any other id does nothing.
            switch (v.getId()) {
                case R.id.video_to_audio_play_pause:
                    PlaybackManager.getInstance().togglePlayPause();
                    break;
                case R.id.video_to_audio_next:
                    PlaybackManager.getInstance().next();
                    break;
            }
        }
    }

    @Subscribe
    public void onMediaPlayComplete(PlayCompleteEvent event) {
        // A state other than 5 resets the controller and zeroes the bar. State 5 sets
        // fromPlayAsAudio, and if the manager's state is then 3, it shows a toast naming the
        // current item and skips it.
        if (event.info.state != 5) {
            PlaybackController.getInstance().setState(PlaybackState.getDefault(), false);
            progressBar.setProgress(0);
        } else {
            fromPlayAsAudio = true;
            if (PlaybackManager.getInstance().getState().state == 3) {
                ViewUtils.showToast(activity, 0,
                        ((BaseActivity) activity).getString(R.string.invalid_music_not_exists,
                                PlaybackController.getInstance().getCurrentItem().title));
                PlaybackManager.getInstance().skipInvalid();
            }
        }
    }

    @Subscribe
    public void onVideoChanged(MediaChangedEvent event) {
        fromPlayAsAudio = false;
        MediaItem item = event.item;
        titleView.setText(EditTextStyler.getTitle(item));

        String folder;
        // For mediaType 2 the folder shows as unknown. Otherwise it is the parent directory's
        // name, so "/a/Movies/x.mp4" gives "Movies", and a path with no parent also gives unknown.
        if (item.mediaType == 2) {
            folder = ((BaseActivity) activity).getString(R.string.text_unknown);
        } else {
            File parentFile = new File(item.mediaPath).getParentFile();
            folder = parentFile != null ? parentFile.getName()
                    : ((BaseActivity) activity).getString(R.string.text_unknown);
        }
        folderNameView.setText(folder);

        // The maximum is the item's duration, so progress values from VideoProgressEvent fill the
        // bar against it.
        progressBar.setMax(item.duration);

        ImageRequest request = new CoverRequest(item);
        request.applyOptions(c_2.F(true));
        PermissionUtil.loadImage(frameView, request);
    }

    @Subscribe
    public void onVideoProgressChanged(VideoProgressEvent event) {
        // Progress is applied only while the controller's state is 3; other states leave the bar
        // unchanged.
        if (((PlaybackState) PlaybackController.getInstance().currentState).state == 3) {
            progressBar.setProgress(event.progress);
        }
    }

    @Subscribe
    public void onVideoStateChanged(VideoStateEvent event) {
        // Only type 1 events set the play/pause icon's selected state.
        if (event.type == 1) {
            playPauseView.setSelected(event.selected);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handlers are called directly with the current values, so the bar is filled before
        // any event arrives.
        PlaybackManager player = PlaybackManager.getInstance();
        MediaItem item = player.getCurrentMedia();
        onVideoChanged(new MediaChangedEvent(item));
        int progress = PlaybackManager.getInstance().progress;
        onVideoProgressChanged(new VideoProgressEvent(progress));
        boolean playAutomatically = PlaybackManager.getInstance().status.autoPlay;
        onVideoStateChanged(VideoStateEvent.create(
                1, playAutomatically));
    }
}
