package app.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * Ads that never come: the app-open splash and the consent at start, the native-ad slots of the
 * video list and the exit interstitial all go on without an ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class AdRequestsTest {

    private static boolean holdsAdContainer(View view) {
        if (view instanceof NativeAdsContainer) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holdsAdContainer(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void everyScreenGoesOnWithoutAnAd() throws Exception {
        VideoLibrary.setUp();
        VideoLibrary.video("Movies/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/hill.mp4", 150, 5000);

        // The splash goes on to the home screen, which asks for consent at start.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
        Intent home = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();

        // The video list shows its videos and no ad slot.
        View root = VideoLibrary.content(main);
        // Refreshed as the video menu's refresh does (the first-start scan runs only once).
        bus.EventBus.getInstance().post(new app.model.VideoRefreshEvent());
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);
        assertEquals(2, VideoLibrary.texts(root, R.id.tv_video_name).size());
        assertFalse(holdsAdContainer(root));

        // Back asks for the exit interstitial; with none, the app is left.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
