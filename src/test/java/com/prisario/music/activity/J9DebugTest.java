package com.prisario.music.activity;

import android.os.Environment;
import com.prisario.music.activity.base.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.lb.library.storage.StorageHelper;
import media.scan.MediaScanManager;
import app.mediastore.MediaDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J9DebugTest {
    @Test
    public void debug() throws Exception {
        app.online.video.VideoLibrary.setUp();
        System.out.println("J9 ext0=" + Environment.getExternalStorageDirectory());
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        System.out.println("J9 filesdirs=" + java.util.Arrays.toString(RuntimeEnvironment.getApplication().getExternalFilesDirs(null)));
        System.out.println("J9 ext=" + Environment.getExternalStorageDirectory() + " state=" + Environment.getExternalStorageState());
        System.out.println("J9 vols=" + StorageHelper.getStoragePaths(RuntimeEnvironment.getApplication()));
        System.out.println("J9 app=" + app.util.AppContext.getInstance().getApplication());
        System.out.println("J9 result=" + MediaScanManager.getInstance().scanMedia(false, true));
        System.out.println("J9 all=" + MediaDatabase.getAllMediaItems(true).size() + " set=" + MusicTestFiles.songTitles());
    }
}
