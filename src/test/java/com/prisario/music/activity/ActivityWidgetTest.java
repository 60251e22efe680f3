/*
 * A Robolectric test walks from the settings screen through the widget picker to a placed widget,
 * then drives the player through that widget's views. Started-service intents are only recorded by
 * the shadow application, so runServiceCommands hands them to the service by hand after every step
 * that may send one. The click helper presses a widget view and then pumps intents and the main
 * looper. widgetTitle reads back what the widget shows for an id from the shadow AppWidgetManager.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.videoyoutube.widget.Widget2x2Transparent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.audio.AudioController;
import free.online.hd.video.player.R;

/**
 * The widget screen lists the widgets and asks the host to pin the one chosen; the placed
 * widget shows the playing song, its buttons reach the player and tapping it opens the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityWidgetTest {

    /** Hands every intent started for the service to it, as the system does. */
    private static void runServiceCommands(ServiceController<MusicPlayService> service) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the recorded intents one by one until none is left, delivering each with flags 0
        // and start id 1.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(sent).startCommand(0, 1);
        }
    }

    /** Clicks a button of the placed widget, then lets the player refresh the widget (50 ms later). */
    private static void click(int widgetId, int buttonId, ServiceController<MusicPlayService> service) {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager).getViewFor(widgetId).findViewById(buttonId).performClick();
        // Each round delivers pending intents and then moves the clock 100 ms. Three rounds let a
        // click's intent reach the service and let the delayed widget refresh run and be handled.
        for (int i = 0; i < 3; i++) {
            runServiceCommands(service);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String widgetTitle(int id) {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        TextView title = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_tv_small_music_title);
        return title.getText().toString();
    }

    @Test
    public void choosingAWidgetPinsItAndThePlacedWidgetControlsThePlayer() throws Exception {
        // Queues Alpha and Beta, 30 s each; play returns once Alpha is playing.
        PlaybackSongs.play(30000, "Alpha", "Beta");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();
        // Delivers whatever the service and player sent while being set up, so later drains see
        // only new intents.
        runServiceCommands(service);

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // With pinning reported as supported, the pin request from the first list row leaves one
        // bound widget id for Widget2x2Transparent, as checked below.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        // The settings' widget entry opens the widget screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.preference_widget).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityWidget.class.getName(), opened.getComponent().getClassName());
        ActivityWidget activity = Robolectric.buildActivity(ActivityWidget.class, opened).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three widget kinds are listed; index 0 is the one whose provider class is queried next.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        int[] ids = manager.getAppWidgetIds(new ComponentName(app, Widget2x2Transparent.class));
        assertEquals(1, ids.length);
        // The success toast is posted to the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());

        // The host places it: the provider is enabled and asked for its views.
        Widget2x2Transparent provider = new Widget2x2Transparent();
        // Robolectric does not broadcast to providers itself, so the host's ENABLED and then
        // UPDATE with the new id are sent straight to onReceive.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // The title is only checked after the intents raised by the update have been handled.
        runServiceCommands(service);
        // Shows "title - artist"; PlaybackSongs names each artist "Artist of " plus the title.
        assertEquals("Alpha - Artist of Alpha", widgetTitle(ids[0]));

        click(ids[0], R.id.btnNext, service);
        // Both the player and the widget must have moved on: Alpha to Beta.
        assertEquals("Beta", PlaybackSongs.currentTitle());
        assertEquals("Beta - Artist of Beta", widgetTitle(ids[0]));
        click(ids[0], R.id.btnPrevious, service);
        assertEquals("Alpha - Artist of Alpha", widgetTitle(ids[0]));
        click(ids[0], R.id.btnPlay, service);
        // Play while playing pauses; the state changes asynchronously, hence the wait.
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());

        // Clears earlier starts so the next check sees only the activity started by tapping the
        // widget.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(manager).getViewFor(ids[0]).performClick();
        assertEquals(MusicPlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
