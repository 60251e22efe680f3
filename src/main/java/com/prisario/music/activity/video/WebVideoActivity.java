/*
 * Shows a web page in a WebView under a toolbar, using the URL and title resource that launch
 * passes as intent extras. setupWebView turns on JavaScript, zoom and a wide viewport, bypasses
 * the cache, keeps navigation inside the same WebView, and shows a progress bar while a page
 * loads. When the page offers a custom view, such as fullscreen video, enterFullscreen lays it
 * over the window's decor view in a black container and sets the fullscreen window flag;
 * exitFullscreen undoes both and tells the WebView. The back key leaves fullscreen first, then
 * steps back through history, then finishes the activity.
 */
package com.prisario.music.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import theme.Theme;

public class WebVideoActivity extends BaseActivity {

    /**
     * initView overwrites this default with the KEY_URL extra before setupWebView loads it.
     */
    private String url = "https://www.youtube.com/feed/trending";
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Non-null exactly while a custom view is on screen; enterFullscreen, exitFullscreen and the
     * back key all branch on it.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * A single MATCH_PARENT instance, used both for the custom view inside its container and for
     * the container inside the decor view.
     */
    protected static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * nameRes must be a string resource id, because initView resolves it with getString.
     */
    public static void launch(Context context, String url, int nameRes) {
        Intent intent = new Intent(context, WebVideoActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_NAME", nameRes);
        context.startActivity(intent);
    }


    /**
     * Black container for the fullscreen view. Returning true from onTouchEvent consumes any touch
     * its children leave unhandled, so those touches never reach the page underneath in the decor
     * view.
     */
    static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        url = getIntent().getStringExtra("KEY_URL");
        // If KEY_NAME is missing, the default 0 is passed to getString, and 0 is not a valid
        // resource id, so callers should use launch.
        String name = getString(getIntent().getIntExtra("KEY_NAME", 0));
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, name, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(WebVideoActivity.this);
            }
        });
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        WebChromeClient wvcc = new WebChromeClient();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pages are loaded from the network rather than from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(wvcc);

        WebViewClient wvc = new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url,
                                      Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every requested URL into the activity's own WebView and returns true, so
                // the system does not hand the link to another app.
                webView.loadUrl(url);
                return true;
            }

        };


        webView.setWebViewClient(wvc);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {
                // Returns an empty full-size frame for the WebView to show while fullscreen video
                // is loading.
                FrameLayout frameLayout = new FrameLayout(WebVideoActivity.this);
                frameLayout
                        .setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }
        });

        webView.loadUrl(url);
    }

    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while one custom view is already showing is turned down by telling its
        // callback straight away that the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Add the custom view to its container.
        fullscreenContainer = new FullscreenContainer(this);
        fullscreenContainer.addView(view, FULLSCREEN_PARAMS);
        // Cover the normal view with the container.
        FrameLayout decorView = ((FrameLayout) getWindow().getDecorView());
        decorView.addView(fullscreenContainer, FULLSCREEN_PARAMS);
        customView = view;
        // false means fullscreen here: the flag argument becomes FLAG_FULLSCREEN.
        setFullscreenFlag(false);
        // Save the CustomViewCallback we were passed
        customViewCallback = callback;
    }

    /**
     * setFlags changes only the bits in the mask, so only FLAG_FULLSCREEN is set or cleared and
     * the other window flags stay as they are. normalMode true clears it, and false sets it.
     */
    private void setFullscreenFlag(boolean normalMode) {
        int flag = normalMode ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullscreen() {
        // Returns without doing anything when no custom view is showing, so both onHideCustomView
        // and the back key can call it freely.
        if (customView == null) {
            return;
        }
        // Leave fullscreen mode.
        setFullscreenFlag(true);
        // Remove the custom view
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        // The container is removed before the references are dropped and the callback is told,
        // leaving the state ready for the next enterFullscreen.
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tell the WebView that the custom view is gone
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public int getNavigationBarColor(Theme theme) {
        return -1;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key up and returns true in all three branches, so the default
        // back handling never runs on top of it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    exitFullscreen();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reloads the current page every time the activity stops.
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }
}
