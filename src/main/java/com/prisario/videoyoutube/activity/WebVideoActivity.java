/*
 * Shows a web page in a WebView under a title bar, and lets an embedded video be shown fullscreen
 * over the whole window. start() packs a URL and a string resource id into the intent, and
 * onCreate reads both back, configures the WebView and loads the URL. showCustomView and
 * hideCustomView share the customView, customViewContainer and customViewCallback fields. Show
 * fills them and sets the fullscreen window flag, while hide clears them and restores the window,
 * so the two calls come in pairs. The back key first leaves fullscreen, then steps back in page
 * history, and only then finishes the activity.
 */
package com.prisario.videoyoutube.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.videoyoutube.activity.base.BaseActivity;

import free.online.hd.video.player.R;

public class WebVideoActivity extends BaseActivity {
    WebView webView;
    ProgressBar progressBar;
    /**
     * Non-null exactly while a video's fullscreen view is attached; both showCustomView and the
     * back key test it to know whether fullscreen is active.
     */
    View customView;
    FrameLayout customViewContainer;
    /**
     * Saved from the show request and called by hideCustomView to tell WebView that the fullscreen
     * view has been removed.
     */
    WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Default page only; onCreate replaces it with the KEY_URL extra, which is null if the extra
     * is absent.
     */
    private String url = "https://www.youtube.com/feed/trending";
    private TextView titleView;
    private String title;
    private ImageView backButton;

    /**
     * Shared match-parent params, used both for the video view inside its holder and for the
     * holder inside the DecorView.
     */
    protected static final FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * name must be a string resource id, because onCreate passes it to getString; an invalid id
     * makes getString throw.
     */
    public static void start(Context context, String url, int name) {
        Intent intent = new Intent(context, WebVideoActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_NAME", name);
        context.startActivity(intent);
    }

    /**
     * 设置是否为全屏
     *
     * @param enabled
     */
    private void setFullScreen(boolean enabled) {
        // Using the same value as flags and mask sets or clears only the status-bar-hiding bit and
        // leaves the other window flags alone.
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            getWindow().setFlags(bits, bits);
        } else {
            getWindow().clearFlags(bits);
        }
    }

    /**
     * 将视频的全屏视图加到DecorView上并进入全屏
     */
    static void showCustomView(WebVideoActivity activity, View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while a view is already showing is refused by telling WebView at once
        // that the new view is hidden; the current view stays.
        if (activity.customView != null) {
            callback.onCustomViewHidden();
        } else {
            activity.getWindow().getDecorView();
            // The DecorView is cast to FrameLayout so the holder can be laid over the entire
            // window, including the title bar of the content layout.
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            activity.customViewContainer = new FullscreenHolder(activity);
            activity.customViewContainer.addView(view, fullLayoutParams);
            decor.addView(activity.customViewContainer, fullLayoutParams);
            // State is stored only after both addView calls, so hideCustomView finds the holder it
            // must remove and the callback it must call.
            activity.customView = view;
            activity.setFullScreen(true);
            activity.customViewCallback = callback;
        }
    }

    /**
     * 退出视频的全屏显示
     */
    final void hideCustomView() {
        // Returns early when nothing is fullscreen, so a stray call never reaches the null
        // callback.
        if (customView == null) {
            return;
        }

        setFullScreen(false);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // Removing the holder also detaches the video view inside it; both references are cleared
        // so the next show starts fresh.
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // On Lollipop and later the status bar is transparent and the layout extends under it;
        // initActionBarMargin then sizes a spacer so the title is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transparent status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        initActionBarMargin();

        titleView = (TextView) findViewById(R.id.tv_web_view_title);
        backButton = (ImageView) findViewById(R.id.img_web_view_back);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        url = getIntent().getStringExtra("KEY_URL");
        // A missing KEY_NAME yields 0, which getString cannot resolve.
        int titleId = getIntent().getIntExtra("KEY_NAME", 0);
        title = getString(titleId);
        titleView.setText(title);
        WebChromeClient wvcc = new WebChromeClient();
        WebSettings webSettings = webView.getSettings();
        //开启 Javascript
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode makes the page follow its viewport meta tag
        // and start zoomed out to the screen width.
        webSettings.setUseWideViewPort(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //按概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The WebVideoChromeClient set a few lines below replaces this plain client, since a
        // WebView keeps only one chrome client.
        webView.setWebChromeClient(wvcc);
        WebVideoViewClient mWebViewClient = new WebVideoViewClient(this);
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(new WebVideoChromeClient(this));
        webView.loadUrl(url);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed: it leaves fullscreen if active, else goes back in page history,
        // else closes the activity. Other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    hideCustomView();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page is reloaded each time the activity is stopped, so returning to it shows a fresh
        // load of the current page.
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), and all of this runs
            // before super.onDestroy unregisters the activity.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

}
