/*
 * Checks that a USB volume reported by the storage manager reaches the user as a device they can
 * open. A nested shadow replaces StorageManager.getVolumes so the test can set the volume list.
 * The test registers one public volume on a USB disk whose path is a cache directory, opens the
 * home screen's folder page and taps the top entry. It confirms the permission dialog and feeds an
 * OK result with a tree Uri back to the home screen. It then checks the stored Uri and the device
 * screen that opens, whose toolbar takes the directory's name and whose list is empty.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStorageManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.media.PlayerSettings;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * A USB volume the host reports shows first in the home screen's folder list; tapping it
 * asks for access to the device (the permission dialog, then the system's folder picker), and the
 * granted device opens in ActivityUsbDevice, which lists what the device's document tree holds
 * (none here: the host has no documents provider).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp",
        shadows = ActivityUsbDeviceTest.ShadowUsbStorageManager.class)
public class ActivityUsbDeviceTest {

    /** The host's volumes: Robolectric reports none, so a test gives them here. */
    @Implements(StorageManager.class)
    public static class ShadowUsbStorageManager extends ShadowStorageManager {
        /**
         * Starts empty so the shadow reports no volumes until a test assigns the list.
         */
        static List<VolumeInfo> volumes = Collections.emptyList();

        /**
         * Returns the assigned list as it is, so code that asks for volumes sees exactly what the
         * test set.
         */
        @Implementation
        protected List<VolumeInfo> getVolumes() {
            return volumes;
        }
    }

    @Test
    public void aUsbDeviceIsListedAndOpensAfterThePermissionIsGiven() throws Exception {
        VideoLibrary.setUp();
        Screens.freshStart();
        // A directory under the app cache becomes the volume's path; its name "1A2B-3C4D" is the
        // title the device screen must show.
        File usb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1A2B-3C4D");
        usb.mkdirs();
        // A public volume on a disk flagged as USB, which is the combination the folder list shows
        // at the top.
        VolumeInfo volume = new VolumeInfo("public:8,1", VolumeInfo.TYPE_PUBLIC, new DiskInfo("disk:8,0", DiskInfo.FLAG_USB), null);
        volume.path = usb.getPath();
        ShadowUsbStorageManager.volumes = Collections.singletonList(volume);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(1, false);
        // The folder list names the USB entry by its full path, so the test waits for that path
        // among the top items.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.video_folder_top_item_name).contains(usb.getPath()));

        // Index 0 relies on the USB entry being the first top item.
        VideoLibrary.click(VideoLibrary.views(root, R.id.video_folder_top_item_name).get(0));
        // The confirm button of the permission dialog leads to the folder picker started for a
        // result.
        Screens.find(R.id.confirm).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The picker is expected to use request code 42; the result below is delivered against
        // this same intent.
        assertEquals(42, picker.requestCode);

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        // Delivers an OK result carrying the tree Uri, as the system picker would, and the main
        // looper is then idled so the home screen handles it.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        shadowOf(Looper.getMainLooper()).idle();
        // The granted Uri is stored as a string in the player settings before the device screen is
        // started.
        assertEquals(tree.toString(), PlayerSettings.getInstance().getUsbUri());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityUsbDevice.class.getName(), opened.getComponent().getClassName());
        ActivityUsbDevice device = Robolectric.buildActivity(ActivityUsbDevice.class, opened).setup().get();
        View deviceRoot = VideoLibrary.content(device);
        assertEquals("1A2B-3C4D", ((Toolbar) deviceRoot.findViewById(R.id.toolbar)).getTitle().toString());
        // The host has no documents provider, so the device screen ends on its no-media message.
        VideoLibrary.await(() -> VideoLibrary.texts(deviceRoot, R.id.empty_text)
                .contains(device.getString(R.string.no_media_file_tips)));
    }
}
