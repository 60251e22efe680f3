package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.media.PlayerSettings;
import app.online.video.SafeVideoFragment;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The first hide sets a password and a security question and moves the video into the
 * private page; leaving the page locks it, a wrong password is refused, a forgotten one is reset
 * through the question; the security settings change the password; unhiding brings the video back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class PrivateVideoTest {

    private MainActivity home;
    private View root;

    @Test
    public void hiddenVideosLiveBehindThePassword() throws Exception {
        VideoLibrary.setUp();
        Screens.freshStart();
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File beach = VideoLibrary.video("Movies/Trip/beach.mp4", 150, 5000);
        VideoLibrary.video("Movies/Trip/hill.mp4", 150, 5000);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);

        // Hiding the first video asks for a new password (twice) and a security question.
        menuOf("beach", R.string.hide_video);
        Screens.clickText(home.getString(R.string.ok));
        IntentForResult lockStart = shadowOf(home).getNextStartedActivityForResult();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, lockStart.intent).setup().get();
        enter(lock, "1234");
        enter(lock, "1234");
        answer(lock, "Rex");
        assertTrue(lock.isFinishing());
        assertEquals("1234", PlayerSettings.getInstance().getSafePassword());
        assertEquals("Rex", PlayerSettings.getInstance().getSecurityAnswer());
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).equals(Collections.singletonList("hill")));
        assertFalse(beach.exists());

        // Right after setting it up the private page opens and holds the video.
        home.findViewById(R.id.sliding_menu_privacy).performClick();
        VideoLibrary.await(() -> home.getContentFragment() instanceof SafeVideoFragment);
        VideoLibrary.await(() -> onlyBeach());

        // Security settings: lock on leaving the page, and a new password (old one first).
        toolbar(home.getContentFragment().getView()).getMenu().findItem(R.id.menu_setting).getActionView().performClick();
        Screens.clickText(home.getString(R.string.security_settings));
        Intent settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.lock_leave_layout).performClick();
        assertTrue(settings.findViewById(R.id.lock_leave_icon).isSelected());
        settings.findViewById(R.id.change_password_layout).performClick();
        IntentForResult resetStart = shadowOf(settings).getNextStartedActivityForResult();
        LockActivity reset = Robolectric.buildActivity(LockActivity.class, resetStart.intent).setup().get();
        enter(reset, "1234");
        enter(reset, "5678");
        enter(reset, "5678");
        assertTrue(reset.isFinishing());
        assertEquals("5678", PlayerSettings.getInstance().getSafePassword());

        // Leaving the private page locks it: coming back asks for the password.
        home.findViewById(R.id.sliding_menu_video).performClick();
        Thread.sleep(1100); // the privacy item drops a repeat tap within a second (wall clock)
        home.findViewById(R.id.sliding_menu_privacy).performClick();
        VideoLibrary.await(() -> true);
        IntentForResult unlockStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LockActivity.class.getName(), unlockStart.intent.getComponent().getClassName());
        LockActivity unlock = Robolectric.buildActivity(LockActivity.class, unlockStart.intent).setup().get();
        enter(unlock, "0000");
        assertFalse(unlock.isFinishing());
        assertNull(shadowOf(unlock).getNextStartedActivityForResult());
        // Forgotten: the question's answer leads to a new password.
        Screens.clickText(unlock.getString(R.string.lock_forgot_password));
        IntentForResult questionStart = shadowOf(unlock).getNextStartedActivityForResult();
        QuestionActivity verify = Robolectric.buildActivity(QuestionActivity.class, questionStart.intent).setup().get();
        ((EditText) verify.findViewById(R.id.secrecy_eridtext_02)).setText("Cat");
        verify.findViewById(R.id.secrecy_button).performClick();
        assertFalse(verify.isFinishing());
        ((EditText) verify.findViewById(R.id.secrecy_eridtext_02)).setText("Rex");
        verify.findViewById(R.id.secrecy_button).performClick();
        shadowOf(unlock).receiveResult(questionStart.intent, shadowOf(verify).getResultCode(), null);
        IntentForResult newPasswordStart = shadowOf(unlock).getNextStartedActivityForResult();
        ResetPasswordActivity newPassword = Robolectric.buildActivity(ResetPasswordActivity.class, newPasswordStart.intent).setup().get();
        enter(newPassword, "2468");
        enter(newPassword, "2468");
        shadowOf(unlock).receiveResult(newPasswordStart.intent, shadowOf(newPassword).getResultCode(), null);
        assertTrue(unlock.isFinishing());
        assertEquals("2468", PlayerSettings.getInstance().getSafePassword());
        shadowOf(home).receiveResult(unlockStart.intent, shadowOf(unlock).getResultCode(), new Intent());
        VideoLibrary.await(() -> home.getContentFragment() instanceof SafeVideoFragment);

        // Unhiding brings the video back to its place and into the lists.
        VideoLibrary.await(() -> onlyBeach());
        menuOf("beach", R.string.cancel_hide);
        Screens.clickText(home.getString(R.string.ok));
        VideoLibrary.await(beach::exists);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).isEmpty());
        home.findViewById(R.id.sliding_menu_video).performClick();
        VideoLibrary.await(() -> true);
        bus.EventBus.getDefault().post(new app.model.VideoRefreshEvent()); // pull to refresh
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 2);
    }

    /** The list shows one video, beach (the private page names it with its file suffix). */
    private boolean onlyBeach() {
        java.util.List<String> names = VideoLibrary.texts(root, R.id.tv_video_name);
        return names.size() == 1 && names.get(0).startsWith("beach");
    }

    private void menuOf(String video, int item) {
        java.util.List<String> names = VideoLibrary.texts(root, R.id.tv_video_name);
        int index = 0;
        while (!names.get(index).startsWith(video)) {
            index++;
        }
        VideoLibrary.views(root, R.id.image_more).get(index).performClick();
        Screens.clickText(home.getString(item));
    }

    private static androidx.appcompat.widget.Toolbar toolbar(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar) {
            return (androidx.appcompat.widget.Toolbar) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            androidx.appcompat.widget.Toolbar found = toolbar(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types an entry into the activity's lock view and confirms it. */
    private static void enter(Activity activity, String password) {
        LinearLayout lockView = activity.findViewById(R.id.lock_view);
        ((EditText) lockView.getChildAt(1)).setText(password);
        lockView.getChildAt(2).performClick();
    }

    /** Answers the security question the lock screen asked and hands the result back. */
    private static QuestionActivity answer(LockActivity lock, String answer) {
        IntentForResult start = shadowOf(lock).getNextStartedActivityForResult();
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, start.intent).setup().get();
        ((EditText) question.findViewById(R.id.secrecy_eridtext_02)).setText(answer);
        question.findViewById(R.id.secrecy_button).performClick();
        shadowOf(lock).receiveResult(start.intent, shadowOf(question).getResultCode(), null);
        return question;
    }
}
