/*
 * Shows the watch history as a horizontal list in up to two sections: the first three entries and
 * everything after them. processData sends a WatchHistoryQuery with queryFlag set through the
 * message bus and turns a null answer into an empty list. initViews registers two SectionConfig
 * types that both point at the shared sections list. onDataReceived then only has to rebuild that
 * list and call setData. A WatchHistoryChangedEvent triggers a fresh load, and tapping the title
 * row opens ActivityWatchHistory.
 */
package com.prisario.video.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.activity.ActivityWatchHistory;
import com.prisario.video.entity.WatchItem;
import com.lb.library.AndroidUtil;

import events.WatchHistoryChangedEvent;

import free.online.hd.video.player.R;

import history.WatchHistoryQuery;

import java.util.ArrayList;
import java.util.List;

import bus.MessageBus;

import model.WatchSection;

import section.SectionConfig;

import adapter.ShuffleAdapter;

import theme.Theme;

import types.TypeMap;

import util.ViewUtils;

public class FragmentWatchHistory extends BaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public TextView emptyText;
    public ShuffleAdapter adapter;
    public List<WatchItem> watchItems;
    /**
     * Final and shared by reference with both SectionConfig objects, so it is cleared and refilled
     * in place, never replaced.
     */
    public final ArrayList<WatchSection> sections = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.layout_fragment_watch_history;
    }

    @Override
    public Object processData(Object param) {
        MessageBus messageBus = MessageBus.getInstance();
        WatchHistoryQuery historyQuery = new WatchHistoryQuery();
        historyQuery.queryFlag = true;
        Object result = messageBus.dispatch(historyQuery).result;
        return result != null ? (List<WatchItem>) result : new ArrayList<WatchItem>();
    }

    @Override
    public void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        view.findViewById(R.id.watch_title_parent).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShuffleAdapter(activity);
        SectionConfig firstConfig = new SectionConfig(1);
        firstConfig.items = sections;
        SectionConfig secondConfig = new SectionConfig(0);
        secondConfig.items = sections;
        // Register both section types under the next free keys of the adapter's type map
        TypeMap typeMap = adapter.typeManager.typeMap;
        // Each put uses the map's size as the new key. The second put reads size again after the
        // first one, so if put grows size by one, the two configs land under consecutive keys.
        typeMap.put(typeMap.size, firstConfig);
        TypeMap nextTypeMap = adapter.typeManager.typeMap;
        nextTypeMap.put(nextTypeMap.size, secondConfig);
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        runBackgroundTask(null);
    }

    @Override
    public void onDataReceived(Object param, Object result) {
        watchItems = (List<WatchItem>) result;
        if (ViewUtils.isEmpty(watchItems)) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        // Clearing first keeps a reload from appending a second copy of each section.
        sections.clear();
        ArrayList<WatchItem> recentItems = new ArrayList<>();
        ArrayList<WatchItem> olderItems = new ArrayList<>();
        for (int i = 0; i < watchItems.size(); i++) {
            // Indexes 0 to 2 go into the first section and the rest into the second. For example,
            // 5 items give sections of 3 and 2, 2 items give one section of 2, and no items give
            // no sections.
            if (i < 3) {
                recentItems.add(watchItems.get(i));
            } else {
                olderItems.add(watchItems.get(i));
            }
        }
        // A section is added only when its list has items, so the adapter gets no empty section.
        if (!ViewUtils.isEmpty(recentItems)) {
            WatchSection section = new WatchSection();
            section.items = recentItems;
            sections.add(section);
        }
        if (!ViewUtils.isEmpty(olderItems)) {
            WatchSection section = new WatchSection();
            section.items = olderItems;
            sections.add(section);
        }
        adapter.setData(sections);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View child) {
        // Returns true for listImageIcon whatever the child type, and false otherwise; only
        // ImageViews that already have a click listener get a ripple.
        if ("listImageIcon".equals(tag)) {
            if (child instanceof ImageView) {
                // Light themes get an opaque tint; dark themes get white at alpha 0x80, about 50%.
                ViewUtils.setImageTint((ImageView) child, theme.isLight() ? 0xFF879FB9 : 0x80FFFFFF);
                if (child.hasOnClickListeners()) {
                    child.setBackground(ViewUtils.getRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.watch_title_parent) {
            AndroidUtil.start(activity, ActivityWatchHistory.class);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof WatchHistoryChangedEvent) {
            runBackgroundTask(null);
        }
    }
}
