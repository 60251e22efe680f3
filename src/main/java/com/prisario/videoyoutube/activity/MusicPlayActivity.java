/*
 * Shows the now-playing music screen: a title, a seek bar with elapsed and total time, play/pause,
 * next, previous, play-mode and favourite buttons, and a flipper that turns between the player
 * page and the play queue. Button presses are not applied here. They are sent as named actions to
 * MusicPlayService, and the onMusicChanged, onProgressUpdated, onPlayingChanged,
 * onMusicListChanged and onPlayModeChanged overrides redraw the screen from the values they
 * receive. The playQueue fetched in onCreate and the showingList flag decide the title text. The
 * seeking flag keeps reported progress from moving the bar during a drag.
 */
package com.prisario.videoyoutube.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.ad.AdManager;
import com.prisario.ad.base.space.AdRequestBuilder;
import com.prisario.ad.base.space.AdSpace;
import com.prisario.videoyoutube.activity.fragment.MusicPlayPagerFragment;
import com.prisario.videoyoutube.activity.fragment.PlayQueueFragment;
import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.actions.ItemHider;
import com.prisario.videoyoutube.actions.Rotate3dAnimation;
import com.prisario.videoyoutube.dialog.PlaylistDialog;
import com.prisario.videoyoutube.dialog.PlaylistManager;
import com.prisario.videoyoutube.mode.SettingManager;
import com.prisario.videoyoutube.mode.music.MusicManager;
import com.prisario.videoyoutube.mode.music.PlayQueue;
import com.prisario.videoyoutube.mode.equalizer.EqualizerController;
import com.prisario.videoyoutube.mode.equalizer.VisualizerView;
import com.prisario.videoyoutube.model.MusicItem;
import com.prisario.videoyoutube.service.MusicPlayService;
import com.prisario.videoyoutube.service.VideoPlayService;
import com.lb.library.AndroidUtil;
import com.lb.library.TimeUtil;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

import java.util.Random;

/**
 * Acts as its own click and seek-bar listener, so every wired control goes through onClick and the
 * three SeekBar callbacks below.
 */
