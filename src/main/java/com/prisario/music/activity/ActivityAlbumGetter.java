/*
 * Screen for picking album art from the network for an album passed through BundleStore. It shows
 * a description linking to the picture source's search page and a cancelable loading dialog. A
 * worker thread then fetches candidate image URLs and posts them back to fill a grid. Tapping an
 * image applies it as the album's art and leaves the screen. Leaving cancels matching executor
 * tasks and clears the cache.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import artwork.ArtworkUtil;

import dialog.CacheManager;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.music.activity.base.BaseActivity;

import loading.LoadingDialogUtil;

import free.online.hd.video.player.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import picture.DefaultPictureSource;
import image.ImageLoader;
import picture.PictureSource;

import task.Task;
import task.TaskExecutor;

import theme.Theme;
import theme.ThemeManager;

import app.util.BundleStore;
import util.ListUtils;
import utils.NetworkUtils;
import util.ScreenUtils;
import util.StatusBarUtil;
import app.util.StreamUtils;
import com.lb.library.ToastUtil;

public class ActivityAlbumGetter extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private CoverAdapter adapter;
    private AlbumData album;

    private PictureSource createPictureSource() {
        return new DefaultPictureSource();
    }

    /**
     * Returns null when there is no network, on any exception, or on a final status other than
     * 200. A single 302 is followed by hand to the Location header; a second redirect ends without
     * results. Each connection gets 5-second connect and read timeouts and is disconnected in
     * finally.
     */
    private List<String> fetchPictureUrls(String option, String second, PictureSource source) {
        List<String> pictures = null;
        if (!NetworkUtils.isConnected(this)) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source.getUrl(option, second)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String newUrl = connection.getHeaderField("Location");
                connection.disconnect();
                connection = (HttpURLConnection) new URL(newUrl).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                responseCode = connection.getResponseCode();
            }
            if (responseCode == HttpURLConnection.HTTP_OK) {
                pictures = source.parse(StreamUtils.readStream(connection.getInputStream()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return pictures;
    }

    /**
     * Only the second text part is made a link and coloured. Example: parts of 10 and 5 characters
     * get both spans over [10, 15). Needs album to be set already.
     */
    private CharSequence buildDescription() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        String description1 = getString(R.string.net_picture_description_1);
        String description2 = getString(R.string.net_picture_description_2);
        SpannableString string = new SpannableString(description1 + description2);
        PictureSource pictureSource = createPictureSource();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(theme.getThemeColor());
        URLSpan urlSpan = new URLSpan(pictureSource.getUrl(album.getAlbum(), album.getArtist()));
        string.setSpan(urlSpan, description1.length(),
                description1.length() + description2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(colorSpan, description1.length(),
                description1.length() + description2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridView != null) {
            // Keeps the same column rule as initView: 6 columns in landscape and 4 in portrait.
            gridView.setNumColumns(ScreenUtils.isLandscape(newConfig) ? 6 : 4);
        }
    }

    @Override
    protected void onDestroy() {
        TaskExecutor.getInstance().cancel(new ListUtils.Filter<Task>() {
            @Override
            public boolean accept(Task item) {
                // Cancels every executor task whose tag starts with this prefix. Each task's tag
                // must be non-null, or startsWith throws.
                return item.getTag().startsWith("01");
            }
        });
        CacheManager.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click can only arrive after the adapter has been set, so adapter is non-null here.
        String item = adapter.getItem(position);
        ArtworkUtil.setAlbumArt(album, item);
        onBackPressed();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // Leaves at once when no album was handed over, before buildDescription reads it.
        album = (AlbumData) BundleStore.get("AlbumData", false);
        if (album == null) {
            finish();
            return;
        }
        StatusBarUtil.applyStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.album_from_net);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        gridView = findViewById(R.id.grid);
        gridView.setNumColumns(ScreenUtils.isPortrait(this) ? 4 : 6);
        gridView.setOnItemClickListener(this);

        // description
        TextView descriptionView = findViewById(R.id.album_getter_description);
        descriptionView.setText(buildDescription());
        // Needed so a tap on the URLSpan opens the link instead of doing nothing.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        // dialog
        LoadingDialogUtil.Builder builder = LoadingDialogUtil.Builder.create(this);
        builder.message = getString(R.string.searching);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.dimEnabled = false;
        // The back key on the dialog is passed to the activity's onBackPressed and consumed.
        builder.onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        };
        LoadingDialogUtil.show(this, builder);

        // emptyText
        final TextView emptyText = findViewById(R.id.empty_text);
        // The network fetch runs off the main thread. Its result is posted to the grid, so views
        // are only touched on the UI thread.
        new Thread() {
            @Override
            public void run() {
                PictureSource source = createPictureSource();
                List<String> urls = fetchPictureUrls(album.getAlbum(), album.getArtist(), source);
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        CacheManager.clear();
                        if (urls == null) {
                            ToastUtil.show(ActivityAlbumGetter.this, R.string.get_net_data_failed);
                        } else {
                            adapter = new CoverAdapter(urls, getLayoutInflater());
                            gridView.setAdapter(adapter);
                        }
                        // The empty text shows when the fetch failed, because no adapter was
                        // created, or when it returned no URLs.
                        emptyText.setVisibility(adapter == null || adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

        }.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    private class CoverAdapter extends BaseAdapter {
        private List<String> urls;
        private LayoutInflater inflater;

        CoverAdapter(List<String> urls, LayoutInflater inflater) {
            this.urls = urls;
            this.inflater = inflater;
        }

        @Override
        public String getItem(int position) {
            return urls.get(position);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The item layout's root is cast to ImageView below, so it must be an ImageView.
                convertView = inflater.inflate(R.layout.activity_album_getter_item, null);
            }
            ImageView imageView = (ImageView) convertView;
            // Loads the image URL into the cell, with the music icon as the placeholder.
            ImageLoader.load(imageView, getItem(position), R.drawable.vector_icon_music);
            return convertView;
        }
    }
}
