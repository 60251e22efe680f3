/*
 * Wraps a WebView in a frame so that it loads links inside itself and draws a thin horizontal
 * progress bar on top of the page while it loads. The page calls (loading, back navigation, pause,
 * resume) pass straight to the inner WebView. destroy detaches and frees it.
 */
package com.lb.library.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView that opens links in itself, with a thin progress bar along its top while a page
 * loads.
 */
public class SimpleWebView extends FrameLayout {
    private final WebView webView;
    private final ProgressBar progressBar;

    public SimpleWebView(Context context) {
        this(context, null);
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // A plain WebViewClient keeps clicked links loading in this view.
        webView.setWebViewClient(new WebViewClient());
        // The progress callback runs only while a page loads, which can only start after the
        // constructor has assigned progressBar below.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows only while loading is under way: 40 fills it 40% and keeps it
                // visible, and 100 hides it.
                progressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Added after the WebView so it draws above the page; its height is 3 dp in pixels, so a
        // density of 2.0 gives 6 px.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));
    }

    public WebView getWebView() {
        return webView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    /** Releases the page; the view cannot be used afterwards. */
    public void destroy() {
        // The view is taken out of the layout before the WebView is destroyed.
        removeView(webView);
        webView.destroy();
    }
}