public class MusicPlayActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private TextView titleText, currTimeText, totalTimeText;
	private ImageView cleanButton, newListButton, switchButton, modeButton, playPauseButton, favouriteButton;
	private SeekBar progressBar;
	private ViewFlipper viewFlipper;
	private VisualizerView visualizerView;

	private EqualizerController equalizer;

	private MusicItem currentMusic;
	private PlayQueue playQueue;
	/**
	 * seeking is true only between onStartTrackingTouch and onStopTrackingTouch; showingList
	 * tracks which flipper child is shown and picks the format updateTitle uses.
	 */
	private boolean seeking, showingList;

	/**
	 * Back starts MainActivity and then ends this screen, the same as the play_back button, rather
	 * than simply finishing.
	 */
	@Override
	public void onBackPressed() {
		AndroidUtil.start(this, MainActivity.class);
		AndroidUtil.end(this);
	}

	@Override
	public void onClick(View v) {
		Rotate3dAnimation rotateAnim;
		switch (v.getId()) {
		case R.id.play_back:
			AndroidUtil.start(this, MainActivity.class);
			AndroidUtil.end(this);
			break;

		case R.id.play_switch:
			// The pivot is the flipper's centre and the depth a tenth of its width; a
			// 720-pixel-wide, 1000-pixel-high flipper pivots at (360, 500) with depth 72.
			float centerWidth = viewFlipper.getWidth() / 2.0f;
			float centerHeight = viewFlipper.getHeight() / 2.0f;
			int depthZ = viewFlipper.getWidth() / 10;
			// The direction is read from the child now shown, not from showingList, and the flag
			// is reset to match after each flip.
			if (viewFlipper.getCurrentView().getId() == R.id.play_list_container) {
				rotateAnim = new Rotate3dAnimation(-90, 0, centerWidth, centerHeight, depthZ);
				// The incoming rotation starts 500 ms after the outgoing one begins, so the two
				// turns run one after the other.
				rotateAnim.setStartOffset(500);
				viewFlipper.setInAnimation(rotateAnim);
				rotateAnim = new Rotate3dAnimation(0, 90, centerWidth, centerHeight, depthZ);
				viewFlipper.setOutAnimation(rotateAnim);
				viewFlipper.showPrevious();

				// Returning to the player hides the list-only clean and new-list buttons and
				// switches the title back to title-artist form.
				switchButton.setSelected(false);
				cleanButton.setVisibility(View.GONE);
				newListButton.setVisibility(View.GONE);
				showingList = false;
				updateTitle();
			} else {
				rotateAnim = new Rotate3dAnimation(90, 0, centerWidth, centerHeight, depthZ);
				rotateAnim.setStartOffset(500);
				viewFlipper.setInAnimation(rotateAnim);
				rotateAnim = new Rotate3dAnimation(0, -90, centerWidth, centerHeight, depthZ);
				viewFlipper.setOutAnimation(rotateAnim);
				viewFlipper.showNext();

				// Showing the queue reveals the clean and new-list buttons and switches the title
				// to the position counter.
				switchButton.setSelected(true);
				cleanButton.setVisibility(View.VISIBLE);
				newListButton.setVisibility(View.VISIBLE);
				showingList = true;
				updateTitle();
			}
			break;

		case R.id.play_newlist:
			// A new playlist is offered only when the current track has a path and
			// ItemHider.findId gives an id other than -1 for it; the dialog gets the player's
			// whole music list.
			if (TextUtils.isEmpty(currentMusic.getPath()))
				ToastUtil.show(this, R.string.list_is_empty);
			else if (ItemHider.findId(currentMusic.getPath()) == -1)
				ToastUtil.show(this, R.string.new_list_error);
			else {
				PlaylistDialog.newInstance(null, getPlayer().getMusicList()).showDialog(b());
			}
			break;

		case R.id.play_clean:
			// Same empty-path guard as the new-list case, written out by hand; with no path the
			// click is dropped without a message.
			if (currentMusic.getPath() == null || "".equals(currentMusic.getPath())) {
				return;
			}
			PlaylistManager.newInstance().showDialog(b());
			break;

		case R.id.music_play_mode:
			// The new mode icon is not set here; it arrives through onPlayModeChanged.
			MusicPlayService.sendActionNoData(this, "opraton_action_change_mode");
			break;

		case R.id.control_play_pause:
			MusicPlayService.sendAction(this, "music_action_play_pause");
			break;

		case R.id.control_next:
			MusicPlayService.sendAction(this, "music_action_next");
			break;

		case R.id.control_previous:
			MusicPlayService.sendAction(this, "music_action_previous");
			break;

		case R.id.music_play_favourite:
			if (TextUtils.isEmpty(currentMusic.getPath()))
				ToastUtil.show(this, R.string.list_is_empty);
			else if (ItemHider.findId(currentMusic.getPath()) == -1)
				ToastUtil.show(this, R.string.add_favourite_error);
			else {
				// Uses the same path and id checks as new-list, then tells the service the list
				// changed so onMusicListChanged can reselect the favourite button.
				MusicPlayService.sendActionWithMusic(this, "opraton_action_change_favourite", currentMusic);
				MusicPlayService.notifyListChanged(this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicplay);
		// playQueue is cached once here for updateTitle and onPlayModeChanged, while
		// onMusicListChanged asks getPlayer again.
		playQueue = getPlayer();

		titleText = (TextView) findViewById(R.id.play_title);
		cleanButton = (ImageView) findViewById(R.id.play_clean);
		newListButton = (ImageView) findViewById(R.id.play_newlist);
		switchButton = (ImageView) findViewById(R.id.play_switch);

		findViewById(R.id.play_back).setOnClickListener(this);
		switchButton.setOnClickListener(this);
		newListButton.setOnClickListener(this);
		cleanButton.setOnClickListener(this);

		viewFlipper = (ViewFlipper) findViewById(R.id.play_viewFlipper);
		visualizerView = (VisualizerView) findViewById(R.id.play_visualizer);
		progressBar = (SeekBar) findViewById(R.id.music_play_progress);
		currTimeText = (TextView) findViewById(R.id.music_play_curr_time);
		totalTimeText = (TextView) findViewById(R.id.music_play_total_time);
		favouriteButton = (ImageView) findViewById(R.id.music_play_favourite);
		playPauseButton = (ImageView) findViewById(R.id.control_play_pause);
		modeButton = (ImageView) findViewById(R.id.music_play_mode);

		// The equalizer is tied to the playback manager's audio session id and shared with the
		// visualizer view; onDestroy releases it.
		equalizer = new EqualizerController(app.playbackManager.getAudioSessionId());

		visualizerView.setEqualizerController(equalizer);

		findViewById(R.id.control_previous).setOnClickListener(this);
		findViewById(R.id.control_next).setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(this);
		favouriteButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		modeButton.setOnClickListener(this);

		// The screen is filled at once from the current track, position, playing state and play
		// mode instead of waiting for the first callbacks.
		onMusicChanged(playQueue.getCurrentMusic());
		onProgressUpdated(app.playbackManager.getCurrentPosition());
		onPlayingChanged(app.playbackManager.isPlaying());
		modeButton.setImageResource(playQueue.getPlayMode().getIconResId());

		// The seek-bar thumb is tinted with SettingManager's colour filter before it is set.
		Drawable thumb = getResources().getDrawable(R.drawable.musicplay_seekbar_thumb);
		thumb.setColorFilter(SettingManager.getInstance().getColorFilter());
		progressBar.setThumb(thumb);

		// Both the fragments and the interstitial are set up only when savedInstanceState is null,
		// that is on a fresh start and not after recreation.
		if (savedInstanceState == null) {
			MusicPlayPagerFragment pager = new MusicPlayPagerFragment();
			b().a().b(R.id.play_pager_container, pager, "FragmentMusicPlayPager").b();

			PlayQueueFragment playList = new PlayQueueFragment();
			b().a().a(playList).b();
		}

		if (savedInstanceState == null) {
			AdSpace mSpack = new AdRequestBuilder().getAdSpace("ADMOB_INTERSTITIAL_MAIN");
			// the interstitial is shown on about half of the fresh launches
			Random random = new Random();
			if (random.nextInt(2) == 0) {
				// The ad is shown only if already loaded; otherwise nothing happens and no load is
				// requested here.
				if (AdManager.getAd(mSpack).isLoaded()) {
					AdManager.getAd(mSpack).show(this);
				}
			}
		}

	}

	@Override
	public final void onMusicChanged(MusicItem music) {
		currentMusic = music;
		updateTitle();
		// The bar's range is the track duration, in the same units as the progress values passed
		// to onProgressUpdated.
		progressBar.setMax(music.getDuration());
		totalTimeText.setText(TimeUtil.formatTime(music.getDuration()));
		favouriteButton.setSelected(MusicManager.getInstance().isFavourite(music.getId()));
	}

	@Override
	public final void onProgressUpdated(int progress) {
		// While the user drags, the bar stays where the finger put it, but the elapsed-time text
		// still follows the reported position.
		if (!seeking) {
			progressBar.setProgress(progress);
		}
		currTimeText.setText(TimeUtil.formatTime(progress));
	}

	@Override
	public final void onPlayingChanged(boolean isPlaying) {
		equalizer.setPlaying(isPlaying);
		playPauseButton.setSelected(isPlaying);
	}

	@Override
	public final void onMusicListChanged() {
		updateTitle();
		// With an empty queue the bar and both time labels are reset to zero after the title is
		// refreshed.
		if (getPlayer().getSize() == 0) {
			progressBar.setProgress(0);
			currTimeText.setText(TimeUtil.formatTime(0L));
			totalTimeText.setText(TimeUtil.formatTime(0L));
		}
		// Skips the favourite refresh when the button has not been bound yet.
		if (null != favouriteButton)
			favouriteButton.setSelected(MusicManager.getInstance().isFavourite(currentMusic.getId()));
	}

	@Override
	public final void onPlayModeChanged() {
		modeButton.setImageResource(playQueue.getPlayMode().getIconResId());
	}

	private void updateTitle() {
		if (showingList) {
			// Example: index 2 in a 5-item queue shows the playing string followed by (3/5), since
			// the index is zero-based.
			titleText.setText(getString(R.string.playing) + "(" + (playQueue.getCurrentIndex() + 1) + "/" + playQueue.getSize() + ")");
		} else {
			MusicItem music = playQueue.getCurrentMusic();
			titleText.setText(music.getTitle() + "-" + music.getArtist());
		}
	}

	@Override
	protected void onDestroy() {
		// The equalizer is marked stopped and released before the superclass teardown.
		equalizer.setPlaying(false);
		equalizer.release();
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user changes send a seek, so setProgress from onProgressUpdated does not loop back
		// to the service; during a drag each change sends its own seek action.
		if (fromUser) {
			MusicPlayService.sendActionWithIndex(this, "music_action_seek", progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seeking = false;
		// After a drag the playing state is read again from the playback manager to resync the
		// play button and equalizer.
		onPlayingChanged(app.playbackManager.isPlaying());
	}

	@Override
	protected void onResume() {
		// On resume, a floating window from VideoPlayService is closed and the static playStarted
		// flag is cleared before the superclass resume.
		if (VideoPlayService.getInstance() != null) {
			if (VideoPlayService.getInstance().floatMode) {
				VideoPlayService.getInstance().closeWindow();
			}
			VideoPlayService.playStarted = false;
		}
		super.onResume();
	}
}
