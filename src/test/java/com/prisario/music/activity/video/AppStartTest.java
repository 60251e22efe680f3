/*
 * Covers the start-up path from the launcher: permission granting and denial, where the launcher
 * forwards, the drawer's page switching and back on the home screen. The helpers grant the media
 * permissions, build WelcomeActivity, run the main looper and take the intent it started, then
 * build MainActivity from it. Most steps idle the main looper after an action because the
 * activities post their work rather than doing it in the call.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.util.MediaPermissions;
import app.fragment.LocalLibraryFragment;
import app.fragment.MusicControlFragment;
import app.fragment.SideMenuFragment;
import app.online.video.LocalFileFragment;
import app.online.video.LocalVideoFragment;
import app.online.video.OnlineVideoFragment;
import app.online.video.SafeVideoFragment;
import app.online.video.VideoToAudioFragment;
import free.online.hd.video.player.R;

/**
 * Opening the app: the launcher asks for the media permissions and, with them, reaches the home
 * screen; the drawer switches the home screen's page; back on the home screen leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class AppStartTest {

    /**
     * The permission set the launcher checks, read once for all tests and used to grant or deny
     * through the application shadow.
     */
    private static final String[] PERMISSIONS = MediaPermissions.getMediaPermissions();

    /** Runs the launcher with the permissions granted and returns the intent it started. */
    private Intent launchWithPermissions() {
        // Permissions must be granted before the launcher is built, because the launcher checks
        // them during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the permissions held, the launcher finishes itself once it has started the next
        // screen; the started intent may still be null, which the first test checks.
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    private MainActivity openHome() {
        Intent home = launchWithPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Fragments are looked up by a tag equal to their class name; a missing one gives null, which
     * fails the instanceof checks that use this.
     */
    private static Fragment byTag(MainActivity main, Class<?> cls) {
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    @Test
    public void withMediaAccessTheLauncherOpensTheHomeScreen() {
        Intent home = launchWithPermissions();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getContentFragment() instanceof LocalVideoFragment);
        assertTrue(byTag(main, MusicControlFragment.class) instanceof MusicControlFragment);
        assertTrue(byTag(main, VideoToAudioFragment.class) instanceof VideoToAudioFragment);
        assertTrue(main.getMenuFragment() instanceof SideMenuFragment);
        // The toolbar's search and more show their images and take taps.
        for (int id : new int[]{R.id.menu_search, R.id.menu_more}) {
            android.widget.ImageView action = main.findViewById(id);
            assertNotNull(action.getDrawable());
            // Width above zero shows each action was laid out with room; together with a click
            // listener, it shows the action can be tapped.
            assertTrue(action.getWidth() > 0 && action.hasOnClickListeners());
        }
        // The app-wall button holds its icon, so it takes room too.
        assertTrue(main.findViewById(R.id.menu_appwall).getWidth() > 0);
    }

    @Test
    public void refusedMediaAccessOpensNoHomeScreen() {
        // Without the permissions the launcher stays open and waits for the request result.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(welcome.isFinishing());

        int[] results = new int[PERMISSIONS.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The denial is fed in as if the system answered request 10001 with every permission
        // refused.
        welcome.onRequestPermissionsResult(10001, PERMISSIONS, results);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(welcome.isFinishing());
        // Only the permission request was started, never the home screen.
        Intent started;
        // Drains every started intent; each is allowed unless it names MainActivity, so the
        // permission request itself passes.
        while ((started = shadowOf(welcome).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent() != null
                    && MainActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    /**
     * A screen opened before the start-up work, without media access, goes through the launcher
     * and opens once access is granted; a screen named in another app's intent opens no screen
     * but the home screen.
     */
    @Test
    public void theLauncherOpensOnlyTheScreenThisAppForwarded() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        // An intent asking the launcher for the equalizer screen by class name, as another app
        // could send it.
        Intent named = new Intent(application, WelcomeActivity.class)
                .putExtra("KEY_TARGET_CLASS_NAME", com.prisario.music.activity.ActivityEqualizer.class.getName());
        shadowOf(application).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, named).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Despite the named target, the launcher opens the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // Resetting the start-up flag and denying both permission sets makes the settings screen
        // behave as if opened before start-up without access.
        app.util.AppContext.getInstance().startupDone = false;
        shadowOf(application).denyPermissions(PERMISSIONS);
        shadowOf(application).denyPermissions(helper.EditTextStyler.getAudioPermissions());
        // Only create runs, since the screen forwards to the launcher from there; the forwarded
        // intent is then captured.
        com.prisario.music.activity.SettingActivity settings = Robolectric.buildActivity(com.prisario.music.activity.SettingActivity.class).create().get();
        Intent forwarded = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), forwarded.getComponent().getClassName());
        shadowOf(application).grantPermissions(PERMISSIONS);
        shadowOf(application).grantPermissions(helper.EditTextStyler.getAudioPermissions());
        // The launcher, built from the intent the app itself forwarded, must open the settings
        // screen once access is granted.
        welcome = Robolectric.buildActivity(WelcomeActivity.class, forwarded).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.prisario.music.activity.SettingActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawerSwitchesToEachPage() {
        MainActivity main = openHome();
        // items and pages are paired by index, so the click on items[i] must show pages[i]; the
        // last click returns to the video page.
        int[] items = {R.id.sliding_menu_directory, R.id.sliding_menu_music, R.id.sliding_menu_online,
                R.id.sliding_menu_video};
        Class<?>[] pages = {LocalFileFragment.class, LocalLibraryFragment.class, OnlineVideoFragment.class,
                LocalVideoFragment.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], main.getContentFragment().getClass());
        }
        // The private page: with all-files access granted the lock screen is asked first, and
        // its success opens the page.
        bus.EventBus.getDefault().post(new app.model.FileManagerEvent());
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult lock = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LockActivity.class.getName(), lock.intent.getComponent().getClassName());
        // An OK result from the lock screen, with no data, must open the private page.
        shadowOf(main).receiveResult(lock.intent, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SafeVideoFragment.class, main.getContentFragment().getClass());
        // The side menu then marks index 1 as selected.
        assertEquals(1, ((SideMenuFragment) main.getMenuFragment()).getSelectedIndex());
    }

    @Test
    public void backOnTheHomeScreenLeavesTheApp() {
        MainActivity main = openHome();
        // Back on the home screen's first page must finish the activity once the looper has run.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
