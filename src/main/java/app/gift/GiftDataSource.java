/*
 * Holds the current gift list and gates all access to it through the enabled flag. A GiftUpdater
 * built with this object as its callback loads gifts and reports back through onGiftLoadBegin and
 * onGiftLoadEnd, which replace the list and notify the AppWallListener. Update checks compare the
 * time since the last update with configured intervals. Package broadcasts update single entries,
 * and a background query refreshes install state for a snapshot of the list. Disabling clears the
 * list, and queries made while disabled see an empty list.
 */
package app.gift;

import android.util.Log;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import debug.DebugLog;
import executor.BackgroundExecutor;
import giftdata.GiftList;
import app.wall.query.GiftCandidateFilter;
import app.wall.query.GiftInstallStateUpdater;
import app.wall.query.GiftQuery;
import giftsync.AppWallListener;
import giftsync.GiftDataCallback;
import giftsync.GiftUpdater;
import giftsync.UpdateConfig;
import poster.PosterLoader;

/**
 * app数据源
 */
public class GiftDataSource implements GiftDataCallback {
    /**
     * 监听器
     */
    private final AppWallListener listener;
    /**
     * 更新
     */
    private final GiftUpdater updater;
    /**
     * 礼物队列
     */
    private final GiftList gifts = new GiftList();
    /**
     * 是否启用
     */
    private boolean enabled;

    public GiftDataSource(AppWallListener dataChangeListener) {
        this.listener = dataChangeListener;
        updater = new GiftUpdater(this);
    }

    @Override
    public void onGiftLoadBegin(int taskFrom) {
        if (DebugLog.isDebug()) Log.e("DataSource", "onGiftLoadBegin:" + taskFrom);
        // Only loads with taskFrom 1 are reported to the listener as start and finish;
        // onLoadFinish fires even when the result is null or the source is disabled.
        if (taskFrom == 1) {
            listener.onLoadStart();
        }
    }

    @Override
    public void onGiftLoadEnd(int taskFrom, GiftList giftResult) {
        if (DebugLog.isDebug())
            Log.e("DataSource", "onGiftLoadEnd from:" + taskFrom + " giftResult:" + (giftResult == null ? "null" : giftResult.toString()));
        if (enabled && giftResult != null) {
            if (giftResult.isEmpty()) {
                // An empty result from taskFrom 0 leaves the list untouched and runs checkUpdate,
                // which requests an update if the list is empty or older than the update interval.
                if (taskFrom == 0) {
                    checkUpdate();
                }
            } else {
                // The result is prepared before it replaces the whole list, and the listener is
                // told only after the replacement.
                giftResult.prepare();
                gifts.setAll(giftResult);
                listener.notifyDataChanged();
            }
        }

        if (taskFrom == 1) {
            listener.onLoadFinish();
        }
    }


