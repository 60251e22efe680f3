package app.online.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.mediastore.TaskDispatcher;
import media.scan.MediaScanManager;
import host.media.MediaStoreHost;

/**
 * What the video-library tests share: real video files under the emulated storage, served by the
 * stand-in media provider, the media permissions granted, and waiting for the app's background
 * work (scans and list loads run on real threads and report back on the main looper).
 */
public final class VideoLibrary {

    private VideoLibrary() {
    }

    /**
     * Registers the media provider, mounts the storage and grants the media permissions. The
     * app's database helper and media scan manager live in static fields that outlast a test, so
     * they are dropped: the test gets the empty database of its own data folder, and the
     * media-change observer is registered again (as MyApplication does) with this test's
     * application.
     */
    public static void setUp() throws ReflectiveOperationException {
        for (Class<?> holder : new Class<?>[]{TaskDispatcher.class, MediaScanManager.class}) {
            java.lang.reflect.Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MediaScanManager.getInstance().register(RuntimeEnvironment.getApplication());
        MediaStoreHost.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a video file of the given size (KB) at a path under the storage root, with the given
     * duration as its media metadata.
     */
    public static File video(String path, int sizeKb, int durationMs) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(sizeKb * 1024L);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        return file;
    }

    /** Runs the main looper (its delayed messages too) until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown text views with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The shown views with this id under root, in layout order. */
    public static List<View> views(View root, int id) {
        return views(root, id, false);
    }

    private static List<View> views(View root, int id, boolean anyId) {
        List<View> views = new ArrayList<>();
        collect(root, id, anyId, views);
        return views;
    }

    private static void collect(View view, int id, boolean anyId, List<View> views) {
        if ((anyId || view.getId() == id) && view.isShown()) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, anyId, views);
            }
        }
    }

    /** Clicks the view, or the nearest of its parents that takes clicks (a list row). */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown text view with this text in any window (popups and dialogs included). */
    public static void clickText(String text) {
        for (View root : windows()) {
            for (View view : views(root, View.NO_ID, true)) {
                if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                    click(view);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** The root views of every window on screen, the newest last. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
            field.setAccessible(true);
            return new ArrayList<>((List<View>) field.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
