package gift;

import android.os.Handler;
import android.os.Looper;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import ads.AdManager;
import app.wall.query.GiftQuery;
import data.GiftData;
import giftsync.AppWallListener;
import helper.ClipboardHelper;
import listener.GiftListener;
import listener.GiftUpdateListener;
import state.GiftState;

/**
 * What the app wall's pages show: the gifts (content, once ready) and the load state.
 * {@link #getInstance()} gives the wall, which holds this and the pages listening to it.
 */
public class GiftManager {
    private static final Wall WALL = new Wall();

    /**
     * True once gift data arrived; content is null before.
     */
    public boolean ready;
    public GiftData content;
    public final GiftState state = new GiftState();

    public static Wall getInstance() {
        return WALL;
    }

    /**
     * The app wall as the gift data source reports to it. Every report is handed on to the pages
     * on the main thread.
     */
    public static class Wall implements AppWallListener {
        /**
         * The gifts and load state.
         */
        public final GiftManager content = new GiftManager();
        /**
         * Its items are the GiftUpdateListeners following the loads.
         */
        public final ClipboardHelper helper = new ClipboardHelper();
        private final List<GiftListener> listeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void registerListener(GiftListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregisterListener(GiftListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onLoadStart() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    content.state.loading = true;
                    for (Object listener : new ArrayList<>(helper.items)) {
                        ((GiftUpdateListener) listener).onRefresh();
                    }
                }
            });
        }

        @Override
        public void onLoadFinish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    content.state.loading = false;
                    for (Object listener : new ArrayList<>(helper.items)) {
                        ((GiftUpdateListener) listener).onReload();
                    }
                }
            });
        }

        /**
         * Takes the current gifts from the data source, then tells the listeners.
         */
        @Override
        public void notifyDataChanged() {
            final List<GiftEntity> gifts = AdManager.getInstance().getDataSource().queryGifts(new GiftQuery<List<GiftEntity>>() {
                @Override
                public List<GiftEntity> query(List<GiftEntity> giftEntities) {
                    return new ArrayList<>(giftEntities);
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    content.content = new GiftData(gifts);
                    content.ready = true;
                    for (GiftListener listener : new ArrayList<>(listeners)) {
                        listener.onDataChanged();
                    }
                }
            });
        }
    }
}
