/*
 * Null-tolerant wrapper over Android SharedPreferences that opens the preferences on every call
 * through the provider, using the application held by AppContext. When there is no application,
 * reads return the given default, contains returns false and writes are dropped without error.
 * Single-value puts each open their own editor and apply it. remove, putAll and removeAndPut all
 * go through applyChanges, which removes keys and writes typed values in one editor with one
 * apply.
 */
package app.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContext;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrefsStore {
    private final SharedPreferencesProvider provider;

    public PrefsStore(String prefsName) {
        this(new NamedPreferencesProvider(prefsName, Context.MODE_PRIVATE));
    }

    public PrefsStore(SharedPreferencesProvider provider) {
        this.provider = provider;
    }

    public boolean contains(String key) {
        SharedPreferences prefs = openPreferences();
        return prefs != null ? prefs.contains(key) : false;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = openPreferences();
        return prefs != null ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        SharedPreferences prefs = openPreferences();
        return prefs != null ? prefs.getFloat(key, defaultValue) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = openPreferences();
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences prefs = openPreferences();
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    /**
     * Returns null rather than throwing when AppContext has no application yet, which is why every
     * caller checks for null. No SharedPreferences reference is kept here; the provider is asked
     * on each call.
     */
    public SharedPreferences openPreferences() {
        Application app = AppContext.getInstance().getApplication();
        if (app != null) {
            return provider.getPreferences(app);
        }
        return null;
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = openPreferences();
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Passes a null map, so only removals happen. Calling remove() with no keys gives a null list
     * and applies nothing.
     */
    public void remove(String... keys) {
        removeAndPut(null, keys);
    }

    /**
     * Each single-key put writes one key with apply(), so the disk write happens asynchronously.
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = openPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public void putFloat(String key, float value) {
        SharedPreferences prefs = openPreferences();
        if (prefs != null) {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences prefs = openPreferences();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        SharedPreferences prefs = openPreferences();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    /**
     * The empty varargs become a null removal list, so only the map's entries are written.
     */
    public void putAll(Map<String, Object> maps) {
        removeAndPut(maps);
    }

    public void applyChanges(Map<String, Object> maps, List<String> keys) {
        SharedPreferences prefs = openPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            boolean hasChanges = false;
            // A key is queued for removal only when it is present, so removing absent keys alone
            // leaves hasChanges false and skips apply.
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    if (prefs.contains(key)) {
                        editor.remove(key);
                        hasChanges = true;
                    }
                }
            }
            if (maps != null && maps.size() > 0) {
                Iterator<Map.Entry<String, Object>> iterator = maps.entrySet().iterator();
                // hasChanges is set once the iterator runs out, so any non-empty map leads to
                // apply. This includes a map whose values were all skipped.
                while (true) {
                    if (!iterator.hasNext()) {
                        hasChanges = true;
                        break;
                    }
                    Map.Entry<String, Object> entry = iterator.next();
                    // Values that are not Integer, Boolean, String, Float, Long or Set are
                    // skipped. A null value matches no instanceof test and is skipped too.
                    if (entry.getValue() instanceof Integer) {
                        editor.putInt(entry.getKey(), (Integer) entry.getValue());
                    } else if (entry.getValue() instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                    } else if (entry.getValue() instanceof String) {
                        editor.putString(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof Float) {
                        editor.putFloat(entry.getKey(), (Float) entry.getValue());
                    } else if (entry.getValue() instanceof Long) {
                        editor.putLong(entry.getKey(), (Long) entry.getValue());
                    } else if (entry.getValue() instanceof Set) {
                        editor.putStringSet(entry.getKey(), (Set) entry.getValue());
                    }
                }
            }
            if (hasChanges) {
                editor.apply();
            }
        }
    }

    /**
     * Converts the keys to a list, or null when there are none. For example, removeAndPut(map,
     * "a", "b") removes "a" and "b" if present and writes map's entries in the same apply.
     */
    public void removeAndPut(Map<String, Object> maps, String... keys) {
        List<String> removeKeys = null;
        if (keys != null && keys.length > 0) {
            removeKeys = Arrays.asList(keys);
        }
        applyChanges(maps, removeKeys);
    }

    /**
     * Under the SharedPreferences.Editor contract, a null value here acts as a removal of the key.
     */
    public void putString(String key, String value) {
        SharedPreferences prefs = openPreferences();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
