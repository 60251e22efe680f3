/*
 * Opens a web search for the song's lyrics and watches the clipboard. When the user copies new
 * text, a bottom panel asks whether to save it as the lyric. Confirming writes the text, off the
 * UI thread, to a path from NetLyricHelper, links that file to the media item, and finishes with
 * RESULT_OK. The panel has a tips mode and a confirm mode, tracked by confirmShown. Intent extras
 * are read in interceptBeforeSetContentView before initView builds the search URL from them.
 */
package com.prisario.music.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.media.ToolbarUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import free.online.hd.video.player.R;

import java.net.URLEncoder;

import app.lyric2.LyricLoader;

import netlyric.NetLyricHelper;

import theme.Theme;

import utils.ActivityStarter;
import com.lb.library.ToastUtil;
import com.lb.library.DensityUtil;
import util.StatusBarUtil;
import app.ads.util.ColorUtils;
import util.ViewUtil;
import app.util.Logger;

import executor.BackgroundExecutor;

public class ActivityLrcNetSearch extends BaseActivity
        implements ClipboardManager.OnPrimaryClipChangedListener, View.OnClickListener {

    private MediaItem mediaItem;
    private String musicName;

    private SimpleWebView webView;
    private ClipboardManager clipboardManager;
    private View bottomLayout;
    /**
     * Last copied text offered for saving; an empty string means nothing is pending. Cancel resets
     * it.
     */
    private String clipboardText = "";
    /**
     * True while the panel asks to save; only OK in this mode triggers a save.
     */
    private boolean confirmShown;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.search_lyrics);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarUtils.wrapToolbarTitle(toolbar);
        webView = rootView.findViewById(R.id.lrc_web_view);
        webView.getWebView().getSettings().setJavaScriptEnabled(true);
        // mediaItem and musicName are already set here by interceptBeforeSetContentView.
        webView.loadUrl(buildSearchUrl(mediaItem, musicName));
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Registered here and removed in onDestroy.
        clipboardManager.addPrimaryClipChangedListener(this);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The screen opens in tips mode, where only the OK button is visible.
        showTipsPanel();
    }

    /**
     * Builds the query "lyrics <name>.lrc", adding the artist when known, then URL-encodes it as
     * UTF-8. For example, name Song and artist Band give "lyrics Song.lrc Band", which encodes to
     * "lyrics+Song.lrc+Band". If encoding throws, the unencoded text is used.
     */
    private static String buildSearchUrl(MediaItem item, String musicName) {
        StringBuffer builder = new StringBuffer();
        builder.append("lyrics");
        builder.append(" ");
        builder.append(musicName);
        builder.append(".lrc");
        // The artist is added only when an item exists and its artist is non-empty.
        if (item != null && !TextUtils.isEmpty(item.getArtist())) {
            builder.append(" ");
            builder.append(item.getArtist());
        }
        String url = builder.toString();

        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
            Logger.error("ActivityLrcNetSearch", e);
        }
        return "https://www.google.com/search?q=" + url;
    }

    public static void start(Context context, MediaItem item, String musicName) {
        Intent intent = new Intent(context, ActivityLrcNetSearch.class);
        intent.putExtra("KEY_MUSIC", item);
        intent.putExtra("KEY_MUSIC_NAME", musicName);
        ActivityStarter.launch(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_net_search;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            musicName = getIntent().getStringExtra("KEY_MUSIC_NAME");
            mediaItem = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        // An empty name extra falls back to the item's title, or to "unknown" with no item. Unlike
        // the browser screen, a missing item does not stop the activity here.
        if (TextUtils.isEmpty(musicName))
            musicName = mediaItem == null ? "unknown" : mediaItem.getTitle();
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        StatusBarUtil.setLightStatusBar(this, false);
        // The progress bar and the panel background use fixed colours that do not change with the
        // theme, and the status bar is forced to dark icons off.
        Drawable drawable = ColorUtils.createProgressDrawable(0x2A000000, 0xFFEE980D, 16);
        webView.getProgressBar().setProgressDrawable(drawable);
        // 12dp converted to pixels, passed as the first argument of createRoundDrawable.
        int padding = DensityUtil.dp2px(this, 12);
        ViewUtil.setBackground(bottomLayout, ColorUtils.createRoundDrawable(padding, 0xFFEE980D));
    }

    private void showTipsPanel() {
        confirmShown = false;
        // Tips mode hides Cancel, leaving OK, which here only dismisses the panel.
        bottomLayout.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        TextView textView = bottomLayout.findViewById(R.id.dialog_message);
        textView.setText(R.string.search_lyrics_tips_1);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void showConfirmPanel() {
        confirmShown = true;
        // Confirm mode shows both buttons and relabels OK as a yes answer.
        bottomLayout.findViewById(R.id.dialog_button_cancel).setVisibility(View.VISIBLE);
        TextView textView = bottomLayout.findViewById(R.id.dialog_button_ok);
        textView.setText(R.string.yes);
        textView = bottomLayout.findViewById(R.id.dialog_message);
        textView.setText(R.string.search_lyrics_tips_2);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                bottomLayout.setVisibility(View.GONE);
                // Clearing the text means copying the same text again will show the confirm panel
                // again.
                clipboardText = "";
                break;
            case R.id.dialog_button_ok:
                bottomLayout.setVisibility(View.GONE);
                // OK hides the panel in both modes, but saves only in confirm mode with text
                // pending.
                if (confirmShown && !TextUtils.isEmpty(clipboardText)) {
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The path is built and the file written off the UI thread; the result
                            // is handled back on the UI thread.
                            final String lrcPath = NetLyricHelper.buildLyricPath(mediaItem, musicName);
                            final boolean success = NetLyricHelper.saveLyric(clipboardText, lrcPath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Linking the file and returning RESULT_OK need both a
                                    // successful write and a media item; otherwise a toast reports
                                    // failure and the screen stays open.
                                    if (success && mediaItem != null) {
                                        LyricLoader.renameMediaItem(mediaItem, lrcPath);
                                        setResult(RESULT_OK);
                                        finish();
                                    } else
                                        ToastUtil.show(ActivityLrcNetSearch.this, R.string.save_lyric_failed, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    });
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover fields that initView never set. Removing the listener stops clipboard
        // callbacks reaching a destroyed activity.
        if (clipboardManager != null)
            clipboardManager.removePrimaryClipChangedListener(this);
        if (webView != null)
            webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the web view; onResume below forwards the resume.
        webView.onPause();
    }

    @Override
    public void onPrimaryClipChanged() {
        // Only the first clip item's text counts. Empty clips and non-text clips are ignored.
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() <= 0)
                return;
            CharSequence clipText = clipData.getItemAt(0).getText();
            String text = clipText != null ? clipText.toString() : null;
            if (TextUtils.isEmpty(text))
                return;
            // Copying the same text as the pending one does not show the panel again. For example,
            // copying "abc" twice prompts only once until Cancel clears it.
            if (TextUtils.isEmpty(clipboardText) || !clipboardText.equals(text)) {
                clipboardText = text;
                showConfirmPanel();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
