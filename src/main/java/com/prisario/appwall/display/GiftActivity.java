/*
 * Opens the app wall screen on a chosen page and puts that page's fragment into its container the
 * first time the screen is created.
 */
package com.prisario.appwall.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.appwall.BaseGiftActivity;

import free.online.hd.video.player.R;

/**
 * The app wall screen: page 0 shows the apps, page 1 the games.
 */
public class GiftActivity extends BaseGiftActivity {
    private static final String EXTRA_PAGE = "page";

    public static void open(Context context, int page) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // On recreation the fragment manager restores the earlier fragment, so a second replace is
        // skipped.
        if (savedInstanceState == null) {
            int page = getIntent().getIntExtra(EXTRA_PAGE, 0);
            // Any page value other than 1 shows the apps.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.gift_container, page == 1 ? new FragmentPageGame() : new FragmentPageApp())
                    .commit();
        }
    }
}
