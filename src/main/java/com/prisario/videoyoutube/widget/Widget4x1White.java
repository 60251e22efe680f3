/*
 * Keeps a 4x1 white home-screen player widget in step with playback. Whether any instance is
 * placed is stored in MusicPreferences by the enable and disable callbacks and checked at the
 * start of updateWidget. onUpdate asks a running MusicPlayService to push its current track, or
 * else draws the widget with no track. The static updateWidget binds play, previous, next and body
 * taps, adds title, artwork and play icon for a given track, and pushes the views only while some
 * instance is placed.
 */
package com.prisario.videoyoutube.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import app.media.MusicPreferences;
import com.prisario.videoyoutube.actions.PlaybackActions;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.lb.library.image.ImageLoadOptions;
import com.lb.library.image.ImageLoader;
import com.lb.library.LogUtil;

import free.online.hd.video.player.R;

/**
 * Home-screen widget whose buttons send playback actions to the service. The enabled flag it keeps
 * in the preferences lets updateWidget skip all work while no instance is placed.
 */
public class Widget4x1White extends AppWidgetProvider {

	/**
	 * The framework calls this when the last instance is removed; with the flag cleared,
	 * updateWidget returns at once.
	 */
	@Override
	public void onDisabled(Context context) {
		MusicPreferences.getSharedInstance().setWidgetEnabled(Widget4x1White.class, false);
		super.onDisabled(context);
	}

	/**
	 * The framework calls this when the first instance is placed; updateWidget draws nothing until
	 * the flag is set.
	 */
	@Override
	public void onEnabled(Context context) {
		MusicPreferences.getSharedInstance().setWidgetEnabled(Widget4x1White.class, true);
		super.onEnabled(context);
	}

	/**
	 * Update broadcasts with ids already reach onUpdate through super.onReceive, so only the
	 * id-less form is handled here to avoid a second draw.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// The players' refresh is an update for the whole package, without ids: every placed
		// instance is redrawn.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
			onUpdate(context, AppWidgetManager.getInstance(context), null);
		}
	}

	/**
	 * The framework's ids go unused; updateWidget finds the placed instances itself.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		LogUtil.debug("Widget4x1White", "onUpdate");
		// While the player's service runs, it is asked to push the current track. Otherwise
		// the widget is drawn empty so its buttons still work.
		if (MusicPlayService.isRunning()) {
			MusicPlayService.sendAction(context, "opraton_action_update_widget");
		} else {
			updateWidget(context, null, false);
		}
	}

	/**
	 * Static so the player side can redraw with the current track and play state. For a null music
	 * only the click targets are bound, and the layout's default title, artwork and play icon
	 * stay.
	 */
	public static void updateWidget(Context context, MediaItem music, boolean isPlaying) {
		if (!MusicPreferences.getSharedInstance().isWidgetEnabled(Widget4x1White.class))
			return;
		AppWidgetManager updateManager = AppWidgetManager.getInstance(context);
		int[] widgetIds = updateManager.getAppWidgetIds(new ComponentName(context, Widget4x1White.class));
		// Nothing is built or pushed while no instance is placed.
		if (widgetIds != null && widgetIds.length != 0) {
			RemoteViews viewsTransparent2 = new RemoteViews(context.getPackageName(), R.layout.widget_four_white);
			// The clock, cut down to an int, is the request code. FLAG_UPDATE_CURRENT makes a
			// matching existing PendingIntent take the new extras, and FLAG_IMMUTABLE keeps
			// whoever fires it from changing the intent.
			PendingIntent pendingIntentPlay = PendingIntent.getService(context, (int) System.currentTimeMillis(), PlaybackActions.buildActionIntent(context, "music_action_play_pause"),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 播放或暂停
			viewsTransparent2.setOnClickPendingIntent(R.id.btnPlay, pendingIntentPlay); // 通知启动播放和暂停
			PendingIntent pendingIntentPrevious = PendingIntent.getService(context, (int) System.currentTimeMillis(),
					PlaybackActions.buildActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			viewsTransparent2.setOnClickPendingIntent(R.id.btnPrevious, pendingIntentPrevious); // 通知启动前一首
			PendingIntent pendingIntentNext = PendingIntent.getService(context, (int) System.currentTimeMillis(), PlaybackActions.buildActionIntent(context, "music_action_next"),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			viewsTransparent2.setOnClickPendingIntent(R.id.btnNext, pendingIntentNext); // 通知启动后一首
			Intent it;
			PendingIntent pendingIntentItem;
			// The body tap opens the home screen for a video and the music player otherwise.
			if (music != null && music.isVideo()) {
				it = new Intent(context, MainActivity.class);
				pendingIntentItem = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				it = new Intent(context, MusicPlayActivity.class);
				pendingIntentItem = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
			viewsTransparent2.setOnClickPendingIntent(R.id.widget_four_white_layout, pendingIntentItem);// 启动程序
			if (music != null) {
				if (music.isVideo()) {
					// A video shows the "_enable" drawables on next and previous and sets their
					// click targets to null; since these calls follow the bindings above, those
					// buttons stop responding.
					viewsTransparent2.setImageViewResource(R.id.btnNext, R.drawable.widget_next_enable);
					viewsTransparent2.setOnClickPendingIntent(R.id.btnNext, null);
					viewsTransparent2.setImageViewResource(R.id.btnPrevious, R.drawable.widget_previous_enable);
					viewsTransparent2.setOnClickPendingIntent(R.id.btnPrevious, null);
				} else {

					// For music the selector drawables are set and the next and previous actions
					// are bound again, the same actions as above.
					viewsTransparent2.setImageViewResource(R.id.btnNext, R.drawable.widget_next_selector);
					pendingIntentNext = PendingIntent.getService(context, (int) System.currentTimeMillis(), PlaybackActions.buildActionIntent(context, "music_action_next"),
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					viewsTransparent2.setOnClickPendingIntent(R.id.btnNext, pendingIntentNext); // 通知启动后一首

					viewsTransparent2.setImageViewResource(R.id.btnPrevious, R.drawable.widget_previous_selector);
					pendingIntentPrevious = PendingIntent.getService(context, (int) System.currentTimeMillis(),
							PlaybackActions.buildActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					viewsTransparent2.setOnClickPendingIntent(R.id.btnPrevious, pendingIntentPrevious); // 通知启动前一首
				}
				// String concatenation shows a null title or artist as "null"; title "Song" and
				// artist "Band" give "Song - Band".
				viewsTransparent2.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle() + " - " + music.getArtist());
				// Artwork is requested at 360 by 360 from the item's path, and the appended ""
				// turns a null path into the string "null".
				ImageLoadOptions options = new ImageLoadOptions();
				options.width = 360;
				options.height = 360;
				options.source = music.getPath() + "";
				options.loadType = 1;
				options.animate = false;
				// The fallback image is picked by the same video test that chose the body tap.
				if (music.isVideo()) {
					options.defaultResId = R.drawable.video_default_icon;
				} else {
					options.defaultResId = R.drawable.music_default_music;
				}
				viewsTransparent2.setImageViewBitmap(R.id.widget_iv_album_pic, ImageLoader.getInstance().loadBitmap(options));
				// The button shows pause while playing and play otherwise.
				viewsTransparent2.setImageViewResource(R.id.btnPlay, isPlaying ? R.drawable.widget_pause_selector : R.drawable.widget_play_selector);
			}
			// All placed instances receive the same views.
			updateManager.updateAppWidget(widgetIds, viewsTransparent2);
		}
	}

}
