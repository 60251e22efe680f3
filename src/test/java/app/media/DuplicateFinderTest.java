/*
 * Runs DuplicateFinder on real files in a temporary folder. findDuplicates groups MediaItems whose
 * files share content, each group ordered by modified date, and computeMd5 turns a file into hex
 * text. Items carry only path, id, media type and date, so grouping rests on the files alone.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.DuplicateGroup;

/**
 * Finding files with the same content among media items.
 */
public class DuplicateFinderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void itemsWithEqualContentFormGroupsOldestFirst() throws IOException {
        // Dates set the expected order: original (100), copy (300) and newest (900) form one
        // group, and otherCopy (50) and other (200) another. Single's content matches nothing and
        // missing has no file, so neither appears in any group.
        MediaItem copy = item(write("copy.mp4", bytes(5000, 1)), 300);
        MediaItem original = item(write("original.mp4", bytes(5000, 1)), 100);
        MediaItem newest = item(write("newest.mp4", bytes(5000, 1)), 900);
        MediaItem other = item(write("other.mp4", bytes(5000, 2)), 200);
        MediaItem single = item(write("single.mp4", bytes(10, 3)), 400);
        MediaItem otherCopy = item(write("other-copy.mp4", bytes(5000, 2)), 50);
        MediaItem missing = item(new File(folder.getRoot(), "missing.mp4").getPath(), 10);

        List<DuplicateGroup> groups = DuplicateFinder.findDuplicates(
                Arrays.asList(copy, original, newest, other, single, otherCopy, missing));

        assertEquals(2, groups.size());
        List<List<MediaItem>> found = new ArrayList<>();
        for (DuplicateGroup group : groups) {
            found.add(group.getItems());
        }
        assertTrue(found.contains(Arrays.asList(original, copy, newest)));
        assertTrue(found.contains(Arrays.asList(otherCopy, other)));
    }

    @Test
    public void onlyTheFirstMegabyteIsCompared() throws IOException {
        // Both files share the same first 1048576 bytes and the same length, and differ only in
        // the last 100, yet they still land in one group.
        byte[] head = bytes(1024 * 1024, 7);
        byte[] a = Arrays.copyOf(head, head.length + 100);
        byte[] b = Arrays.copyOf(head, head.length + 100);
        Arrays.fill(b, head.length, b.length, (byte) 99);
        MediaItem first = item(write("a.mkv", a), 1);
        MediaItem second = item(write("b.mkv", b), 2);

        List<DuplicateGroup> groups = DuplicateFinder.findDuplicates(Arrays.asList(first, second));

        assertEquals(1, groups.size());
        assertEquals(Arrays.asList(first, second), groups.get(0).getItems());
    }

    @Test
    public void md5IsHexWithoutLeadingZerosOrASpaceOnFailure() throws IOException {
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                DuplicateFinder.computeMd5(write("abc.txt", "abc".getBytes("US-ASCII"))));
        // The MD5 of "jk8ssl" starts with four zero bytes, which the hex text leaves out.
        assertEquals("18e6137ac2caab16074784a6",
                DuplicateFinder.computeMd5(write("zero.txt", "jk8ssl".getBytes("US-ASCII"))));
        // A path with no file gives a single space rather than an exception.
        assertEquals(" ", DuplicateFinder.computeMd5(new File(folder.getRoot(), "none").getPath()));
    }

    /**
     * The stream is closed before the path is returned, so the content is on disk before the
     * finder reads it.
     */
    private String write(String name, byte[] content) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file.getPath();
    }

    /**
     * Byte i is i*31+seed cut to 8 bits, so equal size and seed give equal files, and seeds 1, 2
     * and 3 differ at every position.
     */
    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + seed);
        }
        return data;
    }

    private static MediaItem item(String path, long date) {
        MediaItem item = new MediaItem();
        // The mask clears the sign bit, so the hash-based id is never negative.
        item.setId(path.hashCode() & 0x7fffffff);
        item.setPath(path);
        item.setMediaType(1);
        item.setDateModified(date);
        return item;
    }
}
