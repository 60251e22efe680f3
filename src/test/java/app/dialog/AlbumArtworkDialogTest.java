/*
 * Drives the song menu's artwork dialog end to end under Robolectric. One scanned song tagged with
 * the album "Hits" goes through three paths in turn: the gallery path through the crop screen, the
 * reset button, and the online cover search. After each step the test checks the path the media
 * database holds for that album set. The online step uses an ArtworkServer whose search address
 * reaches the app through a system property; tearDown clears the property and stops the server.
 * Helpers open the dialog from the song row's menu and read the album path and the visible titles.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.prisario.crop.UCropActivity;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumGetter;
import com.prisario.music.activity.MusicTestFiles;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.fragment.LocalLibraryFragment;
import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import host.artwork.ArtworkServer;
import media.scan.MediaScanManager;

/**
 * A song's artwork from its menu (AlbumArtworkDialog): a picture from the gallery is cropped
 * square (UCropActivity) and becomes its album's artwork, reset removes it, and a cover found
 * online (ActivityAlbumGetter, served by the stand-in picture search) replaces it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumArtworkDialogTest {
    /**
     * Kept in a field so tearDown can stop it. It stays null when the test ends before the online
     * step.
     */
    private ArtworkServer server;

    @After
    public void tearDown() throws Exception {
        // The property is cleared even when no server was started, so a later test never sees this
        // test's search address.
        System.clearProperty("artwork.search.url");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pickedCroppedResetAndOnlineArtwork() throws Exception {
        MusicTestFiles.setUp();
        File song = MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        // Robolectric's retriever shadow supplies the album tag "Hits" for this file path.
        // albumArtwork() later looks the album up by that name.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Hits");
        MediaScanManager.getInstance().scanMedia(false, true);
        // A 300 by 200 picture, wider than tall, so a square result shows that the crop step
        // changed its shape.
        File picture = image(new File(Environment.getExternalStorageDirectory(), "Pictures/wide.png"));
        MainActivity home = MusicTestFiles.musicPage();

        // gallery: the picked picture is cropped square and stored as the album's artwork
        artworkDialog(home).findViewById(R.id.album_from_gallery).performClick();
        ShadowActivity shadowHome = shadowOf(home);
        // The pick request is taken off the started-activity queue and answered as a gallery
        // would, with the picture's file URI as data.
        Intent pick = shadowHome.getNextStartedActivity();
        shadowHome.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop screen is only started once the pick result has been handled, so the test waits
        // until a new start is queued.
        MusicTestFiles.await(() -> shadowHome.peekNextStartedActivity() != null);
        Intent cropIntent = shadowHome.getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        // Waits until the crop screen shows its save button before pressing it.
        MusicTestFiles.await(() -> crop.findViewById(R.id.crop_save).getVisibility() == View.VISIBLE);
        crop.findViewById(R.id.crop_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result is delivered back to the home activity under the crop intent, so the
        // home activity's result handling stores the artwork.
        shadowHome.receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The output URI is read from the crop intent's own extra. The stored album path must
        // equal that file's path.
        String cropped = ((Uri) cropIntent.getParcelableExtra("com.prisario.crop.OutputUri")).getPath();
        MusicTestFiles.await(() -> cropped.equals(albumArtwork()));
        // Only the bounds are decoded, which is enough to compare sides; equal width and height
        // show that the saved file is square.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        assertEquals(size.outHeight, size.outWidth);

        // reset: the default artwork again
        artworkDialog(home).findViewById(R.id.album_from_reset).performClick();
        // After reset the database holds no path for the album, so albumArtwork() returns null.
        MusicTestFiles.await(() -> albumArtwork() == null);

        // online: the covers the picture search finds for the album; the tapped one is stored
        File covers = new File(home.getCacheDir(), "covers");
        // The server serves pictures from this cache folder. With Hits.png as its only file, the
        // cover search for the album can find just one picture.
        image(new File(covers, "Hits.png"));
        server = new ArtworkServer(covers);
        // The search address is set before the dialog opens the cover search, so the search goes
        // to the local server.
        System.setProperty("artwork.search.url", server.getSearchUrl());
        artworkDialog(home).findViewById(R.id.album_from_net).performClick();
        ActivityAlbumGetter getter = Robolectric.buildActivity(ActivityAlbumGetter.class,
                shadowHome.getNextStartedActivity()).setup().get();
        GridView grid = getter.findViewById(R.id.grid);
        // The grid's adapter may still be missing or empty when the screen starts. The expected
        // count of one matches the single picture in the folder.
        MusicTestFiles.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // Taps the first and only cover; performItemClick is given no view.
        grid.performItemClick(null, 0, 0);
        String cover = server.getImageUrl("Hits.png");
        // For an online cover, the stored value is the picture's URL on the server, not a local
        // file path.
        MusicTestFiles.await(() -> cover.equals(albumArtwork()));
    }

    /** A 300 x 200 picture written as PNG to the file. */
    private static File image(File file) throws Exception {
        // The parent folders may not exist yet, as with the covers folder on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 300 by 200 ARGB bitmap is written as PNG. PNG is lossless, so the quality
            // argument of 100 does not change the output.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Builds a MediaSet with id -5 named "Hits" and asks the media database for its stored path;
     * null means none is stored.
     */
    private static String albumArtwork() {
        MediaSet album = new MediaSet(-5);
        album.setName("Hits");
        return MediaDatabase.getSetPath(album);
    }

    /** Opens the artwork dialog from the menu of the song "Anthem" and returns its view. */
    private static View artworkDialog(MainActivity home) throws InterruptedException {
        // The scan's result reaches the page later, so the test waits for the "Anthem" row before
        // using its index.
        MusicTestFiles.await(() -> titles(home).contains("Anthem"));
        // The menu button is picked at the index "Anthem" has in the title list, which assumes
        // buttons and titles are listed in the same row order.
        VideoLibrary.views(page(home), R.id.music_item_menu).get(titles(home).indexOf("Anthem")).performClick();
        VideoLibrary.clickText(home.getString(R.string.dlg_manage_artwork));
        // The dialog is taken as the most recently added fragment of the activity's fragment
        // manager.
        List<androidx.fragment.app.Fragment> fragments = home.getSupportFragmentManager().getFragments();
        return ((AlbumArtworkDialog) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
    }

    private static View page(MainActivity home) {
        // The view of the library fragment's current page. It can be null before that page is
        // created, which titles() allows for.
        return ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView();
    }

    private static List<String> titles(MainActivity home) {
        View page = page(home);
        // Returns an empty list while the page has no view, so an await on the titles keeps
        // waiting instead of throwing.
        return page == null ? new java.util.ArrayList<>() : VideoLibrary.texts(page, R.id.music_item_title);
    }
}
