/*
 * Plays a list of local video files in a system overlay window, either as a small floating window
 * with a compact control bar or as a screen-sized window with title and bottom bars. The static
 * setPlaylist stores the list, start index, source type and seek offset before the service starts.
 * onStartCommand then builds the overlay in createFloatView, whose surface callback surfaceCreated
 * makes a fresh MediaPlayer and calls play. play opens the current item's file, seeks, starts and
 * keeps a progress task running on mainHandler. onClick routes control taps to stepping through
 * the list, locking orientation, resizing the window or handing playback to VideoPlayActivity, and
 * closeWindow saves the position and tears everything down; much of this state is static and
 * shared.
 */
package com.prisario.videoyoutube.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.videoyoutube.activity.VideoPlayActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.actions.TimeFormat;
import com.prisario.videoyoutube.actions.ScreenUtils;
import com.prisario.videoyoutube.view.ItemListView;
import com.prisario.videoyoutube.view.PlaylistPopup;
import com.prisario.videoyoutube.mode.ListenerManager;
import com.prisario.videoyoutube.mode.cache.CacheStore;
import com.prisario.videoyoutube.mode.data.MediaStateMonitor;
import com.prisario.videoyoutube.mode.data.PlayRecordDatabase;
import com.prisario.videoyoutube.mode.equalizer.EqualizerManager;
import com.prisario.videoyoutube.model.VideoItem;
import com.lb.library.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import free.online.hd.video.player.R;

/**
 * 视频
 */
public class VideoPlayService extends Service implements SurfaceHolder.Callback, View.OnClickListener {

	/** services */
	public MediaPlayer mediaPlayer;
	/**
	 * Source type given to setPlaylist; play skips recording play time when it is 2, and it is
	 * forwarded to VideoPlayActivity as "key_from_type".
	 */
	public static int fromType;

	/**
	 * Application context stored in onCreate; static helpers such as setupEqualizer use it, so
	 * they need the service to have been created first.
	 */
	static Context appContext;

	/**
	 * Shared list set by setPlaylist; entries with id -1 are skipped when stepping with nextItem
	 * and previousItem.
	 */
	private static ArrayList<VideoItem> playlist;
	/**
	 * Index of currentItem in playlist; nextItem and previousItem wrap it around both ends.
	 */
	private static int currentIndex;

	/** window */
	WindowManager windowManager;
	/**
	 * Layout of the overlay window, rebuilt by createFloatView and changed by switchWindowMode and
	 * updateFloatOrientation, each of which pushes it with updateViewLayout.
	 */
	WindowManager.LayoutParams floatParams;


	/**
	 * False selects the small window with the compact float bars; true selects the screen-fitted
	 * surface with the title and bottom bars. play and onClick pass it on to resizeSurface,
	 * showControls and switchWindowMode; onStartCommand and the bottom_float click set it to
	 * false.
	 */
	public boolean floatMode = true;

	/** float views */
	public RelativeLayout floatRoot;
	/**
	 * The views below are looked up in the overlay inflated by createFloatView and are replaced
	 * each time it runs, so they are null until the first overlay exists.
	 */
	Button floatButton;
	Button fullButton;
	RelativeLayout titleLayout;
	ImageView titleBack;
	ImageView titleCapture;
	ImageView titleList;
	RelativeLayout bottomLayout;
	TextView titleName;
	TextView startTime;
	TextView endTime;
	SeekBar progressSeekBar;
	ImageView lockButton;
	ImageView bottomFloatButton;
	ImageView playButton;
	ImageView nextButton;
	ImageView previousButton;
	RelativeLayout titleFloatLayout;
	/** 音频管理器 */
	AudioManager audioManager;
	/** 最大音量 */
	int maxVolume;
	ImageView titleFloatClose;
	ImageView titleFloatFull;
	ImageView bottomFloatPrevious;
	ImageView bottomFloatPlay;
	ImageView bottomFloatNext;
	RelativeLayout bottomFloatLayout;
	/**
	 * Registered in onCreate for close-system-dialogs, screen off, screen on and user-present
	 * broadcasts, and unregistered in onDestroy.
	 */
	private static HomeWatcherReceiver homeWatcher = null;
	/**
	 * Set to 6 by most control clicks and to 0 by the bottom previous and next buttons.
	 */
	int clickState = 6;
	SurfaceView videoSurface;
	SurfaceHolder surfaceHolder;
	public boolean floatHasSurface = false;
	/**
	 * When true, updateFloatOrientation pins the window to its current orientation; each start
	 * command and the bottom_float click reset it to false.
	 */
	public static boolean screenLocked;
	public static boolean playStarted;

