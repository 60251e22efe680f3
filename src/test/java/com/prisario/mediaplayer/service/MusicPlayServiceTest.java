/*
 * Drives the music notification end to end. PlaybackSongs starts two songs; the test takes the
 * update intent the player sent, uses it to create MusicPlayService, then reads the posted
 * notification and clicks its buttons. click inflates the notification's RemoteViews into real
 * views, captures the service intent a button sends and delivers it to the same service
 * controller. The start command gets start id 1, each click 2, and the final exit intent 3. The
 * service must then report that it stopped itself before it is destroyed.
 */
package com.prisario.mediaplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.PlaybackSongs;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

import app.audio.AudioController;
import app.mediastore.MediaDatabase;
import free.online.hd.video.player.R;

/**
 * While a song plays, the service's notification shows it, and its buttons reach the
 * service and act on the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MusicPlayServiceTest {

    /** Clicks the button in the notification's layout and hands the intent it sends to the service. */
    private static void click(Notification notification, int buttonId, ServiceController<MusicPlayService> service) {
        Application app = RuntimeEnvironment.getApplication();
        // RemoteViews.apply inflates the layout against the app context so its buttons can be
        // clicked like normal views.
        View layout = notification.contentView.apply(app, new FrameLayout(app));
        // Clearing first makes the next started service the one this click sent, not a leftover
        // from earlier steps.
        shadowOf(app).clearStartedServices();
        layout.findViewById(buttonId).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        service.withIntent(sent).startCommand(0, 2);
    }

    /** The notification the service shows. */
    private static Notification shown(Application app) {
        // Looks the notification up by id 1001; every title check depends on the service posting
        // under that id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsReachTheService() throws Exception {
        PlaybackSongs.play(30000, "Alpha", "Beta");

        // The player asked the service to show its notification.
        Application app = RuntimeEnvironment.getApplication();
        // Playing sends a start request with ACTION_UPDATE_NOTIFICATION, and that intent becomes
        // the service's first command.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_UPDATE_NOTIFICATION", update.getAction());
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class, update).create().startCommand(0, 1);
        // The first title is read from AudioController instead of a literal, so the test does not
        // fix the queue order.
        String first = AudioController.getInstance().getCurrentItem().getTitle();
        Notification shown = shown(app);
        assertEquals(first, shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        click(shown, R.id.notify_next, service);
        PlaybackSongs.await(() -> !first.equals(AudioController.getInstance().getCurrentItem().getTitle()));
        // Fetched again, so the title check sees the notification as it stands after the skip.
        shown = shown(app);
        assertEquals(AudioController.getInstance().getCurrentItem().getTitle(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        click(shown, R.id.notify_play_pause, service);
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());

        // Previous must bring back the first song, which next had moved away from.
        click(shown, R.id.notify_play_pre, service);
        PlaybackSongs.await(() -> first.equals(AudioController.getInstance().getCurrentItem().getTitle()));

        // Close stops playback, and the service is told to exit.
        click(shown, R.id.notify_exit, service);
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());
        // A one-element array lets the lambda keep what it found across polls.
        Intent[] exit = new Intent[1];
        PlaybackSongs.await(() -> {
            // Drains started services until one carries the exit action. Other intents are
            // discarded, and finding the match ends the loop.
            for (Intent sent; exit[0] == null && (sent = shadowOf(app).getNextStartedService()) != null; ) {
                exit[0] = "opraton_action_exit".equals(sent.getAction()) ? sent : null;
            }
            return exit[0] != null;
        });
        // The exit intent is delivered as a command. Only after it is handled must the service
        // report that it stopped itself; destroy then ends its lifecycle.
        service.withIntent(exit[0]).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
