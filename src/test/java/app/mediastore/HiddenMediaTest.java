/*
 * Exercises MediaItemFacade against the hidden-media database under Robolectric. isItemHidden
 * stores an item, getHiddenItems reads rows back by media type, isItemSaved removes a row, and
 * deleteItem and deleteItems rewrite stored rows. The database is reached through AppContext, so
 * setUp initialises it before any of these calls.
 */
package app.mediastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.mediaplayer.entity.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.util.AppContext;

/**
 * Hidden items kept in the hidden-media database: saved, updated and removed through
 * MediaItemFacade.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenMediaTest {

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        // The database file outlives a test, so each starts from an empty table.
        for (int type = 0; type <= 1; type++) {
            // Types 0 and 1 are the two the tests store: songs under 0, videos under 1.
            for (MediaItem item : MediaItemFacade.getHiddenItems(type)) {
                MediaItemFacade.isItemSaved(item);
            }
        }
    }

    @Test
    public void savedItemsReadBackByTypeAndAreRemovedById() {
        MediaItem video = item(11, 1, "/sdcard/.privacy/vault_1", "Clip");
        video.sourcePath = "/sdcard/Movies/clip.mp4";
        video.width = 1280;
        video.height = 720;
        MediaItem song = item(12, 0, "/sdcard/.privacy/vault_2", "Song");
        song.ringtone = true;
        MediaItemFacade.isItemHidden(video);
        MediaItemFacade.isItemHidden(song);

        List<MediaItem> videos = MediaItemFacade.getHiddenItems(1);
        assertEquals(1, videos.size());
        MediaItem read = videos.get(0);
        assertEquals(11, read.getId());
        assertEquals("Clip", read.getTitle());
        assertEquals("/sdcard/Movies/clip.mp4", read.getSourcePath());
        assertEquals(1280, read.getWidth());
        assertEquals(720, read.getHeight());
        // The duration comes from the helper's 120000, so it is stored too.
        assertEquals(120000, read.getDuration());
        // The song is read back under type 0 and keeps its ringtone flag.
        assertTrue(MediaItemFacade.getHiddenItems(0).get(0).isRingtone());

        // The remover needs both the id and the path to match.
        MediaItemFacade.isItemSaved(item(11, 1, "/sdcard/other", "Clip"));
        assertEquals(1, MediaItemFacade.getHiddenItems(1).size());
        MediaItemFacade.isItemSaved(video);
        assertTrue(MediaItemFacade.getHiddenItems(1).isEmpty());
        // Removing the video leaves the song, which is stored under the other type.
        assertEquals(1, MediaItemFacade.getHiddenItems(0).size());
    }

    @Test
    public void savingChangesRewritesTheStoredRows() {
        MediaItem first = item(21, 1, "/sdcard/.privacy/vault_3", "First");
        MediaItem second = item(22, 1, "/sdcard/.privacy/vault_4", "Second");
        MediaItemFacade.isItemHidden(first);
        MediaItemFacade.isItemHidden(second);

        first.title = "Renamed";
        MediaItemFacade.deleteItem(first);
        first.path = "/sdcard/.privacy/moved/vault_3";
        second.path = "/sdcard/.privacy/moved/vault_4";
        // Unlike removal, this rewrite finds both rows although their paths changed, so it does
        // not need the stored path to match. The count stays 2 rather than growing.
        MediaItemFacade.deleteItems(Arrays.asList(first, second));

        List<MediaItem> videos = MediaItemFacade.getHiddenItems(1);
        assertEquals(2, videos.size());
        // The assertions expect rows back in the order they were saved.
        assertEquals("Renamed", videos.get(0).getTitle());
        assertEquals("/sdcard/.privacy/moved/vault_3", videos.get(0).getPath());
        assertEquals("/sdcard/.privacy/moved/vault_4", videos.get(1).getPath());
    }

    /**
     * Fields are set directly, and every item gets the same size and duration.
     */
    private static MediaItem item(int id, int type, String path, String title) {
        MediaItem item = new MediaItem();
        item.id = id;
        item.mediaType = type;
        item.path = path;
        item.title = title;
        item.duration = 120000;
        item.size = 4096;
        return item;
    }
}
