/*
 * Plain JUnit tests, with no Robolectric, of MixedStringComparator.compareNatural and three
 * MediaSet comparators. The default locale is pinned to US around each test and restored after,
 * since the text order is expected to follow collation. The artist helper builds a set with a
 * name, a song count and an album count. This lets the count orders be checked with ties broken by
 * name.
 */
package app.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.media.MixedStringComparator;

/**
 * The mixed number/text order and the artist, album-count and song-count orders of sets.
 */
public class SetComparatorsTest {

    private Locale savedLocale;

    @Before
    public void setUp() {
        savedLocale = Locale.getDefault();
        // Collation differs by locale, so without this the text part of the order could change
        // from machine to machine.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void mixedStringsPutNumbersFirstInValueOrderThenTextByCollation() {
        List<String> values = new ArrayList<>(Arrays.asList("banana", "10", "Apple", "9", "2.0", "2", "apple2"));
        Collections.sort(values, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                return MixedStringComparator.compareNatural(left, right);
            }
        });
        // 9 before 10 by value, 2 before 2.0 by length, and text ignores case at first.
        assertEquals(Arrays.asList("2", "2.0", "9", "10", "Apple", "apple2", "banana"), values);
    }

    @Test
    public void mixedStringsCompareSymmetrically() {
        // Numbers before text must hold in both argument orders, or sorting could give
        // inconsistent results.
        assertTrue(MixedStringComparator.compareNatural("10", "abc") < 0);
        assertTrue(MixedStringComparator.compareNatural("abc", "10") > 0);
        assertTrue(MixedStringComparator.compareNatural("1e3", "999") > 0);
        // Equal strings must compare as 0 for the order to stay consistent.
        assertEquals(0, MixedStringComparator.compareNatural("7", "7"));
    }

    @Test
    public void artistsSortByNameIgnoringCaseWithNullNamesLast() {
        // Every set gets the same first argument, so only the names can decide the order.
        MediaSet bob = new MediaSet(-4, "bob");
        MediaSet alice = new MediaSet(-4, "Alice");
        MediaSet unnamed = new MediaSet(-4, null);
        MediaSet carol = new MediaSet(-4, "carol");
        List<MediaSet> sets = new ArrayList<>(Arrays.asList(unnamed, carol, bob, alice));
        Collections.sort(sets, new ArtistComparator());
        // Lowercase bob and carol sit around capitalised Alice by name ignoring case, and the null
        // name goes last.
        assertEquals(Arrays.asList(alice, bob, carol, unnamed), sets);
    }

    @Test
    public void albumCountsSortHighestFirstAndTiesByName() {
        // The song counts 50, 0, 7 and 2 run against the album order, so a comparator reading the
        // wrong count would fail.
        MediaSet one = artist("one", 1, 50);
        MediaSet zed = artist("Zed", 3, 0);
        MediaSet abba = artist("abba", 3, 7);
        MediaSet many = artist("many", 8, 2);
        List<MediaSet> sets = new ArrayList<>(Arrays.asList(one, zed, abba, many));
        Collections.sort(sets, new AlbumCountComparator());
        // abba and Zed tie at 3 albums; abba comes first only when case is ignored, since
        // uppercase Z sorts before lowercase a by code point.
        assertEquals(Arrays.asList(many, abba, zed, one), sets);
    }

    @Test
    public void songCountsSortHighestFirstAndTiesByName() {
        MediaSet one = artist("one", 50, 1);
        MediaSet zed = artist("Zed", 0, 3);
        MediaSet abba = artist("abba", 9, 3);
        MediaSet many = artist("many", 2, 8);
        List<MediaSet> sets = new ArrayList<>(Arrays.asList(one, zed, abba, many));
        Collections.sort(sets, new MusicCountComparator());
        // Here abba and Zed tie at 3 songs, and the same case-ignoring name order breaks the tie.
        assertEquals(Arrays.asList(many, abba, zed, one), sets);
    }

    private static MediaSet artist(String name, int albums, int songs) {
        // The constructor's third argument is the song count; the album count is set afterwards.
        MediaSet set = new MediaSet(-4, name, songs);
        set.setAlbumCount(albums);
        return set;
    }
}
