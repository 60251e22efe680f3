/*
 * Shows the privacy policy text from resources on a scrolling page, titled by the PrivacyConfig
 * given to start or by a default string. start puts the config into the launch intent, and
 * onCreate reads it back and builds the view in code.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import free.online.hd.video.player.R;
import privacy.PrivacyConfig;

/**
 * Shows the app's privacy policy as a page of text, under the title the opener gives.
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
        // A launch without the extra leaves config null, and the default title is used.
        PrivacyConfig config = (PrivacyConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        setTitle(config != null ? config.getTitle() : getString(R.string.privacy_policy_title));
        TextView text = new TextView(this);
        // 16 dp in pixels: at density 3.0 the padding is 48 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.privacy_policy_text);
        // The ScrollView lets long policy text scroll.
        ScrollView page = new ScrollView(this);
        page.addView(text);
        setContentView(page);
    }
}
