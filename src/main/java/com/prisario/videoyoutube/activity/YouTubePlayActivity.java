/*
 * Opens the trending feed page in a WebView with JavaScript and built-in zoom enabled, and exposes
 * this activity to page scripts under the name "android". Both WebView clients are built with this
 * activity when the fields are initialized, before onCreate runs. Back steps through page history
 * and otherwise falls back to the base key handling.
 */
package com.prisario.videoyoutube.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prisario.videoyoutube.activity.base.BaseActivity;

import free.online.hd.video.player.R;

public class YouTubePlayActivity extends BaseActivity {
    ProgressBar progressBar;
    private WebView webView;
    private WebViewClient webViewClient = new YouTubeWebViewClient(this);
    private WebChromeClient webChromeClient = new YouTubeWebChromeClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView.loadUrl("https://www.youtube.com/feed/trending");
        // Methods of this activity marked for JavaScript become callable from the page through the
        // "android" object.
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(webChromeClient);
        WebSettings mWebSettings = webView.getSettings();
        webView.setWebViewClient(webViewClient);
        mWebSettings.setJavaScriptEnabled(true);
        //设置 缓存模式
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //支持缩放，默认为true。是下面那个的前提。
        mWebSettings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebSettings.setBuiltInZoomControls(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed after super.onDestroy and then nulled, so the activity no longer
        // holds it.
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("rowan","是否有上一个页面:" + webView.canGoBack());
        // Back is taken here only when there is history; otherwise BaseActivity's onKeyDown
        // handles it and passes non-volume keys to the framework.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();//返回上一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
