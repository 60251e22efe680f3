/*
 * Starts a loopback HTTP server that sends SIZE bytes per request; requests for /slow.mp4 stall
 * after the first third until the latch is released. Through the link screen the test checks that
 * a bad address is refused, that a stalled download shows progress, that a repeated link raises
 * the task-exists dialog, and that a stalled task can be deleted. It then releases the server and
 * checks that a complete download lands in the finished list at full size and opens the player.
 * The helpers search every open window, and newest searches the latest window first so dialogs win
 * over the screens beneath them.
 */
package com.prisario.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.online.video.VideoLibrary;
import download.DownloadDatabase;
import free.online.hd.video.player.R;

/**
 * A link typed on the link screen downloads from a server on this machine; the download
 * shows its progress, and once done is in the finished list and plays. The same link again says
 * the task exists, a task can be deleted, and an address that is not a link is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class ActivityNetWorkTest {

    /**
     * 300 KiB is 307200 bytes; the server sends it as 102400 bytes, then 204800, so progress can
     * show between the two writes.
     */
    private static final int SIZE = 300 * 1024;

    @Test
    public void linksDownloadWithProgressIntoTheFinishedList() throws Exception {
        VideoLibrary.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system choose a free port; the base URL reads the chosen port back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().equals("/slow.mp4");
            // Declaring the full length up front lets the client compute a percentage from the
            // first third alone.
            exchange.sendResponseHeaders(200, SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[SIZE / 3]);
                out.flush();
                if (slow) {
                    // Only the slow path waits, for at most 20 seconds; the await's result is
                    // ignored, so after a timeout the rest is sent anyway.
                    release.await(20, TimeUnit.SECONDS);
                }
                out.write(new byte[SIZE - SIZE / 3]);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the body then ends short of the declared length.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            ActivityNetWork net = Robolectric.buildActivity(ActivityNetWork.class).setup().get();

            // An address that is not a link is refused.
            download(net, "not a link");
            assertEquals(net.getString(R.string.dialog_network_input_tips), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(net).getNextStartedActivity());

            // A link that does not finish yet shows its progress in the downloads screen.
            ActivityDownload downloads = download(net, base + "slow.mp4");
            // Progress above zero shows that the first third arrived while the latch still holds
            // back the rest.
            VideoLibrary.await(() -> progressOf(downloads) > 0);
            assertEquals(Collections.singletonList("slow.mp4"), VideoLibrary.texts(VideoLibrary.content(downloads), R.id.watch_item_title));

            // The same link again says the task exists.
            net.urlInput.setText(base + "slow.mp4");
            VideoLibrary.click(net.findViewById(R.id.ll_download));
            assertTrue(texts(R.id.dialog_message).contains(net.getString(R.string.video_download_task_exist)));
            VideoLibrary.click(newest(R.id.dialog_button_ok));
            // Pops any intent the repeated tap started, so the next download call reads only its
            // own screen.
            shadowOf(net).getNextStartedActivity();

            // Deleting the task: select it (long press), delete, confirm.
            View row = VideoLibrary.views(VideoLibrary.content(downloads), R.id.watch_item_title).get(0);
            ((View) row.getParent().getParent()).performLongClick();
            VideoLibrary.await(() -> downloads.inSelectionMode);
            VideoLibrary.click(newest(R.id.iv_delete));
            VideoLibrary.click(newest(R.id.dialog_button_ok));
            VideoLibrary.await(() -> VideoLibrary.texts(VideoLibrary.content(downloads), R.id.watch_item_title).isEmpty());
            assertTrue(DownloadDatabase.getInstance().getUnfinished().isEmpty());
            // Releasing only after the delete keeps the slow task unfinished throughout its
            // deletion; the finally block counts down again, which does nothing on a latch already
            // at zero.
            release.countDown();

            // A link that finishes lands in the finished list as a file that plays.
            ActivityDownload second = download(net, base + "clip.mp4");
            VideoLibrary.await(() -> DownloadDatabase.getInstance().getByState(DownloadDatabase.STATE_FINISHED).size() == 1);
            // Page 1 of the pager holds the finished list that the next wait reads.
            second.viewPager.setCurrentItem(1);
            VideoLibrary.await(() -> VideoLibrary.texts(VideoLibrary.content(second), R.id.watch_item_title).contains("clip.mp4"));
            File file = new File(DownloadDatabase.getInstance().getByState(DownloadDatabase.STATE_FINISHED).get(0).savePath);
            // All 307200 bytes from both writes of the fast path are on disk.
            assertEquals(SIZE, file.length());
            VideoLibrary.click(VideoLibrary.views(VideoLibrary.content(second), R.id.watch_item_title).get(0));
            VideoLibrary.await(() -> {
                // peek leaves the intent queued, so each polling pass sees it again instead of
                // consuming it.
                Intent started = shadowOf(second).peekNextStartedActivity();
                return started != null && started.getComponent().getClassName().equals(VideoPlayActivity.class.getName());
            });
            assertFalse(DownloadDatabase.getInstance().getByState(DownloadDatabase.STATE_FINISHED).isEmpty());
        } finally {
            // Frees a server handler still stalled on the slow path if an assertion failed before
            // the earlier release.
            release.countDown();
            server.stop(0);
        }
    }

    /** Types the address, taps Download and opens the downloads screen it starts, if any. */
    private static ActivityDownload download(ActivityNetWork net, String url) {
        net.urlInput.setText(url);
        VideoLibrary.click(net.findViewById(R.id.ll_download));
        Intent started = shadowOf(net).getNextStartedActivity();
        // Null means the tap started nothing, as for the refused address, whose caller ignores the
        // result.
        if (started == null) {
            return null;
        }
        return Robolectric.buildActivity(ActivityDownload.class, started).setup().get();
    }

    private static int progressOf(ActivityDownload downloads) {
        List<View> bars = VideoLibrary.views(VideoLibrary.content(downloads), R.id.download_progress);
        // Reads only the first bar; while no bar exists it returns 0, so the wait keeps polling.
        return bars.isEmpty() ? 0 : ((ProgressBar) bars.get(0)).getProgress();
    }

    private static List<String> texts(int id) {
        List<String> texts = new java.util.ArrayList<>();
        // Every window is searched so text in a dialog, which sits in its own window, is found
        // too.
        for (View root : VideoLibrary.windows()) {
            texts.addAll(VideoLibrary.texts(root, id));
        }
        return texts;
    }

    private static View newest(int id) {
        List<View> windows = VideoLibrary.windows();
        // Reversed so the latest window is searched first, letting a dialog's button win over a
        // view with the same id beneath it.
        Collections.reverse(windows);
        for (View root : windows) {
            List<View> views = VideoLibrary.views(root, id);
            if (!views.isEmpty()) {
                return views.get(0);
            }
        }
        // Fails the test directly when no window holds a view with this id.
        throw new AssertionError("no view " + id);
    }
}
