package app.lyricload;

import android.widget.Toast;

import app.lyric.LyricInfo;
import app.lyric.LyricParser;
import app.lyric.LyricSearcher;
import app.lyricdata.LyricResult;

import app.lyric2.LyricLoader;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.ActivityOnlineLyric;

import executor.BackgroundExecutor;

import free.online.hd.video.player.R;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import netlyric.NetLyricHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import util.MainThreadExecutor;
import util.RequestTask;

/**
 * Reads lyric files: finds the file of a request, reads and parses it off the main thread, keeps
 * the result in {@link LyricCache} and reports it on the main thread. An instance searches the
 * online lyric service (at the system property "lyric.search.url") for the
 * list of ActivityOnlineLyric and saves the chosen lyric as the song's lyric file.
 */
public final class LyricFetcher {

    /** The screen that hears the results; null once it is gone. */
    public ActivityOnlineLyric listener;
    /** The requests to the service; cancelled with the screen. */
    public final RequestTask task;

    private LyricFetcher() {
        task = null;
    }

    public LyricFetcher(int timeoutSeconds) {
        task = new RequestTask(timeoutSeconds * 1000);
    }

    /** One lyric the service found. */
    public static class OnlineLyric {
        public final String title;
        public final String artist;
        public final String url;

        OnlineLyric(String title, String artist, String url) {
            this.title = title;
            this.artist = artist;
            this.url = url;
        }
    }

    /** Searches the service for the song (on the calling thread) and shows the results in the listener. */
    public void search(String title, String artist) {
        final List<OnlineLyric> results = new ArrayList<>();
        try {
            // The service's own address is not in the sources: without the property nothing is found.
            String answer = task.get(System.getProperty("lyric.search.url")
                    + "?title=" + URLEncoder.encode(title, "UTF-8")
                    + "&artist=" + URLEncoder.encode(artist == null ? "" : artist, "UTF-8"));
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                results.add(new OnlineLyric(item.getString("title"), item.optString("artist"), item.getString("url")));
            }
        } catch (Exception e) {
            // no answer: the list stays empty
        }
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.lyricAdapter.setData(results);
                if (results.isEmpty()) {
                    listener.lyricListController.showEmpty();
                } else {
                    listener.lyricListController.showList();
                }
            }
        });
    }

    /**
     * Downloads the lyric off the main thread, saves it as the listener's song's lyric file, links
     * it to the song, if any, and closes the screen; a toast tells when that fails.
     */
    public void save(final OnlineLyric lyric) {
        final ActivityOnlineLyric activity = listener;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String text = task.get(lyric.url);
                final String path = NetLyricHelper.buildLyricPath(activity.mediaItem, activity.musicName);
                final boolean saved = text != null && NetLyricHelper.saveLyric(text, path);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            if (activity.mediaItem != null) {
                                LyricLoader.renameMediaItem(activity.mediaItem, path);
                            }
                            activity.finish();
                        } else {
                            ToastUtil.show(activity, R.string.save_lyric_failed, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    public static void load(final LyricRequest request, final LyricCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LyricInfo info = LyricSearcher.find(request);
                String text = fetch(info);
                final LyricResult result;
                if (text == null) {
                    result = LyricResults.ofState(info.getPath() == null ? info.getType() : LyricInfo.TYPE_NOT_FOUND);
                } else if (info.getType() == LyricInfo.TYPE_TIMED) {
                    long duration = request.getMediaItem().getDuration();
                    result = new LyricResult(LyricResult.STATE_LOADED, text, LyricParser.parse(text, duration));
                } else {
                    result = new LyricResult(LyricResult.STATE_LOADED, text, null);
                }
                LyricCache.put(request, result);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLyricLoaded(request, result);
                    }
                });
            }
        });
    }

    /** The text of the lyric file, or null when there is none or it cannot be read. */
    public static String fetch(LyricInfo info) {
        if (info == null || info.getPath() == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(info.getPath()).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