    /**
     * 查询礼物的安装状态
     */
    public void checkGiftInstallState() {
        if (DebugLog.isDebug()) Log.e("DataSource", "checkGiftInstallState isNetTaskRunning:" + isNetTaskRunning());
        // Does nothing while the updater reports that it is running.
        if (!isNetTaskRunning()) {
            // Copies the list so the background task works on a snapshot, not the live list that
            // setAll or clear may change meanwhile.
            final List<GiftEntity> candidates = new ArrayList<>(gifts.getGifts());
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<GiftEntity> results = new GiftInstallStateUpdater().query(candidates);
                    if (!results.isEmpty()) {
                        // Runs on the executor's thread, so the listener is called off the
                        // caller's thread, and only when the query returned at least one entry.
                        listener.notifyDataChanged();
                    }
                }
            });

        }
    }

    /**
     * 检测更新
     */
    public void checkSubUpdate() {
        if (!enabled)
            return;
        // An empty list always requests an update; otherwise a request is made only when the
        // elapsed time exceeds the sub-update interval. Example: last update at 10,000, now 20,000
        // and an interval of 5,000 gives 10,000 > 5,000.
        boolean requestUpdate = gifts.isEmpty();
        if (!requestUpdate) {
            long now = System.currentTimeMillis();
            if (now - UpdateConfig.getLastUpdateTime() > UpdateConfig.getSubUpdateInterval()) {
                requestUpdate = true;
            }
        }
        if (DebugLog.isDebug()) Log.e("DataSource", "checkSubUpdate requestUpdate:" + requestUpdate);
        if (requestUpdate) {
            updater.requestUpdate();
        }
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        if (!enabled)
            return;
        // Same rule as checkSubUpdate but measured against getUpdateInterval; a difference exactly
        // equal to the interval does not request, because the test is strictly greater.
        boolean requestUpdate = gifts.isEmpty();
        if (!requestUpdate) {
            long now = System.currentTimeMillis();
            if (now - UpdateConfig.getLastUpdateTime() > UpdateConfig.getUpdateInterval()) {
                requestUpdate = true;
            }
        }
        if (DebugLog.isDebug()) Log.e("DataSource", "checkUpdate requestUpdate:" + requestUpdate);
        if (requestUpdate) {
            updater.requestUpdate();
        }
    }

    public AppWallListener getListener() {
        return listener;
    }

    /**
     * 查询礼物
     *
     * @param query GiftQuery
     * @param <T>   Type
     * @return 查询结果
     */
    public <T> T queryGifts(GiftQuery<T> query) {
        // While disabled, the query runs on a new empty list, so callers still get a result but
        // never see the stored gifts.
        return query.query(enabled ? gifts.getGifts() : new ArrayList<>(0));
    }

    /**
     * 获取礼物数量
     */
    public int getGiftCount() {
        return gifts.getCount();
    }

    /**
     * 是否正在更新
     *
     * @return result
     */
    public boolean isNetTaskRunning() {
        return updater.isRunning();
    }

    /**
     * 礼物安装状态改变
     *
     * @param pkgName   包名
     * @param installed 是否安装
     */
    public void onGiftInstallStateChanged(String pkgName, boolean installed) {
        if (DebugLog.isDebug())
            Log.e("DataSource", "onGiftInstallStateChanged packageName:" + pkgName + " installed:" + installed);
        // The listener is notified only when GiftList reports that an entry for this package was
        // updated.
        boolean u = gifts.updateInstallState(pkgName, installed);
        if (u) {
            listener.notifyDataChanged();
        }
    }

    /**
     * 预加载下一个礼物海报
     *
     * @param current      当前礼物
     * @param containsSelf 包括本身
     */
    public void preloadNextGiftPoster(GiftEntity current, boolean containsSelf) {
        if (DebugLog.isDebug()) Log.v("DataSource", "preloadNextGiftPoster containsSelf:" + containsSelf);
        // Goes through queryGifts, so nothing is preloaded while the source is disabled.
        List<GiftEntity> list = queryGifts(new GiftCandidateFilter(current, containsSelf));
        for (GiftEntity giftEntity : list) {
            PosterLoader.preload(giftEntity.getPosterUrl());
        }
    }

    /**
     * 设置应用墙可用
     */
    public void setAppWallEnable(boolean enable) {
        // Acts only on a real change: disabling clears the list and notifies the listener, while
        // enabling asks the updater to loadFromLocal.
        if (this.enabled != enable) {
            this.enabled = enable;
            if (!enable) {
                gifts.clear();
                listener.notifyDataChanged();
            } else {
                if (DebugLog.isDebug()) Log.e("DataSource", "setAppWallEnable loadFromLocal");
                updater.loadFromLocal();
            }
        }
        this.enabled = enable;
    }

    /**
     * 强制更新
     */
    public void forceUpdate() {
        // Ignored while the source is disabled.
        if (!enabled)
            return;
        updater.forceUpdate();
    }

    public interface GiftLoadCallback {

        void onLoadBegin();

        void onLoadEnd();
    }


    public interface DataChangeListener {
        void onDataChanged();

    }
}
