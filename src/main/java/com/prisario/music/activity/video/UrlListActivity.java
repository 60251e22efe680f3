/*
 * Lists the online video entries of one category, chosen by the "KEY_URL" extra: live channels,
 * sports streams or 360 videos. On every resume it rebuilds the sports and 360 URL arrays from the
 * order saved in PlayerSettings, or from OnlineCatalog when nothing is saved. It then builds
 * titles and a fresh adapter for the chosen category. A tap opens WebVideoActivity. For sports and
 * 360 it also saves the order returned by ShareUtils.moveToFirst, which the next resume reads
 * back.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;
import app.media.OnlineCatalog;
import app.media.PlayerSettings;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class UrlListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Caches the row's text view in the row's tag, so reused rows skip findViewById.
     */
    private class UrlViewHolder {
        TextView textView;
    }

    private ListView urlListView;
    private CustomToolbarLayout toolbar;
    /**
     * Each category has two parallel arrays, URL and title resource at the same index. Both are
     * sized to that category's catalog and filled by loadSelectedUrls.
     */
    public final int sportsCount = OnlineCatalog.livesUrls.length;
    public String[] sportsUrls = new String[sportsCount];
    public int[] sportsTitleIds = new int[sportsCount];
    public final int online360Count = OnlineCatalog.video360Urls.length;
    public String[] online360Urls = new String[online360Count];
    public int[] online360TitleIds = new int[online360Count];
    /**
     * Selects how onItemClick maps a position: 0 live, 1 sports, 2 360. It stays -1, so taps do
     * nothing, until populateTitles matches a key.
     */
    private int listType = -1;

    /**
     * key should be KEY_LIVE, KEY_SPORTS or KEY_UR, the values populateTitles switches on.
     */
    public static void launch(Context context, String key) {
        Intent intent = new Intent(context, UrlListActivity.class);
        intent.putExtra("KEY_URL", key);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url_list;
    }

    /**
     * Sports entries use OnlineCatalog.livesUrls paired with sportsTitles, and 360 entries use
     * video360Urls paired with video360Titles.
     */
    public void loadSelectedUrls() {
        if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
            for (int i = 0; i < sportsCount; i++) {
                sportsUrls[i] = OnlineCatalog.livesUrls[i];
                sportsTitleIds[i] = OnlineCatalog.sportsTitles[i];
            }
        } else {
            for (int i = 0; i < sportsCount; i++) {
                String selectedStr = PlayerSettings.getInstance().getOnlineSportsUrls(sportsCount)[i];
                sportsUrls[i] = selectedStr;
                // Each saved URL is looked up in the catalog to recover its title. With catalog
                // URLs [a, b, c] and saved order [c, a, b], entry 0 is c at catalog index 2, so
                // its title is sportsTitles[2].
                int idx = ShareUtils.indexOfString(OnlineCatalog.livesUrls, selectedStr);
                sportsTitleIds[i] = OnlineCatalog.sportsTitles[idx];
            }
        }
        if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
            for (int i = 0; i < online360Count; i++) {
                online360Urls[i] = OnlineCatalog.video360Urls[i];
                online360TitleIds[i] = OnlineCatalog.video360Titles[i];
            }
        } else {
            for (int i = 0; i < online360Count; i++) {
                String selectedStr = PlayerSettings.getInstance().getOnlineVrUrls(online360Count)[i];
                online360Urls[i] = selectedStr;
                int idx = ShareUtils.indexOfString(OnlineCatalog.video360Urls, selectedStr);
                online360TitleIds[i] = OnlineCatalog.video360Titles[idx];
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private UrlAdapter adapter;
    private List<String> liveTitles = new ArrayList<>();
    private List<String> sportsTitles = new ArrayList<>();
    private List<String> online360Titles = new ArrayList<>();

    private void refresh() {
        // Order matters: populateTitles reads the title arrays that loadSelectedUrls fills, and
        // the adapter set last is the one populateTitles has just created.
        loadSelectedUrls();
        populateTitles();
        urlListView.setAdapter(adapter);
    }

    public void populateTitles() {
        // A key that matches no case leaves adapter and listType as they were, which is null and
        // -1 on the first pass.
        String url = getIntent().getStringExtra("KEY_URL");
        switch (url) {
            case "KEY_LIVE":
                liveTitles.clear();
                toolbar.setTitle(getString(R.string.online_lives));
                // Live titles come straight from the catalog and are never reordered.
                for (int i = 0; i < OnlineCatalog.livesTitles.length; i++) {
                    liveTitles.add(getString(OnlineCatalog.livesTitles[i]));
                    listType = 0;
                }
                // A new adapter is built on each refresh, so the list shows the titles in their
                // current order.
                adapter = new UrlAdapter(liveTitles);
                break;
            case "KEY_SPORTS":
                sportsTitles.clear();
                toolbar.setTitle(getString(R.string.online_sports));
                for (int i = 0; i < sportsCount; i++) {
                    sportsTitles.add(getString(sportsTitleIds[i]));
                }
                adapter = new UrlAdapter(sportsTitles);
                listType = 1;
                break;
            case "KEY_UR":
                online360Titles.clear();
                toolbar.setTitle(getString(R.string.online_360_video));
                for (int i = 0; i < online360Count; i++) {
                    online360Titles.add(getString(online360TitleIds[i]));
                }
                adapter = new UrlAdapter(online360Titles);
                listType = 2;
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume, not only once in initView, lets a return from
        // WebVideoActivity show the order saved by the tap. It relies on toolbar and urlListView
        // having been set in initView.
        refresh();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        toolbar = findViewById(R.id.custom_toolbar_layout);
        toolbar.setup(this, getString(R.string.video_left_menu_online),
                R.drawable.video_ic_back_24dp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtil.end(UrlListActivity.this);
                    }
                });
        urlListView = findViewById(R.id.url_list);
        // Dividers take the current theme's divider color and are 1 px high.
        urlListView.setDivider(new ColorDrawable(ThemeManager.getInstance().getTheme().getDividerColor()));
        urlListView.setDividerHeight(1);
        urlListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (listType) {
            case 0:
                // Live taps index the OnlineCatalog arrays directly, because the live list is
                // never reordered.
                WebVideoActivity.launch(this, OnlineCatalog.newsUrls[position], OnlineCatalog.livesTitles[position]);
                break;
            case 1:
                WebVideoActivity.launch(this, sportsUrls[position], sportsTitleIds[position]);
                // When no order has been saved yet, the catalog order is passed to moveToFirst as
                // the base; otherwise the saved order is. The result is stored, and
                // loadSelectedUrls reads it on the next refresh.
                if (PlayerSettings.getInstance().getOnlineSportsUrl() == null) {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(OnlineCatalog.livesUrls, sportsUrls[position]));
                } else {
                    PlayerSettings.getInstance().setOnlineSportsUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineSportsUrls(sportsCount), sportsUrls[position]));
                }
                break;
            case 2:
                WebVideoActivity.launch(this, online360Urls[position], online360TitleIds[position]);
                // Same steps as for sports, applied to the 360 order.
                if (PlayerSettings.getInstance().getOnlineVrUrl() == null) {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(OnlineCatalog.video360Urls, online360Urls[position]));
                } else {
                    PlayerSettings.getInstance().setOnlineVrUrls(ShareUtils.moveToFirst(PlayerSettings.getInstance().getOnlineVrUrls(online360Count), online360Urls[position]));
                }
                break;
        }
    }

    public class UrlAdapter extends BaseAdapter {

        List<String> titles;

        public UrlAdapter(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the title.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UrlViewHolder holder;
            if (convertView == null) {
                holder = new UrlViewHolder();
                convertView = LayoutInflater.from(UrlListActivity.this).inflate(R.layout.layout_item_url_list, null);
                holder.textView = convertView.findViewById(R.id.online_url_item);
                convertView.setTag(holder);
            } else {
                holder = (UrlViewHolder) convertView.getTag();
            }
            // Text color is set on every bind, white on dark themes and black otherwise, so it
            // follows the theme that is active when the row is drawn.
            holder.textView.setText(titles.get(position));
            holder.textView.setTextColor(ThemeManager.getInstance().getTheme().isDark()?Color.WHITE:Color.BLACK);
            return convertView;
        }
    }
}
