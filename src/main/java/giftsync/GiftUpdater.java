package giftsync;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppContext;
import app.wall.query.GiftInstallStateUpdater;
import giftdata.GiftList;

/**
 * Loads the app wall's gift data on its own background thread. The data is a JSON array of gifts
 * (see GiftEntity.fromJson). An update reads the copy shipped in the assets, {@value #FILE_NAME},
 * and keeps it in the app's files; a local load reads the kept copy.
 */
public class GiftUpdater {
    static final String FILE_NAME = "appwall/gifts.json";

    private final GiftDataCallback callback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean running;

    public GiftUpdater(GiftDataCallback callback) {
        this.callback = callback;
    }

    /**
     * True while an update runs.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Loads the kept copy; the result comes back with taskFrom 0.
     */
    public void loadFromLocal() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onGiftLoadBegin(0);
                GiftList result;
                try {
                    File file = getLocalFile();
                    result = file.exists() ? parse(readAll(new FileInputStream(file))) : new GiftList();
                } catch (Exception e) {
                    result = null;
                }
                callback.onGiftLoadEnd(0, result);
            }
        });
    }

    /**
     * Starts an update unless one runs already; the result comes back with taskFrom 1.
     */
    public void requestUpdate() {
        if (running) {
            return;
        }
        running = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onGiftLoadBegin(1);
                GiftList result;
                try {
                    Context context = AppContext.getInstance().getContext();
                    String data = readAll(context.getAssets().open(FILE_NAME));
                    result = parse(data);
                    File file = getLocalFile();
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data.getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                    UpdateConfig.setLastUpdateTime(System.currentTimeMillis());
                } catch (Exception e) {
                    result = null;
                }
                running = false;
                callback.onGiftLoadEnd(1, result);
            }
        });
    }

    /**
     * Updates whatever the age of the data.
     */
    public void forceUpdate() {
        requestUpdate();
    }

    private static File getLocalFile() {
        return new File(AppContext.getInstance().getContext().getFilesDir(), FILE_NAME);
    }

    private static GiftList parse(String data) throws Exception {
        GiftList list = new GiftList();
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            list.add(GiftEntity.fromJson(array.getJSONObject(i)));
        }
        // The installed flags come from this device, not from the data.
        new GiftInstallStateUpdater().query(list.getGifts());
        return list;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
