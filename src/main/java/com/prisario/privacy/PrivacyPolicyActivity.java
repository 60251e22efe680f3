package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import privacy.PrivacyConfig;

/**
 * Shows the app's privacy policy page.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private static final String EXTRA_CONFIG = "privacy_config";

    public static void start(Context context, PrivacyConfig config) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyConfig config = (PrivacyConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        WebView webView = new WebView(this);
        setContentView(webView);
        if (config != null) {
            setTitle(config.getTitle());
            webView.loadUrl(config.getUrl());
        }
    }
}
