/*
 * Shows a horizontal strip of downloaded files under a header that opens the download screen.
 * initViews wires the header click and the list, then asks for a load. processData returns
 * DataSource.load(), and onDataReceived hands the list straight to the adapter; this screen has no
 * empty state. A RefreshEvent, or a MusicListChangedEvent that reports a change, triggers a fresh
 * load, and applyTheme recolours icons tagged listImageIcon.
 */
package com.prisario.video.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.activity.ActivityDownload;
import com.prisario.video.entity.DownloadFile;

import data.DataSource;

import events.RefreshEvent;

import free.online.hd.video.player.R;

import java.util.List;

import event.MusicListChangedEvent;

import skin.SkinAdapter;

import theme.Theme;

import util.ViewUtils;

import bus.Subscribe;

public class FragmentDownloadPreview extends BaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public SkinAdapter adapter;
    public List<DownloadFile> files;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_download_pre_layout;
    }

    @Override
    public Object processData(Object param) {
        return DataSource.load();
    }

    @Override
    public void initViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        view.findViewById(R.id.ll_download_pre).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SkinAdapter(this, 7);
        recyclerView.setAdapter(adapter);
        // The load starts only after the adapter is attached, so the first result has an adapter
        // to fill.
        runBackgroundTask(null);
    }

    @Override
    public void onDataReceived(Object param, Object result) {
        files = (List<DownloadFile>) result;
        adapter.items = files;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View child) {
        // Returns true for the listImageIcon tag whatever the child's type, and false for every
        // other tag; only ImageView children are tinted.
        if ("listImageIcon".equals(tag)) {
            if (child instanceof ImageView) {
                // Light themes get an opaque tint; dark themes get white at alpha 0x80, which is
                // 128/255 or about 50%.
                ViewUtils.setImageTint((ImageView) child, theme.isLight() ? 0xFF879FB9 : 0x80FFFFFF);
                // Only views that already have a click listener get a ripple background, so static
                // icons stay plain.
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
        // Only the header row opens the screen; clicks from any other view reach this listener
        // without effect.
        if (v.getId() == R.id.ll_download_pre) {
            ActivityDownload.launch(activity, false);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof RefreshEvent) {
            runBackgroundTask(null);
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        if (event.isChanged()) {
            runBackgroundTask(null);
        }
    }
}