	/**
	 * Millisecond offset that play seeks to before starting; set by setPlaylist and reset to 0
	 * whenever nextItem or previousItem moves to another item.
	 */
	static int seekPosition;
	/**
	 * Position read from the player by closeWindow just before release, then written to the
	 * database and to the item.
	 */
	private static int lastPosition;
	public static VideoItem currentItem;

	/**
	 * Looked up once, on the first start command after appContext is set.
	 */
	private static TelephonyManager telephonyManager;
	/**
	 * Set on every start command; getInstance and restart go through it, so it is null until the
	 * service has been started.
	 */
	public static VideoPlayService instance;
	float touchX;
	float touchY;
	private PlaylistPopup playlistPopup;
	ItemListView itemListView;

	/**
	 * Hidden whenever a new overlay is built and shown when playback is handed to the full-screen
	 * activity.
	 */
	private static ProgressBar loadingProgress;

	/**
	 * A new monitor is created and started on every non-null start command; onDestroy drops the
	 * reference.
	 */
	private MediaStateMonitor recordManager;

	/**
	 * progressTask is re-posted by play after removing any pending copy, and closeWindow removes
	 * it; hideTask is posted one second after each overlay is built; captureHandler receives the
	 * message sent by the capture button.
	 */
	public Handler mainHandler = new Handler();
	public Runnable progressTask = new ProgressUpdateRunnable(this);
	public Handler hideHandler = new Handler();
	public Runnable hideTask = new HideControlsRunnable(this);
	private Handler captureHandler = new CaptureHandler(this);

