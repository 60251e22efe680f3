package com.prisario.appwall.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.appwall.GiftEntity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import adapter.GiftAdapter;
import app.ads.util.MediaPermissions;
import free.online.hd.video.player.R;
import gift.GiftManager;

/**
 * The app wall: the drawer's game-centre entry opens its game page, the app page lists the
 * visible gifts of the local data (assets/appwall/gifts.json) with the installed ones marked, and
 * tapping a gift opens its store address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GiftActivityTest {

    /** Lets the background loads finish and their results reach the main thread. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> titles(GiftAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (GiftEntity gift : adapter.items) {
            titles.add(gift.getTitle());
        }
        return titles;
    }

    @Test
    public void theWallListsTheLocalGiftsAndOpensTheirStorePages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MediaPermissions.getMediaPermissions());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        idleUntil(() -> GiftManager.getInstance().content.ready);

        // The drawer's game centre opens the wall's game page.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.sliding_menu_game_center).performClick();
        Intent games = shadowOf(main).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), games.getComponent().getClassName());
        GiftActivity gameWall = Robolectric.buildActivity(GiftActivity.class, games).setup().get();
        FragmentPageGame gamePage = (FragmentPageGame) gameWall.getSupportFragmentManager()
                .findFragmentById(R.id.gift_container);
        idleUntil(() -> !gamePage.firstLoad);
        assertEquals(List.of("Sudoku"), titles(gamePage.firstAdapter));

        // The app page: every gift but the hidden one, in order; this app itself is installed.
        GiftActivity appWall = Robolectric.buildActivity(GiftActivity.class,
                new Intent(main, GiftActivity.class)).setup().get();
        FragmentPageApp appPage = (FragmentPageApp) appWall.getSupportFragmentManager()
                .findFragmentById(R.id.gift_container);
        assertEquals(List.of("Notes", "Weather", "Video Player", "Sudoku"), titles(appPage.firstAdapter));
        assertEquals(View.VISIBLE, appPage.giftContentView.getVisibility());
        FrameLayout parent = new FrameLayout(appWall);
        assertEquals(View.GONE, appPage.firstAdapter.getView(0, null, parent)
                .findViewById(R.id.gift_installed).getVisibility());
        assertEquals(View.VISIBLE, appPage.firstAdapter.getView(2, null, parent)
                .findViewById(R.id.gift_installed).getVisibility());

        // Tapping a gift that is not installed opens its store address.
        appPage.firstAdapter.getView(0, null, parent).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.notes", store.getDataString());
    }
}
