/*
 * Drives a MediaPlayerCore engine and a PlayerCore for one current media item, and reports state
 * back on the main thread. Commands such as play, seek, pitch and stop are queued as PlayerTask
 * objects on a PlayerTaskExecutor, and most run while holding the shared ReentrantLock. Engine
 * events arrive through the listener methods. These events and the task results become Handler
 * messages, which PlayerHandler turns into PlaybackCallback calls and a periodic position timer.
 * PlayerState holds the current item, the display, a pending position override and a ready flag,
 * and all position reads go through it first.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import app.equalizer.EqualizerManager;
import app.holder.IntBox;
import app.holder.IntHolder;
import app.media.MusicPreferences;
import app.player2.MediaItemTagWriter;
import app.player2.MusicPlayer;
import app.player2.PlayerCore;
import app.task.DelayedTaskRunner;
import app.task.PlayerTask;
import app.task.PlayerTaskExecutor;
import app.util.ExceptionUtil;
import app.util.FlagUtil;
import app.util.Logger;
import app.util.StringUtil;

public class BassPlayer implements PlayerCore.PlayerCoreListener, PlayerListener {

	private final PlayerState playlist = new PlayerState();
	private final PlayerHandler handler = new PlayerHandler(this);
	private final PlayerEngine engine = new MediaPlayerCore();

	private final PlayerTaskExecutor executor;
	private final PlayerCore playerCore;

	/**
	 * Each task copies this reference into a local before it is queued. When playItem swaps in a
	 * new lock, tasks that are already queued keep the old lock, and every later task uses the new
	 * one.
	 */
	private ReentrantLock lock = new ReentrantLock();

	/**
	 * Pitch and speed come from the saved preferences. The bass and treble gains are 1.0 unless
	 * the equalizer is enabled.
	 */
	public BassPlayer() {
		engine.setListener(this);
		engine.setPlaybackParams(MusicPreferences.getSharedInstance().getPlayPitch(), MusicPreferences.getSharedInstance().getPlaySpeed());
		boolean toneEnabled = EqualizerManager.getInstance().isEnabled();
		float bassRange = toneEnabled ? EqualizerManager.getInstance().getBass() : 1.0f;
		float trebleRange = toneEnabled ? EqualizerManager.getInstance().getTreble() : 1.0f;
		engine.setToneGains(bassRange, trebleRange);

		executor = new PlayerTaskExecutor();
		playerCore = new PlayerCore(this);
		playerCore.setFadeEnabled(MusicPreferences.getSharedInstance().isVolumeFade());
		playerCore.setGapless(MusicPreferences.getSharedInstance().getBoolean("gapless_playback", true));
	}

	/**
	 * When the player may not play, this pauses. Otherwise it plays the current item if that item
	 * is still playable, or stops if the item is missing or was marked unplayable by
	 * onPlayStateChanged.
	 */
	private void resumePlayback(boolean shouldFade) {
		if (MusicPlayer.getInstance().canPlay()) {
			if (playlist.getCurrentItem() != null && playlist.getCurrentItem().isPlayable()) {
				playerCore.play(shouldFade);
			} else {
				playerCore.stop();
			}
		} else
			playerCore.pause();
	}

	// Both branches pause: playNext() and playItem() without a start flag come here to hold playback.
	private void resumeCurrent() {
		if (playlist.getCurrentItem() != null && playlist.getCurrentItem().isPlayable()) {
			playerCore.pause();
		} else {
			playerCore.pause();
		}
	}

	/**
	 * The clamped target is stored before the seek is queued, so getCurrentPosition reports it at
	 * once until onSeekCompleted clears it. The play flag is acted on only after the lock is
	 * released.
	 */
	public void seekTo(int position, boolean hasPlayFlag) {
		if (hasPlayFlag)
			engine.setPlayWhenReady(true);
		playlist.setPositionClamped(position);
		ReentrantLock lock = this.lock;
		executor.execute(new PlayerTask(16) {
			@Override
			public void perform() {
				try {
					lock.lock();
					engine.seekTo(position);
					handler.obtainMessage(HANDLER_STATE_UPDATE, getCurrentPosition(), getDuration()).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(HANDLER_PLAYING_CHANGE);
					Logger.logError("BassPlayer2", e);
				} finally {
					lock.unlock();
				}
				if (hasPlayFlag) {
					resumePlayback(false);
				}
			}
		});
	}

	public void setPlayOnPrepared(boolean enabled) {
		engine.setPlayWhenReady(enabled);
	}

	/**
	 * Flag bits in flags: 4 forces a fresh prepare, 1 and 2 request starting, and 8 is passed to
	 * prepare and keeps will_play false. When the same item is already at engine state 2 and bit 4
	 * is clear, the item is not prepared again. In that case flags=2 with a paused engine ends in
	 * resumeCurrent, and flags=1 ends in resumePlayback without a fade.
	 */
	public void playItem(final MediaItem item, final int flags) {
		PlaybackManager.getInstance().setMode(item.getMode());
		DelayedTaskRunner.cancel("TAG_PLAY_NEXT");
		engine.setPlaybackParams(MusicPreferences.getSharedInstance().getPlayPitch(),
				MusicPreferences.getSharedInstance().getPlaySpeed());

		final boolean changed;
		// When leaving an item whose list id is -7 while tasks are still running, the queued tasks
		// are cancelled and the engine is released. A fresh lock means the new item's tasks do not
		// wait on the old one.
		if (changed = !MediaItemTagWriter.isSameItem(playlist.getCurrentItem(), item)) {
			if (playlist.getCurrentItem() != null && playlist.getCurrentItem().getListId() == -7
					&& executor.isBusy()) {
				executor.cancelAll();
				lock = new ReentrantLock();
				engine.release();
			}
		}

		if (changed) {
			playlist.setCurrentItem(item);
			// The new item's duration is reported with position 0 right away, before the engine
			// has prepared it.
			handler.obtainMessage(HANDLER_STATE_UPDATE, 0, item.getDuration()).sendToTarget();
		}

		// An item with no path is stopped before its saved progress is reset or any prepare is
		// queued.
		if (TextUtils.isEmpty(item.getPath())) {
			stop(true, null);
			return;
		}
		MusicPreferences.getSharedInstance().setPlayProgress(item.getListId(), 0);

		ReentrantLock lock = this.lock;
		executor.execute(new PlayerTask(64) {
			@Override
			public void perform() {
				try {
					lock.lock();
					boolean mark_playing = FlagUtil.hasFlag(flags, 4);
					boolean start_focus_release = FlagUtil.hasFlag(flags, 1);
					boolean start_focus_gain = FlagUtil.hasFlag(flags, 2);
					boolean is_continue = FlagUtil.hasFlag(flags, 8);
					FlagUtil.hasFlag(flags, 16);
					boolean will_play = false;
					boolean will_resume = false;
					int nextState = engine.getState();
					if (!mark_playing && !changed && nextState == 2) {
						if (MediaItemTagWriter.isSameItem(item, playlist.getCurrentItem()))
							playlist.setReady(false);
						// With bit 2, a paused engine stays paused rather than being restarted.
						if (start_focus_gain) {
							will_resume = engine.isPaused();
							will_play = !will_resume;
						} else if (start_focus_release) {
							will_play = true;
						} else {
							will_resume = true;
						}
						engine.setPlayWhenReady(will_play);
					} else {
						engine.setPlayWhenReady(start_focus_release || start_focus_gain);
						// The state is read again after prepare, and only state 2 lets a start
						// request become will_play.
						engine.prepare(item, is_continue, changed);
						nextState = engine.getState();
						if (!is_continue && nextState == 2) {
							will_play = start_focus_release || start_focus_gain;
						} else
							will_play = false;
					}
					if (will_play) {
						resumePlayback(mark_playing || changed);
					} else if (will_resume) {
						resumeCurrent();
					} else
						handler.obtainMessage(HANDLER_PLAYING_CHANGE).sendToTarget();
				} catch (Exception e) {
					Logger.logError("BassPlayer2", e);
				} finally {
					lock.unlock();
				}
			}
		});
	}

	/**
	 * The display is stored first and read again when the task runs, so if several calls queue up,
	 * the engine receives the latest one.
	 */
	public void setDisplay(VideoDisplay display) {
		playlist.setDisplay(display);
		ReentrantLock lock = this.lock;
		executor.execute(new PlayerTask(-1) {
			@Override
			public void perform() {
				try {
					lock.lock();
					engine.setDisplay(playlist.getDisplay());
				} catch (Exception e) {
					handler.sendEmptyMessage(HANDLER_PLAYING_CHANGE);
					if (Logger.DEBUG)
						Log.e("BassPlayer", "setDisplay failed:" + ExceptionUtil.toMessage(e));
				} finally {
					lock.unlock();
				}
			}
		});
	}

	public void setGaplessPlayback(boolean enableGapless) {
		playerCore.setGapless(enableGapless);
	}

	public void setVolumeFade(boolean fade) {
		playerCore.setFadeEnabled(fade);
	}

	public void setStateListener(PlaybackCallback listener) {
		handler.setListener(listener);
	}

	public void setPitch(final float pitch) {
		ReentrantLock lock = this.lock;
		executor.execute(new PlayerTask(-1) {
			@Override
			public void perform() {
				try {
					lock.lock();
					engine.setPlaybackParams(pitch, -1.0f);
				} catch (Exception e) {
					Logger.logError("BassPlayer2", e);
				} finally {
					lock.unlock();
				}
			}
		});
	}

	/**
	 * The timer's period depends on the speed, so a timer restart is requested along with the
	 * speed change.
	 */
	public void setSpeed(final float speed) {
		ReentrantLock lock = this.lock;
		executor.execute(new PlayerTask(-1) {
			@Override
			public void perform() {
				try {
					lock.lock();
					handler.obtainMessage(HANDLER_TIMER_CHANGE, IntHolder.create(getCurrentPosition())).sendToTarget();
					engine.setPlaybackParams(-1.0f, speed);
				} catch (Exception e) {
					Logger.logError("BassPlayer2", e);
				} finally {
					lock.unlock();
				}
			}
		});
	}

	/**
	 * Unlike the other setters, this task does not take the lock. The equalizer update calls
	 * bracket the gain change only when updateEffects is true.
	 */
	public void setToneControl(final float bassRange, final float trebleRange, final boolean updateEffects) {
		executor.execute(new PlayerTask(-1) {
			@Override
			public void perform() {
				if (updateEffects) {
					EqualizerManager.getInstance().beginUpdate();
				}
				engine.setToneGains(bassRange, trebleRange);
				if (updateEffects) {
					EqualizerManager.getInstance().endUpdate();
				}
			}
		});
	}

	public void stop(boolean resetPosition, Runnable callback) {
		if (Logger.DEBUG)
			Log.v("BassPlayer2", "stop");
		// The position override is cleared and auto-start is turned off at once, before the queued
		// pause runs.
		playlist.clearPosition();
		engine.setPlayWhenReady(false);

		ReentrantLock lock = this.lock;
		executor.execute(new PlayerTask(48) {
			@Override
			public void perform() {
				try {
					lock.lock();
					// The position is reset only when pause reports a change. The callback is
					// posted to the main thread either way, unless an exception is thrown first.
					boolean hasStopped = engine.pause();
					if (hasStopped) {
						handler.sendEmptyMessage(HANDLER_PLAYING_CHANGE);
						if (resetPosition)
							engine.seekTo(0);
					}
					if (callback != null)
						handler.post(callback);
				} catch (Exception e) {
					handler.sendEmptyMessage(HANDLER_PLAYING_CHANGE);
					Logger.logError("Bas sPlayer2", e);
				} finally {
					lock.unlock();
				}
			}
		});
	}

	@Override
	public void onPlay() {
		if (Logger.DEBUG)
			Log.e("BassPlayer2", "play");
		ReentrantLock lock = this.lock;
		executor.execute(new PlayerTask(48) {
			@Override
			public void perform() {
				try {
					lock.lock();
					if (engine.start()) {
						handler.sendEmptyMessage(HANDLER_PLAYING_CHANGE);
					}
				} catch (Exception e) {
					Logger.logError("BassPlayer2", e);
					handler.sendEmptyMessage(HANDLER_PLAYING_CHANGE);
				} finally {
					lock.unlock();
					// The override is cleared only after the lock is released, so the position
					// comes from the engine again.
					playlist.clearPosition();
				}
			}
		});
	}

	/**
	 * Events for any item other than the current one are ignored, so a late seek from a replaced
	 * item cannot clear the new item's override.
	 */
	@Override
	public void onSeekCompleted(MediaItem item) {
		if (MediaItemTagWriter.isSameItem(item, this.playlist.getCurrentItem())) {
			this.playlist.clearPosition();
			this.handler.obtainMessage(HANDLER_STATE_UPDATE, this.engine.getPosition(), this.engine.getDuration())
					.sendToTarget();
		}
	}

	@Override
	public void onPlayStateChanged(MediaItem item, int retValue) {
		if (Logger.DEBUG)
			Log.v(BassPlayer.class.getSimpleName(), "onPlayCompleted:" + item.getPath() + " error:" + retValue);
		if (MediaItemTagWriter.isSameItem(item, playlist.getCurrentItem())) {
			// A nonzero result marks the current item unplayable, and resumePlayback will then
			// stop instead of play. The position is reported as the full duration before the
			// completion info, which captures whether the engine is still playing.
			if (retValue != 0) {
				playlist.getCurrentItem().setPlayable(false);
			}
			handler.obtainMessage(HANDLER_STATE_UPDATE, item.getDuration(), item.getDuration())
					.sendToTarget();
			handler.obtainMessage(HANDLER_PLAYING_COMPLETE, CompleteInfo.create(item, engine.isPlaying(), retValue)).sendToTarget();
		}
	}

	@Override
	public void onPause() {
		if (Logger.DEBUG)
			Log.e("BassPlayer2", "pause");
		ReentrantLock lock = this.lock;
		executor.execute(new PlayerTask(48) {
			@Override
			public void perform() {
				try {
					lock.lock();
					engine.pause();
					handler.sendEmptyMessage(HANDLER_PLAYING_CHANGE);
				} catch (Exception e) {
					handler.sendEmptyMessage(HANDLER_PLAYING_CHANGE);
					Logger.logError("BassPlayer2", e);
				} finally {
					lock.unlock();
					playlist.clearPosition();
				}
			}
		});
	}

	@Override
	public void onPrepareStateChanged(MediaItem item, int preparingState, int context) {
		if (MediaItemTagWriter.isSameItem(item, playlist.getCurrentItem())) {
			// Only preparing state 2 updates the stored time from context and clears the ready
			// flag. Every state is forwarded, and the handler treats state 1 as true.
			if (preparingState == 2) {
				playlist.updateTime(context);
				playlist.setReady(false);
			}
			handler.obtainMessage(HANDLER_ITEM_CHANGE,
					preparingState,
					0,
					item).sendToTarget();
		}
	}

	@Override
	public void onBufferProgress(MediaItem item, int percent) {
		// The buffer percent travels as arg1 of HANDLER_SETTING_CHANGE and reaches the listener as
		// onPlaylistChanged.
		if (MediaItemTagWriter.isSameItem(item, playlist.getCurrentItem())) {
			handler.obtainMessage(HANDLER_SETTING_CHANGE, percent, 0).sendToTarget();
			playlist.setReady(false);
		}
	}

	@Override
	public void onPitchChanged(float currentPitch) {
		executor.execute(new PlayerTask(-1) {
			@Override
			public void perform() {
				engine.setPitch(currentPitch);
			}
		});
	}

	public float getVolume() {
		return engine.getSpeed();
	}

	/**
	 * The order of checks matters: a pending seek target wins, then the ready flag forces 0, and
	 * only then is the engine asked. A negative engine position is raised to 0. For example, after
	 * seekTo(5000) this returns the clamped 5000 until the seek completes.
	 */
	public int getCurrentPosition() {
		int positionOverride = playlist.getPosition();
		if (positionOverride != -1)
			return positionOverride;
		if (playlist.isReady())
			return 0;
		return Math.max(0, engine.getPosition());
	}

	public MediaItem getCurrentItem() {
		return playlist.getCurrentItem();
	}

	public VideoDisplay getDisplay() {
		return playlist.getDisplay();
	}

	public int getDuration() {
		return engine.getDuration();
	}

	public float getPitch() {
		return engine.getPitch();
	}

	/**
	 * Returns 1.0 while the engine has no item, so the timer period in startTimer stays at 1000
	 * ms.
	 */
	public float getSpeed() {
		if (engine.getCurrentItem() == null)
			return 1.0f;
		return engine.getSpeed();
	}

	public boolean hasCurrentItem() {
		return playlist.getCurrentItem() != null;
	}

	public boolean isPlaying() {
		return engine.isPlaying();
	}

	/**
	 * Cancels any delayed next-track task and turns off auto-start. The queued resumeCurrent then
	 * only pauses.
	 */
	public void playNext() {
		DelayedTaskRunner.cancel("TAG_PLAY_NEXT");
		playlist.clearPosition();
		engine.setPlayWhenReady(false);
		executor.execute(new PlayerTask(32) {
			@Override
			public void perform() {
				resumeCurrent();
			}
		});
	}

	public void pauseAndStop() {
		DelayedTaskRunner.cancel("TAG_PLAY_NEXT");
		playlist.clearPosition();
		engine.setPlayWhenReady(false);
		executor.execute(new PlayerTask(48) {
			@Override
			public void perform() {
				playerCore.pause();
			}
		});
	}

	/**
	 * Auto-start is enabled before the task is queued, so an engine that finishes preparing in the
	 * meantime can start on its own.
	 */
	public void resume() {
		engine.setPlayWhenReady(true);
		playlist.clearPosition();
		executor.execute(new PlayerTask(32) {
			@Override
			public void perform() {
				resumePlayback(false);
			}
		});
	}

	/**
	 * Runs on the main looper, so listener callbacks happen on the main thread. The Timer thread
	 * only posts messages back to this handler.
	 */
	static class PlayerHandler extends Handler {

		PlaybackCallback listener;
		private boolean playing;
		private Timer timer;
		BassPlayer player;

		PlayerHandler(BassPlayer player) {
			super(Looper.getMainLooper());
			this.player = player;
		}

		/**
		 * Does nothing while a timer exists. The timer fires at once and then every 1000/speed ms,
		 * which is 2000 ms at speed 0.5. A speed of 0 or less uses 1000 ms. The period is fixed
		 * when the timer is created, so a speed change needs HANDLER_TIMER_CHANGE to restart it.
		 */
		private void startTimer() {
			if (Logger.DEBUG)
				Log.v("BassPlayer2", "startTimer");
			if (timer == null) {
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						obtainMessage(HANDLER_STATE_UPDATE,
								player.getCurrentPosition(),
								player.getDuration())
								.sendToTarget();
					}
				}, 0, player.getSpeed() > 0 ? (long) (1000 / player.getSpeed()) : 1000);
			}
		}

		private void stopTimer() {
			if (Logger.DEBUG)
				Log.v("BassPlayer2", "stopTimer");
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		public void setListener(PlaybackCallback listener) {
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			boolean shouldDebug = Logger.DEBUG;
			switch (msg.what) {
				case HANDLER_STATE_UPDATE:
					if (listener != null) {
						listener.onSettingChanged(IntHolder.create(msg.arg1));
					}
					break;
				case HANDLER_SETTING_CHANGE:
					if (listener != null) {
						listener.onPlaylistChanged(IntBox.create(msg.arg1));
					}
					break;
				case HANDLER_PLAYING_CHANGE:
					Object obj = msg.obj;
					// A Boolean in obj overrides the engine's state. Every HANDLER_PLAYING_CHANGE
					// sent in this file has no obj, so the engine is queried each time.
					playing = obj instanceof Boolean ? (Boolean) obj : player.isPlaying();
					if (playing) {
						startTimer();
					} else {
						stopTimer();
					}
					if (listener != null) {
						listener.onPlayStateChanged(playing);
					}
					break;
				case HANDLER_PLAYING_COMPLETE:
					// The playing-state refresh is queued, so it reaches the listener after
					// setCallbackListener.
					sendEmptyMessage(HANDLER_PLAYING_CHANGE);
					if (listener != null) {
						listener.setCallbackListener((CompleteInfo) msg.obj);
					}
					break;
				case HANDLER_ITEM_CHANGE:
					MediaItem item = (MediaItem) msg.obj;
					int preparingState = msg.arg1;
					if (listener != null) {
						listener.onItemChanged(item, preparingState == 1);
						listener.onSettingChanged(IntHolder.create(player.getCurrentPosition()));
					}
					break;
				case HANDLER_TIMER_CHANGE:
					// The timer is restarted only if playing was true at the last
					// HANDLER_PLAYING_CHANGE, so a paused player does not restart it.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (playing)
						startTimer();
					break;
			}
		}
	}

	/**
	 * PlaybackController switches on these same codes, using the literals 3 and 2 for the first
	 * two.
	 */
	static final int HANDLER_STATE_UPDATE = 3;
	static final int HANDLER_SETTING_CHANGE = 2;
	public static final int HANDLER_PLAYING_CHANGE = 1;
	static final int HANDLER_PLAYING_COMPLETE = 4;
	static final int HANDLER_ITEM_CHANGE = 5;
	static final int HANDLER_TIMER_CHANGE = 6;
}
