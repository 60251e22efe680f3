/*
 * Searches for lyrics online for a song and lists the matches. interceptBeforeSetContentView sets
 * musicName from the "musicName" extra, falling back to the media item's title and then to
 * "unknown". initView sets up the list with an empty-state controller and starts
 * lyricFetcher.search on the thread pool with that name and the item's artist. onDestroy detaches
 * the fetcher and cancels its task, and a RESULT_OK result for request 1 closes this screen.
 */
package com.prisario.music.activity;

import adapter.ShuffleAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import controller.LyricListController;

import executor.ThreadPool;

import free.online.hd.video.player.R;

import listeners.OnlineLyricClickListener;

import app.lyricload.LyricFetcher;

import theme.Theme;

import util.ViewUtils;

public class ActivityOnlineLyric extends BaseActivity {

    public MediaItem mediaItem;
    public RecyclerView lyricList;
    public ShuffleAdapter lyricAdapter;
    public LyricListController lyricListController;
    public LyricFetcher lyricFetcher;
    public String musicName;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_online_lyric;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        View tempView = view.findViewById(R.id.status_bar_space);
        ViewUtils.applyStatusBarSpace(tempView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new OnlineLyricClickListener(this, 0));

        findViewById(R.id.search_more_lyrics).setOnClickListener(new OnlineLyricClickListener(this, 1));

        lyricList = view.findViewById(R.id.recyclerview);
        lyricList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        lyricAdapter = new ShuffleAdapter(getLayoutInflater());
        // The activity itself is the adapter's listener, and it is also set as the fetcher's
        // listener below.
        lyricAdapter.listener = this;
        lyricList.setAdapter(lyricAdapter);

        // The controller switches between the list and the inflatable empty layout, which shows
        // the no-lyrics message.
        lyricListController = new LyricListController(lyricList, (ViewStub) view.findViewById(R.id.layout_list_empty));
        lyricListController.emptyMessage = getString(R.string.no_lrc_1);

        lyricFetcher = new LyricFetcher(7);
        lyricFetcher.listener = this;
        // The artist is read once into a final local for the background lambda and is null when no
        // media item was passed.
        final String artist = mediaItem != null ? mediaItem.artist : null;
        ThreadPool.getExecutor().execute(() -> lyricFetcher.search(musicName, artist));
    }

    @Override
    public final boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            musicName = getIntent().getStringExtra("musicName");
            mediaItem = getIntent().getParcelableExtra("music");
        }

        // Fallback order: a non-empty extra wins, then the item title, and with neither "unknown"
        // is searched.
        if (TextUtils.isEmpty(musicName)) {
            if (mediaItem != null) {
                musicName = mediaItem.title;
            } else {
                musicName = "unknown";
            }
        }

        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        if (lyricFetcher != null) {
            // The listener is cleared before the task is cancelled, so a late result is not
            // delivered to this activity.
            lyricFetcher.listener = null;
            lyricFetcher.task.cancel();
        }
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base handling runs first; only request 1 with RESULT_OK closes the screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        if ("searchMoreButton".equals(tag)) {
            int radius = ViewUtils.dp(this, 8);
            int normalColor;
            int pressedColor;

            // On a light page the normal and pressed colors are the same.
            if (theme.isDay()) {
                normalColor = 0x1A000000;
                pressedColor = 0x1A000000;
            } else {
                normalColor = 0x1AFFFFFF;
                // By night the pressed color is brighter than the normal color.
                pressedColor = 0x33FFFFFF;
            }

            view.setBackground(ViewUtils.ripple(radius, normalColor, pressedColor));
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }
}