	/**
	 * Returns a frame near the player's current position from the file at paramString, or null.
	 * The position is first turned into a whole percentage of the duration: 30000 ms of 120000 ms
	 * gives 25, while anything under 1% truncates to 0 and yields no frame. Exceptions are printed
	 * and give null, and the retriever is released in the finally block on every path.
	 */
	public static Bitmap captureFrame(String paramString, MediaPlayer mediaPlayer){
		Bitmap localBitmap = null;
		MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
		try{

			localMediaMetadataRetriever.setDataSource(paramString);

			// A missing metadata value makes parseLong throw NumberFormatException, a
			// RuntimeException, so this line sends such files to the catch and the method returns
			// null.
			Long.parseLong(localMediaMetadataRetriever
					.extractMetadata(9));
			int totalDuration = mediaPlayer.getDuration();
			float pos = mediaPlayer.getCurrentPosition();
			long progress = (long) (pos / totalDuration * 100);
			if (progress > 00){
				// getFrameAtTime takes microseconds, hence the millisecond position times 1000;
				// OPTION_CLOSEST_SYNC returns the nearest sync frame, which can lie slightly off
				// the exact position.
				localBitmap = localMediaMetadataRetriever.getFrameAtTime(
						mediaPlayer.getCurrentPosition() * 1000L,
						MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

			}

		}catch (IllegalArgumentException ex){
			ex.printStackTrace();
		}catch (RuntimeException ex){
			ex.printStackTrace();
		}finally{
			// A failure while releasing is swallowed so it cannot replace the bitmap result or an
			// exception already handled.
			try{

				localMediaMetadataRetriever.release();
			}catch (RuntimeException ex){
				// Ignore failures while cleaning up.
			}

		}

		return localBitmap;

	}

	/**
	 * Returns null when there is no list or the index is at or past its end; callers keep the
	 * index non-negative, since only the upper bound is checked.
	 */
	private static VideoItem itemAt(int paramInt){
		return (playlist != null) && (paramInt < playlist.size()) ? (VideoItem) playlist
				.get(paramInt) : null;
	}

	/**
	 * Releases the shared equalizer before attaching it to the given player's audio session; it is
	 * called for each newly created MediaPlayer because every player has its own session id.
	 */
	private static void setupEqualizer(MediaPlayer paramMediaPlayer){
		EqualizerManager.getInstance().release();
		EqualizerManager.getInstance().attach(appContext,
				paramMediaPlayer.getAudioSessionId());
		EqualizerManager.getInstance().applyEffects(true, false);
	}

	/**
	 * Must run before the service is started, because onStartCommand and the overlay read
	 * currentItem, seekPosition and fromType. The loop removes only the first entry with id -1
	 * from the caller's own list and then stops; a start index above 3 is lowered by one, so 5
	 * becomes 4, while 3 or less is kept.
	 */
	public static void setPlaylist(ArrayList<VideoItem> paramArrayList, int paramInt1,
								   int paramInt2, int paramInt3){
		if (paramArrayList != null){
			for (int i = 0; i < paramArrayList.size(); i++){
				if (paramArrayList.get(i).getId() == -1){
					paramArrayList.remove(i);
					if (paramInt1 > 3) {
						paramInt1--;
					}
					break;
				}
			}
		}
		playlist = paramArrayList;
		currentIndex = paramInt1;
		currentItem = itemAt(paramInt1);
		fromType = paramInt2;
		seekPosition = paramInt3;
	}

	/**
	 * Builds and attaches the overlay window and binds every control. With paramBoolean true the
	 * window width is two thirds of the shorter screen side (1080x2340 gives 720) and the height
	 * comes from ScreenUtils.getVideoSize for the video's aspect ratio; with false both are -1,
	 * matching the parent. The sizes are read from the player before closeWindow runs, because
	 * closeWindow releases that player; the new surface's surfaceCreated callback then creates a
	 * fresh one and starts play.
	 */
	private void createFloatView(boolean paramBoolean){
		Log.i("changle-kill", "createFloatView");
		hideHandler.removeCallbacks(hideTask);
		hideHandler.postDelayed(hideTask, 1000);
		floatParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getApplication().getSystemService(
				getApplication().WINDOW_SERVICE);
		// Below API 26 the phone window type is used; from 26 on apps must use
		// TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
		if (Build.VERSION.SDK_INT < 26) {
			floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		} else {
			floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		floatParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		floatParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE lets key input go to whatever is behind the overlay, while
		// FLAG_KEEP_SCREEN_ON keeps the display awake while the overlay is shown.
		floatParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		floatParams.gravity = Gravity.LEFT | Gravity.TOP;
		floatParams.x = 0;
		floatParams.y = 0;
		if (paramBoolean){
			float f1 = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();

			// A player that reports zero width and zero height gives 0/0, which is NaN; the player
			// and window are then torn down and an error toast is shown instead of a window.
			if (Float.valueOf(f1).isNaN()){
				closeWindow();
				mainHandler.removeCallbacks(progressTask);
				if (mediaPlayer != null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				Toast
						.makeText(
								appContext,
								getResources().getString(
										R.string.video_error), 0).show();
				return;
			}

			int[] arrayOfInt = ScreenUtils.getVideoSize(appContext, f1);
			float f2 = DisplayUtils.getScreenWidth(appContext);
			float f3 = DisplayUtils.getScreenHeight(appContext);
			if (f2 > f3)
				floatParams.width = ((int) (f3 * 2.0F / 3.0F));
			else
				floatParams.width = ((int) (f2 * 2.0F / 3.0F));
			floatParams.height = arrayOfInt[1];
		} else{
			floatParams.width = -1;
			floatParams.height = -1;
		}
		closeWindow();
		LayoutInflater localLayoutInflater = LayoutInflater
				.from(getApplication());
		if (VideoPlayActivity.isTablet)
			floatRoot = ((RelativeLayout) localLayoutInflater.inflate(
					R.layout.float_layout, null));
		else
			floatRoot = ((RelativeLayout) localLayoutInflater.inflate(
					R.layout.float_layout_xl, null));
		// The view is attached before its children are looked up; registering this service as
		// surface callback below is what later starts playback.
		windowManager.addView(floatRoot, floatParams);
		floatButton = ((Button) floatRoot.findViewById(R.id.float_id));
		fullButton = ((Button) floatRoot.findViewById(R.id.full));
		videoSurface = ((SurfaceView) floatRoot
				.findViewById(R.id.surfaceView));
		surfaceHolder = videoSurface.getHolder();
		surfaceHolder.addCallback(this);
		titleLayout = ((RelativeLayout) floatRoot
				.findViewById(R.id.title_layout));
		bottomLayout = ((RelativeLayout) floatRoot.findViewById(R.id.bottom_layout));
		titleFloatLayout = ((RelativeLayout) floatRoot
				.findViewById(R.id.title_float_layout));
		bottomFloatLayout = ((RelativeLayout) floatRoot
				.findViewById(R.id.bottom_float_layout));
		titleCapture = ((ImageView) floatRoot.findViewById(R.id.title_capture));
		titleList = ((ImageView) floatRoot.findViewById(R.id.title_list));
		titleBack = ((ImageView) floatRoot.findViewById(R.id.title_back));
		titleName = ((TextView) floatRoot.findViewById(R.id.title_name));
		startTime = ((TextView) floatRoot.findViewById(R.id.start_time));
		endTime = ((TextView) floatRoot.findViewById(R.id.end_time));
		loadingProgress = ((ProgressBar) floatRoot
				.findViewById(R.id.waitting_profress));
		loadingProgress.setVisibility(View.GONE);
		progressSeekBar = ((SeekBar) floatRoot.findViewById(R.id.bottom_seekbar));
		progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		lockButton = ((ImageView) floatRoot.findViewById(R.id.bottom_lock));
		bottomFloatButton = ((ImageView) floatRoot
				.findViewById(R.id.bottom_float));
		playButton = ((ImageView) floatRoot.findViewById(R.id.bottom_play));
		nextButton = ((ImageView) floatRoot.findViewById(R.id.bottom_next));
		previousButton = ((ImageView) floatRoot
				.findViewById(R.id.bottom_previous));
		titleFloatClose = ((ImageView) floatRoot
				.findViewById(R.id.title_float_close));
		titleFloatFull = ((ImageView) floatRoot
				.findViewById(R.id.title_float_full));
		bottomFloatPrevious = ((ImageView) floatRoot
				.findViewById(R.id.bottom_float_previous));
		bottomFloatPlay = ((ImageView) floatRoot
				.findViewById(R.id.bottom_float_play));
		bottomFloatNext = ((ImageView) floatRoot
				.findViewById(R.id.bottom_float_next));
		titleCapture.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		titleList.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		bottomFloatButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		titleFloatClose.setOnClickListener(this);
		titleFloatFull.setOnClickListener(this);
		bottomFloatPrevious.setOnClickListener(this);
		bottomFloatPlay.setOnClickListener(this);
		bottomFloatNext.setOnClickListener(this);
		floatRoot.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		floatRoot.setOnClickListener(new FloatRootClickListener(this));
		floatButton.setOnClickListener(new FloatPlayClickListener(this));
		fullButton.setOnClickListener(new FloatFullClickListener(this));
		videoSurface.setOnTouchListener(new SurfaceTouchListener(this));

	}

	public static VideoPlayService getInstance(){
		return instance;
	}

	/**
	 * paramBoolean means portrait, as every caller passes the negation of isLandscape; it selects
	 * one of four drawables from that and screenLocked.
	 */
	private void updateLockButton(boolean paramBoolean){
		if (lockButton != null)
			if (paramBoolean){
				if (screenLocked)
					lockButton.setImageDrawable(getResources().getDrawable(
							R.drawable.video_portrait_lock_selector));
				else
					lockButton.setImageDrawable(getResources().getDrawable(
							R.drawable.video_portrait_unlock_selector));
			} else if (screenLocked)
				lockButton.setImageDrawable(getResources().getDrawable(
						R.drawable.video_landscape_lock_selector));
			else
				lockButton.setImageDrawable(getResources().getDrawable(
						R.drawable.video_landscape_unlock_selector));
	}

	/**
	 * When locked, the window is pinned to the sensor variant of its current orientation,
	 * otherwise it follows the sensor freely; floatRoot must be attached, because updateViewLayout
	 * is applied to it.
	 */
	private void updateFloatOrientation(){
		if (screenLocked)
			if (ScreenUtils.isLandscape(appContext))
				floatParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			else
				floatParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		else
			floatParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		windowManager.updateViewLayout(floatRoot, floatParams);
	}

	/**
	 * Advances currentIndex with wrap-around, so with three items index 2 becomes 0, and it skips
	 * null entries and ids of -1. It returns null only when there is no list or it is empty, and
	 * it resets seekPosition so the new item plays from the start.
	 */
	static VideoItem nextItem(){
		do{
			if ((playlist == null) || (playlist.size() <= 0))
				return null;
			currentIndex = (1 + currentIndex);
			if (currentIndex > -1 + playlist.size())
				currentIndex = 0;
		} while ((itemAt(currentIndex) == null) || (itemAt(currentIndex).getId() == -1));
		seekPosition = 0;
		return itemAt(currentIndex);
	}

	/**
	 * Mirror of nextItem that steps backwards, so index 0 wraps to size minus 1, with the same
	 * skipping and seekPosition reset.
	 */
	private static VideoItem previousItem(){
		do{
			if ((playlist == null) || (playlist.size() <= 0))
				return null;
			currentIndex = (-1 + currentIndex);
			if (currentIndex < 0)
				currentIndex = playlist.size() - 1;
		} while ((itemAt(currentIndex) == null) || (itemAt(currentIndex).getId() == -1));
		seekPosition = 0;
		return itemAt(currentIndex);
	}

	/**
	 * Binds the new player to the current surface holder, so createFloatView must have run; the
	 * surface stays black until play makes it transparent after start.
	 */
	private void createPlayer(){
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(3);
		mediaPlayer.setDisplay(surfaceHolder);
		videoSurface.setBackgroundColor(getResources().getColor(
				R.color.black));
		setupEqualizer(mediaPlayer);
	}

	public final void hideControls(){
		bottomLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.GONE);
		titleFloatLayout.setVisibility(View.GONE);
		bottomFloatLayout.setVisibility(View.GONE);
	}

	/**
	 * With paramBoolean true the surface fits the screen: a wide video (ratio above 1) takes the
	 * full screen width, a 16:9 video on a 1080-wide screen giving 1080x607, while a tall one
	 * takes the full height, 9:16 on a 2340-high screen giving 1316x2340. With false the size
	 * comes from ScreenUtils.getVideoSize.
	 */
	public final void resizeSurface(boolean paramBoolean){
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) videoSurface
				.getLayoutParams();
		int[] localObject;
		if (paramBoolean){
			Context localContext = appContext;
			float f1 = (float) mediaPlayer.getVideoWidth()
					/ mediaPlayer.getVideoHeight();
			float f2 = DisplayUtils.getScreenWidth(localContext);
			float f3 = DisplayUtils.getScreenHeight(localContext);
			int i;
			int j;
			if (f1 > 1){
				i = (int) f2;
				j = (int) (i / f1);
			} else{
				j = (int) f3;
				i = (int) (j * f1);
			}
			localObject = new int[]{
					(int) i, (int) j
			};
		} else{
			localObject = ScreenUtils.getVideoSize(appContext,
					(float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight());
		}
		localLayoutParams.width = localObject[0];
		localLayoutParams.height = localObject[1];
		videoSurface.setLayoutParams(localLayoutParams);
	}

	/**
	 * Loads currentItem into the player and starts it; with no current item it only ensures a
	 * player exists. Any exception in loading, preparing or starting tears the player and window
	 * down and shows the error toast.
	 */
	public final void play(){
		if (mediaPlayer == null)
			createPlayer();
		Log.i("changle-kill", "start");
		if (currentItem != null){
			String str = currentItem.getTitle();
			if (currentItem.getTitle() == null)
				str = "unknown";
			titleName.setText(str);
			mediaPlayer.reset();
			try{

				FileInputStream localFileInputStream = new FileInputStream(
						new File(currentItem.getPath()));
				try{
					localFileInputStream.getFD();
					// The player is given the file descriptor, and closing the stream once
					// setDataSource has returned is allowed.
					mediaPlayer
							.setDataSource(localFileInputStream.getFD());
				}finally{
					localFileInputStream.close();
				}
				if (fromType != 2){
					// 添加到最近播放记录
					PlayRecordDatabase.getInstance().updatePlayTime(currentItem.getId(),
							System.currentTimeMillis());
					ListenerManager.getInstance().notifyListeners();
				}
				// Preparation must finish before the video size exists, and resizeSurface divides
				// by that size on the next line.
				mediaPlayer.prepare();
				resizeSurface(floatMode);
				showControls(floatMode);
				updateLockButton(!ScreenUtils.isLandscape(appContext));
				MyApplication myApplication = (MyApplication) getApplication();
				// Audio playing through the application's playback manager is paused so both do
				// not sound at once.
				if (myApplication.playbackManager.isPlaying())
					myApplication.playbackManager.pause();
				// The seek comes before start so playback begins at the saved or handed-over
				// position.
				mediaPlayer.seekTo(seekPosition);
				mediaPlayer.start();
				videoSurface.setBackgroundColor(getResources()
						.getColor(R.color.transparent));
				playStarted = false;
				// The item's duration is in milliseconds and is divided by 1000 before formatting.
				endTime.setText(TimeFormat.format(currentItem.getDuration() / 1000));
				// Removing before posting keeps a single progress chain even when play is called
				// repeatedly.
				mainHandler.removeCallbacks(progressTask);
				mainHandler.post(progressTask);
				mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
				mediaPlayer
						.setOnErrorListener(new PlaybackErrorListener(this));
				updatePlayIcons();
			}catch (Exception localException){
				localException.printStackTrace();
				closeWindow();
				mainHandler.removeCallbacks(progressTask);
				if (mediaPlayer != null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				Toast.makeText(appContext,
						getResources().getString(R.string.video_error), 0)
						.show();
				return;
			}
		}
	}

	/**
	 * Resizes the existing window for the given mode and does nothing beyond the icon update when
	 * the player, window or item is missing. True makes the window the screen width by the screen
	 * height minus the status bar. False uses the getVideoSize result when it is wider than tall,
	 * and otherwise uses two thirds of the shorter screen side as width with the computed height.
	 */
	public final void switchWindowMode(boolean flag){
		updatePlayIcons();

		if (mediaPlayer != null && floatRoot != null && currentItem != null){
			if (flag){
				showControls(true);
				floatParams.width = DisplayUtils.getScreenWidth(appContext);
				floatParams.height = DisplayUtils.getScreenHeight(appContext)
						- ScreenUtils.getStatusBarHeight(appContext);
				windowManager.updateViewLayout(floatRoot, floatParams);
				resizeSurface(true);
			}else{
				showControls(false);
				int[] ai = ScreenUtils.getVideoSize(appContext, (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight());
				if (ai[0] > ai[1]){
					floatParams.width = ai[0];
					floatParams.height = ai[1];
				}else{
					float f = DisplayUtils.getScreenWidth(appContext);
					float f1 = DisplayUtils.getScreenHeight(appContext);
					// two thirds of the shorter screen side
					if (f > f1)
						floatParams.width = (int)(f1 * 2.0F / 3.0F);
					else
						floatParams.width = (int)(f * 2.0F / 3.0F);
					floatParams.height = ai[1];
				}
				windowManager.updateViewLayout(floatRoot, floatParams);
				resizeSurface(false);
			}
		}
	}

	/**
	 * Writes the current position to the play record database and the item, notifies listeners,
	 * then stops and releases the player and removes the overlay. Each step checks its field for
	 * null, so a second call only clears pending progress callbacks.
	 */
	public final void closeWindow(){
		Log.d("changle-kill", "closeWindow");
		if (mediaPlayer != null){
			lastPosition = mediaPlayer.getCurrentPosition();
			if (currentItem != null){
				PlayRecordDatabase.getInstance().updatePlayPosition(currentItem.getId(), lastPosition);
				ListenerManager.getInstance().notifyListeners();
				currentItem.setLastPosition(lastPosition);
			}
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (floatRoot != null){
			windowManager.removeView(floatRoot);
			floatRoot = null;
		}
		mainHandler.removeCallbacks(progressTask);
	}

	/**
	 * True shows the title and bottom bars and hides the compact float bars; false does the
	 * reverse, so exactly one set is visible.
	 */
	public final void showControls(boolean flag){
		if (flag){
			bottomLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			titleFloatLayout.setVisibility(View.GONE);
			bottomFloatLayout.setVisibility(View.GONE);
		}else{
			bottomLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			titleFloatLayout.setVisibility(View.VISIBLE);
			bottomFloatLayout.setVisibility(View.VISIBLE);
		}

	}


	/**
	 * Rebuilds the overlay on the stored instance, passing the same negated floatMode that
	 * onStartCommand uses.
	 */
	public final void restart(){
		Log.i("changle-kill", "reStart");
		instance.createFloatView(!floatMode);

	}

	/**
	 * Shows the stop image on both play buttons while the player runs and the play image
	 * otherwise; with no player it leaves them unchanged.
	 */
	public final void updatePlayIcons(){
		if (mediaPlayer != null)
			if (mediaPlayer.isPlaying()){
				playButton.setImageDrawable(getResources().getDrawable(
						R.drawable.video_stop_selector));
				bottomFloatPlay.setImageDrawable(getResources().getDrawable(
						R.drawable.video_stop_selector));
			} else{
				playButton.setImageDrawable(getResources().getDrawable(
						R.drawable.video_play_selector));
				bottomFloatPlay.setImageDrawable(getResources().getDrawable(
						R.drawable.video_play_selector));
			}
	}

	/**
	 * The service is only started, never bound, so it offers no binder.
	 */
	@Override
	public IBinder onBind(Intent paramIntent){
		return null;
	}

	/**
	 * Dispatches taps on the overlay controls by view id; ids not listed fall to the default and
	 * are ignored.
	 */
	@Override
	public void onClick(View paramView){
		switch (paramView.getId()){
			default:
				return;
			case R.id.title_back: // 关闭小窗口
				closeWindow();
				return;
			case R.id.title_capture: // 截屏
				clickState = 6;
				captureHandler.sendEmptyMessage(00);
				return;
			case R.id.title_list: // 播放列表
				clickState = 6;
				int w = DisplayUtils.getScreenWidth(appContext);
				int h = DisplayUtils.getScreenHeight(appContext);
				if (w > h){
					w = DisplayUtils.getScreenWidth(appContext);
				}else{
					w = DisplayUtils.getScreenWidth(appContext);
				}
				// A new popup is built on each tap from the current list and item and is anchored
				// at the tapped view.
				playlistPopup = new PlaylistPopup(appContext, playlist, currentItem);
				playlistPopup.show(paramView);
				return;
			case R.id.title_float_close:
				clickState = 6;
				closeWindow();
				return;
			case R.id.title_float_full: // 全屏
				// The top-task check only chooses which log line is written; both branches go on
				// to hand playback to the activity.
				ActivityManager activityManager = (ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
				if (!runningTaskInfos.isEmpty() &&
						!runningTaskInfos.get(0).topActivity.getPackageName().equals(appContext.getPackageName())){
					//当前后台
					Log.i("changle-float", "true");
				}else{
					Log.i("changle-float", "false");
				}
				loadingProgress.setVisibility(View.VISIBLE);
				// The player is stopped before its position is read, and the overlay stays open
				// while the activity starts.
				mediaPlayer.stop();
				Intent intent = new Intent(appContext,VideoPlayActivity.class);
				intent.putExtra("key_from_type",fromType);
				intent.putExtra("key_position",currentIndex);
				intent.putExtra("key_playing_position",mediaPlayer.getCurrentPosition());
				// The list travels through CacheStore instead of the intent extras; the index,
				// position and source type go in the extras.
				CacheStore.put("key_video_items",playlist);
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
				// an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				appContext.startActivity(intent);
				return;
			case R.id.bottom_float_play:
				clickState = 6;
				if (mediaPlayer.isPlaying())
					mediaPlayer.pause();
				else{
					// The surface is made transparent before resuming, because createPlayer and
					// surfaceCreated leave it black.
					videoSurface.setBackgroundColor(getResources().getColor(R.color.transparent));
					mediaPlayer.start();
				}
				updatePlayIcons();
				return;
			case R.id.bottom_float_previous:
				clickState = 6;
				// A player is made first, because switchWindowMode does nothing without one; it
				// resizes the window for the current mode and play then loads the new item.
				currentItem = previousItem();
				if (currentItem != null){
					if (mediaPlayer == null)
						createPlayer();
					switchWindowMode(floatMode);
					play();
					return;
				}
				return;
			case R.id.bottom_float_next:
				clickState = 6;
				currentItem = nextItem();
				if (currentItem != null){
					if (mediaPlayer == null)
						createPlayer();
					switchWindowMode(floatMode);
					play();
					return;
				}
				return;
			case R.id.bottom_lock:
				clickState = 6;
				// Flips the lock, then re-applies the window orientation and swaps the lock image
				// to match.
				screenLocked = !screenLocked;
				updateFloatOrientation();
				updateLockButton(!ScreenUtils.isLandscape(appContext));
				return;
			case R.id.bottom_float: // 画中画或恢复小窗口
				// Switches back to the small floating window and always clears the lock, so the
				// window may rotate freely again.
				floatMode = false;
				screenLocked = false;
				updateFloatOrientation();
				if (mediaPlayer == null)
					createPlayer();
				switchWindowMode(false);
				return;
			case R.id.bottom_play:
				clickState = 6;
				if (mediaPlayer.isPlaying())
					mediaPlayer.pause();
				else{
					videoSurface.setBackgroundColor(getResources().getColor(R.color.transparent));
					mediaPlayer.start();
				}
				updatePlayIcons();
				return;
			case R.id.bottom_previous:
				// The controls are hidden as soon as the user steps to another item.
				clickState = 0;
				hideControls();
				currentItem = previousItem();
				if (currentItem != null){
					if (mediaPlayer == null)
						createPlayer();
					switchWindowMode(floatMode);
					play();
					return;
				}
				return;
			case R.id.bottom_next:
				currentItem = nextItem();
				if (currentItem != null){
					if (mediaPlayer == null)
						createPlayer();
					switchWindowMode(floatMode);
					play();
				}
				clickState = 0;
				hideControls();
				return;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration){
		super.onConfigurationChanged(paramConfiguration);
		switchWindowMode(floatMode);
		updateLockButton(!ScreenUtils.isLandscape(appContext));
		if ((playlistPopup != null) && (playlistPopup.isShowing()))
			playlistPopup.dismiss();
	}

	/**
	 * Stores the application context used by the static helpers, registers the broadcast receiver
	 * and reads the maximum music stream volume.
	 */
	public void onCreate(){
		super.onCreate();
		appContext = getApplicationContext();
		homeWatcher = new HomeWatcherReceiver();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(homeWatcher,intentFilter);
		audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Unregisters the receiver, saves the position and tears down the player and window through
	 * closeWindow, then releases the equalizer.
	 */
	public void onDestroy(){
		super.onDestroy();
		Log.i("changle-kill", "onDestroy");
		if (homeWatcher != null)
			unregisterReceiver(homeWatcher);
		closeWindow();
		recordManager = null;
		EqualizerManager.getInstance().release();
	}

	/**
	 * A null intent returns straight away without building a window. Otherwise the current item is
	 * prepared from its path so that createFloatView can read the video size, and the small window
	 * is built because floatMode has just been set to false. A failed prepare is only printed, and
	 * the zero video size then takes the NaN path in createFloatView.
	 */
	public int onStartCommand(Intent paramIntent, int flags, int startId){
		if (paramIntent == null)
			return super.onStartCommand(paramIntent, flags, startId);

		recordManager = new MediaStateMonitor(
				(MyApplication) getApplication());
		recordManager.start();
		if ((telephonyManager == null) && (appContext != null))
			telephonyManager = (TelephonyManager) appContext.getSystemService("phone");
		screenLocked = false;
		instance = this;
		floatMode = false;
		if (currentItem != null){
			Log.i("changle-kill", "set");
			if (mediaPlayer == null){
				mediaPlayer = new MediaPlayer();
				setupEqualizer(mediaPlayer);
			}
			mediaPlayer.reset();
			try{
				mediaPlayer.setDataSource(currentItem.getPath());
				mediaPlayer.prepare();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		createFloatView(!floatMode);
		return super.onStartCommand(paramIntent, flags, startId);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
	}

	/**
	 * Runs whenever the overlay's surface becomes ready; after createFloatView this is what
	 * actually starts playback, from the current seekPosition.
	 */
	public void surfaceCreated(SurfaceHolder holder){
		// A new player is created for every new surface and bound to it before play() loads the
		// current item; the one of the previous surface is released first.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(3);
		mediaPlayer.setDisplay(surfaceHolder);
		setupEqualizer(mediaPlayer);
		videoSurface.setBackgroundColor(getResources().getColor(
				R.color.black));
		play();
	}

	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder){
	}
}
