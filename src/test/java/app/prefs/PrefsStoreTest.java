/*
 * Checks PrefsStore persistence by writing through one instance and reading through a second built
 * with the same name. This way a value held only in the writer's memory would not pass. AppContext
 * is given the Robolectric application before each test, before any store is built.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.util.AppContext;

/**
 * Values written through one PrefsStore read back through another on the same file.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachTypeRoundTrips() {
        PrefsStore store = new PrefsStore("round_trip");
        store.putInt("int", 7);
        // 1L << 40 is 1099511627776, beyond int range, so a long stored or read as an int would
        // not round-trip.
        store.putLong("long", 1L << 40);
        store.putFloat("float", 1.5f);
        store.putBoolean("bool", true);
        store.putString("string", "value");

        PrefsStore reader = new PrefsStore("round_trip");
        assertEquals(7, reader.getInt("int", 0));
        assertEquals(1L << 40, reader.getLong("long", 0L));
        // 1.5 is exact in binary, so a zero delta is enough.
        assertEquals(1.5f, reader.getFloat("float", 0f), 0f);
        assertTrue(reader.getBoolean("bool", false));
        assertEquals("value", reader.getString("string", null));
        // Absent keys give the caller's default.
        assertEquals(-1, reader.getInt("missing", -1));
        // Another name is another file.
        assertFalse(new PrefsStore("other").contains("int"));
    }

    @Test
    public void removeAndPutRemovesKeysThenWritesTheMap() {
        PrefsStore store = new PrefsStore("batch");
        store.putInt("old", 1);
        store.putString("kept", "yes");
        Map<String, Object> values = new HashMap<>();
        values.put("count", 3);
        values.put("name", "n");
        values.put("flag", true);
        // The map mixes an Integer, a String and a Boolean, so each value type must be written as
        // its own kind; "old" is the one key to remove.
        store.removeAndPut(values, "old");

        assertFalse(store.contains("old"));
        // A key not named for removal stays as it was.
        assertEquals("yes", store.getString("kept", null));
        assertEquals(3, store.getInt("count", 0));
        assertEquals("n", store.getString("name", null));
        assertTrue(store.getBoolean("flag", false));

        // remove takes several keys at once; "flag" is left out to show only the named keys go.
        store.remove("count", "name");
        assertFalse(store.contains("count"));
        assertFalse(store.contains("name"));
        assertTrue(store.contains("flag"));
    }
}
