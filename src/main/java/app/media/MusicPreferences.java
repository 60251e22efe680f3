/*
 * Keeps the music player's user settings in a preference store named "music_preference", reached
 * through one lazily created shared instance. Each setting is a getter/setter pair that reads or
 * writes one key. The key is either a constant from the nested PrefsKeys or a prefix joined with a
 * tab, widget or provider id, and each getter supplies the value returned while the key is unset.
 * Building the instance first deletes a fixed list of obsolete keys. A few getters take their
 * default from older keys or from the app's default SharedPreferences, and getNewTabIndex moves a
 * legacy tab index to a new key the first time it runs.
 */
package app.media;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.prefs.PrefsStore;
import util.AndroidVersion;
import app.util.AppContext;

public class MusicPreferences extends PrefsStore {
    /**
     * Keys deleted from the store by removeObsoletePreferences whenever the instance is built.
     * Adding a key here erases any value saved under it on the next start.
     */
    private static final String[] obsoleteKeys = new String[]{"preference_clear_preference", "preference_music_set",
            "preference_music_id", "preference_last_version",
            "preference_sleep_time", "preference_sleep_end_time", "pref_show_lyric",
            "preference_theme_tab_index", "preference_recode_dialog_shown"};
    /**
     * Marked volatile so the double-checked locking in getSharedInstance hands other threads a
     * fully constructed instance.
     */
    private static volatile MusicPreferences instance;
    /**
     * The app-wide default SharedPreferences, a different store from this class's own. It is read
     * only by isShowDesktopLyrics, to seed that setting's default. It is created when the instance
     * is built, so AppContext must supply a context by then.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());

    /**
     * Private, so the only instance is the one getSharedInstance creates, and the obsolete-key
     * cleanup therefore runs once per process.
     */
    private MusicPreferences() {
        super("music_preference");
        removeObsoletePreferences();
    }

    /**
     * The first, unsynchronized null check keeps later calls free of locking. The second check
     * inside the lock stops two threads that both saw null from building two instances.
     */
    public static MusicPreferences getSharedInstance() {
        if (instance == null) {
            synchronized (MusicPreferences.class) {
                if (instance == null) {
                    instance = new MusicPreferences();
                }
            }
        }
        return instance;
    }

    public int getPlayMode() {
        return getInt(getPlayModeKey(), 1);
    }

    public void setPlayMode(int playMode) {
        putInt(getPlayModeKey(), playMode);
    }

    /**
     * The artist, album, genre and folder lists each keep a style string and a reverse flag under
     * separate keys. Their style defaults are "artist", "title", "genres" and "music_folder_name",
     * and reverse starts off for all four.
     */
    public String getArtistSortStyle() {
        return getString(getArtistSortStyleKey(), "artist");
    }

    public void setArtistSortStyle(String artistSortStyle) {
        putString(getArtistSortStyleKey(), artistSortStyle);
    }

    public boolean isArtistSortReverse() {
        return getBoolean(getArtistSortReverseKey(), false);
    }

    public void setArtistSortReverse(boolean artistSortReverse) {
        putBoolean(getArtistSortReverseKey(), artistSortReverse);
    }

    public String getAlbumSortStyle() {
        return getString(getAlbumSortStyleKey(), "title");
    }

    public void setAlbumSortStyle(String albumSortStyle) {
        putString(getAlbumSortStyleKey(), albumSortStyle);
    }

    public boolean isAlbumSortReverse() {
        return getBoolean(getAlbumSortReverseKey(), false);
    }

    public void setAlbumSortReverse(boolean albumSortReverse) {
        putBoolean(getAlbumSortReverseKey(), albumSortReverse);
    }

    public String getGenreSortStyle() {
        return getString(getGenreSortStyleKey(), "genres");
    }

    public void setGenreSortStyle(String genreSortStyle) {
        putString(getGenreSortStyleKey(), genreSortStyle);
    }

    public boolean isGenreSortReverse() {
        return getBoolean(getGenreSortReverseKey(), false);
    }

    public void setGenreSortReverse(boolean genreSortReverse) {
        putBoolean(getGenreSortReverseKey(), genreSortReverse);
    }

    public String getFolderSortStyle() {
        return getString(getFolderSortStyleKey(), "music_folder_name");
    }

    public void setFolderSortStyle(String folderSortStyle) {
        putString(getFolderSortStyleKey(), folderSortStyle);
    }

    public boolean isFolderSortReverse() {
        return getBoolean(getFolderSortReverseKey(), false);
    }

    public void setFolderSortReverse(boolean folderSortReverse) {
        putBoolean(getFolderSortReverseKey(), folderSortReverse);
    }

    /**
     * A per-tab value always wins once written. Otherwise the default is chosen in this order: for
     * tab -3, the legacy recent-add style if that key exists; then the legacy global
     * "pref_sort_style" value for any tab; then "track" for tab -5, "date" for tab -3 and "title"
     * for any other tab. Example: if only "pref_sort_style" = "album" is stored, tab 2 returns
     * "album" until "pref_sort_style2" is written.
     */
    public String getSortStyle(int tabId) {
        // legacy keys supply the default when present
        String def;
        if (tabId == -3 && contains("pref_sort_recent_add_style")) {
            def = getString("pref_sort_recent_add_style", "date");
        } else if (contains("pref_sort_style")) {
            def = getString("pref_sort_style", "title");
        } else if (tabId == -5) {
            def = "track";
        } else {
            def = tabId == -3 ? "date" : "title";
        }
        return getString(getSortStyleKey(tabId), def);
    }

    public void setSortStyle(int tabId, String sortStyle) {
        putString(getSortStyleKey(tabId), sortStyle);
    }

    /**
     * Removes both per-tab sort keys, so getSortStyle and isSortReverse fall back to the legacy or
     * built-in defaults for that tab.
     */
    public void initSortPreference(int tabId) {
        remove(getSortStyleKey(tabId), getSortReverseKey(tabId));
    }

    /**
     * Follows the same chain as getSortStyle. Tab -3 first tries the legacy recent-add flag, then
     * any tab tries the legacy global flag, and finally only tab -3 defaults to reversed. Example:
     * on a fresh store tab -3 gives true and tab 1 gives false.
     */
    public boolean isSortReverse(int tabId) {
        // legacy keys supply the default when present
        boolean def;
        if (tabId == -3 && contains("pref_sort_recent_add_reverse")) {
            def = getBoolean("pref_sort_recent_add_reverse", true);
        } else if (contains("pref_sort_reverse")) {
            def = getBoolean("pref_sort_reverse", false);
        } else {
            def = tabId == -3;
        }
        return getBoolean(getSortReverseKey(tabId), def);
    }

    public void setSortReverse(int tabId, boolean sortReverse) {
        putBoolean(getSortReverseKey(tabId), sortReverse);
    }

    public boolean isHeadsetControlAllow() {
        return getBoolean(getHeadsetControlAllowKey(), true);
    }

    /**
     * The view mode is stored per tab under "preference_view_as" plus the id, and reads 0 when
     * unset.
     */
    public int getViewAs(int tabId) {
        return getInt(getViewAsKey(tabId), 0);
    }

    public void setViewAs(int tabId, int viewAs) {
        putInt(getViewAsKey(tabId), viewAs);
    }

    public boolean isTimerAfterPlay() {
        return getBoolean(getTimerAfterPlayKey(), false);
    }

    public void setTimerAfterPlay(boolean stopAfterPlayFinish) {
        putBoolean(getTimerAfterPlayKey(), stopAfterPlayFinish);
    }

    public int getAfterTimerOperation() {
        return getInt(getAfterTimerOperationKey(), 1);
    }

    public void setAfterTimerOperation(int opAfterStopTimer) {
        putInt(getAfterTimerOperationKey(), opAfterStopTimer);
    }

    /**
     * isBluetoothAutoStop and isHeadsetOutStop default to true, while isBluetoothAutoStart and
     * isHeadsetInPlay default to false, until something writes their keys.
     */
    public boolean isBluetoothAutoStop() {
        return getBoolean(getBluetoothAutoStopKey(), true);
    }

    public boolean isBluetoothAutoStart() {
        return getBoolean(getBluetoothAutoStartKey(), false);
    }

    public boolean isHeadsetOutStop() {
        return getBoolean(getHeadsetOutStopKey(), true);
    }

    public boolean isHeadsetInPlay() {
        return getBoolean(getHeadsetInPlayKey(), false);
    }

    public boolean isShakeChangeMusic() {
        return getBoolean(getShakeChangeMusicKey(), false);
    }

    /**
     * A shake sensitivity of 0.5 is returned when unset. No range is enforced here, so any float
     * written by setShakeLevel is returned as is.
     */
    public float getShakeLevel() {
        return getFloat(getShakeLevelKey(), 0.5f);
    }

    public void setShakeLevel(float value) {
        putFloat(getShakeLevelKey(), value);
    }

    /**
     * Stores the media id and position as one string joined by '&'; for example, id 42 at position
     * 1500 is saved as "42&1500". This class has no getter that splits it back.
     */
    public void setPlayProgress(int mediaId, int position) {
        putString(getPlayProgressKey(), mediaId + "&" + position);
    }

    /**
     * Both the first-start and the guide flags read true until their setters record false.
     */
    public boolean isFirstStart() {
        return getBoolean(getFirstStartKey(), true);
    }

    public void setFirstStart(boolean firstStart) {
        putBoolean(getFirstStartKey(), firstStart);
    }

    public boolean isGide() {
        return getBoolean(getGideKey(), true);
    }

    public void setGide(boolean value) {
        putBoolean(getGideKey(), value);
    }

    /** True until the player screen has been opened once. */
    public boolean isFirstOpenPlayPage() {
        return getBoolean("first_open_play_page", true);
    }

    public void setFirstOpenPlayPage(boolean value) {
        putBoolean("first_open_play_page", value);
    }

    public boolean isDriveWarning() {
        return getBoolean(getDriveWarningKey(), true);
    }

    public void setDriveWarning(boolean value) {
        putBoolean(getDriveWarningKey(), value);
    }

    /**
     * The two exclusion switches have different defaults: the 60-second one starts off and the 50K
     * one starts on. Their thresholds are kept under separate keys, read by
     * getExcludeMusicDuration and getExcludeMusicSize.
     */
    public boolean isIgnore60Seconds() {
        return getBoolean(getIgnore60SecondsKey(), false);
    }

    public void setIgnore60Seconds(boolean value) {
        putBoolean(getIgnore60SecondsKey(), value);
    }

    public boolean isIgnore50KMusic() {
        return getBoolean(getIgnore50KMusicKey(), true);
    }

    public void setIgnore50KMusic(boolean value) {
        putBoolean(getIgnore50KMusicKey(), value);
    }

    public int getPlaylistAddPosition() {
        return getInt(getPlaylistAddPositionKey(), 1);
    }

    public void setPlaylistAddPosition(int value) {
        putInt(getPlaylistAddPositionKey(), value);
    }

    public boolean isPlaylistSortReverse() {
        return getBoolean(getPlaylistSortReverseKey(), false);
    }

    public void setPlaylistSortReverse(boolean value) {
        putBoolean(getPlaylistSortReverseKey(), value);
    }

    public String getPlaylistSortStyle() {
        return getString(getPlaylistSortStyleKey(), "default");
    }

    public void setPlaylistSortStyle(String value) {
        putString(getPlaylistSortStyleKey(), value);
    }

    /**
     * The background index is stored per widget id under "preference_widget_bg_" plus the id.
     * Widget 6 defaults to 1 and every other id to 3.
     */
    public int getWidgetBg(int widget) {
        return getInt(getWidgetBgKey(widget), widget == 6 ? 1 : 3);
    }

    public void setWidgetBg(int widget, int bg) {
        putInt(getWidgetBgKey(widget), bg);
    }

    /** Whether an instance of the home-screen widget provider is placed; off until one is. */
    public boolean isWidgetEnabled(Class<?> provider) {
        // The key uses the provider's simple class name, so two provider classes with the same
        // simple name in different packages share one flag.
        return getBoolean("preference_widget_enabled_" + provider.getSimpleName(), false);
    }

    public void setWidgetEnabled(Class<?> provider, boolean enabled) {
        putBoolean("preference_widget_enabled_" + provider.getSimpleName(), enabled);
    }

    /**
     * Every tab defaults to showing the button except tab -14, which starts hidden. This per-tab
     * key is separate from the single global key written by setShuffleButtonShown(boolean).
     */
    public boolean isShuffleButtonShown(int tabId) {
        return getBoolean(getShuffleButtonKey(tabId), tabId != -14);
    }

    public void setShuffleButtonShown(int tabId, boolean shown) {
        putBoolean(getShuffleButtonKey(tabId), shown);
    }

    /**
     * Whether the shuffle bar is shown at all; false when every shuffle button is hidden.
     */
    public void setShuffleBarShown(boolean shown) {
        putBoolean("preference_shuffle_bar_shown", shown);
    }

    public boolean isShowDesktopLyrics() {
        // While this store has no value of its own, the same key name is looked up in the app-wide
        // default SharedPreferences, so a value saved there carries over. Once
        // setShowDesktopLyrics writes here, the default store no longer matters.
        String key = getShowDesktopLyricsKey();
        return getBoolean(key, preferences.getBoolean("show_desktop_lyrics", false));
    }

    public void setShowDesktopLyrics(boolean show) {
        putBoolean(getShowDesktopLyricsKey(), show);
    }

    /** Whether tapping a song in a list also opens the play screen. */
    public boolean openPlayPageOnClick() {
        return getBoolean(PrefsKeys.PREFERENCE_OPEN_PLAY_PAGE, false);
    }

    /** Whether the list of the set shows the shuffle button. */
    public boolean shouldShowFloatButton(int setId) {
        // Uses the same per-tab key and default as isShuffleButtonShown, so set -14 is off unless
        // a value is stored.
        return isShuffleButtonShown(setId);
    }

    /** Whether saving a very short clip asks first. */
    public boolean isShowClipWarning() {
        return getBoolean(PrefsKeys.PREFERENCE_CLIP_WARNING, true);
    }

    /** Clips shorter than this (ms) count as very short. */
    public int getClipWarningDuration() {
        return getInt(PrefsKeys.PREFERENCE_CLIP_WARNING_DURATION, 5000);
    }

    public boolean isSlidingSwitch() {
        return getBoolean(getSlidingSwitchKey(), true);
    }

    public void setSlidingSwitch(boolean slidingSwitch) {
        putBoolean(getSlidingSwitchKey(), slidingSwitch);
    }

    /**
     * Writes the global "preference_show_shuffle_button" key, not a per-tab key, so it does not
     * change what isShuffleButtonShown(tabId) returns.
     */
    public void setShuffleButtonShown(boolean shown) {
        putBoolean(getShuffleButtonKey(), shown);
    }

    public boolean isEffectEnable() {
        return getBoolean(getEffectEnableKey(), false);
    }

    public void setEffectEnable(boolean value) {
        putBoolean(getEffectEnableKey(), value);
    }

    public int getEffectType() {
        return getInt(getEffectTypeKey(), 2);
    }

    public void setEffectType(int type) {
        putInt(getEffectTypeKey(), type);
    }

    /**
     * The three desk lyric color settings are independent positions, each 0 when unset. Nothing
     * here checks them against the size of any color list.
     */
    public int getDeskLrcCurrentColorPosition() {
        return getInt(getDeskLrcCurrentColorPositionKey(), 0);
    }

    public void setDeskLrcCurrentColorPosition(int value) {
        putInt(getDeskLrcCurrentColorPositionKey(), value);
    }

    public int getDeskLrcNormalColorPosition() {
        return getInt(getDeskLrcNormalColorPositionKey(), 0);
    }

    public void setDeskLrcNormalColorPosition(int value) {
        putInt(getDeskLrcNormalColorPositionKey(), value);
    }

    public int getDeskLrcPresetColorPosition() {
        return getInt(getDeskLrcPresetColorPositionKey(), 0);
    }

    public void setDeskLrcPresetColorPosition(int value) {
        putInt(getDeskLrcPresetColorPositionKey(), value);
    }

    public int getLockTimeFormat() {
        return getInt(getLockTimeFormatKey(), 1);
    }

    public void setLockTimeFormat(int value) {
        putInt(getLockTimeFormatKey(), value);
    }

    public boolean isIgnoreRingtone() {
        return getBoolean(getIgnoreRingtoneKey(), false);
    }

    public void setIgnoreRingtone(boolean value) {
        putBoolean(getIgnoreRingtoneKey(), value);
    }

    /**
     * The caller's statusHeight is returned as the default until setDeskLrcPosition stores a
     * value.
     */
    public int getDeskLrcPosition(int statusHeight) {
        return getInt(getDeskLrcPositionKey(), statusHeight);
    }

    public void setDeskLrcPosition(int value) {
        putInt(getDeskLrcPositionKey(), value);
    }

    public boolean isReplaySong() {
        return getBoolean("preference_replay_song", false);
    }

    public long getMaxPlaylistTime() {
        return getLong(getMaxPlaylistTimeKey(), 0L);
    }

    public void setMaxPlaylistTime(long value) {
        putLong(getMaxPlaylistTimeKey(), value);
    }

    public void setExcludeMusicSize(int value) {
        putInt(getExcludeMusicSizeKey(), value);
    }

    /**
     * The size threshold defaults to 50 * 1024 = 51200. It is stored apart from the on/off switch
     * read by isIgnore50KMusic.
     */
    public int getExcludeMusicSize() {
        return getInt(getExcludeMusicSizeKey(), 50 * 1024);
    }

    public void setExcludeMusicDuration(int value) {
        putInt(getExcludeMusicDurationKey(), value);
    }

    /**
     * The duration threshold defaults to 60 * 1000 = 60000. Like the size threshold, it is
     * independent of its switch, isIgnore60Seconds.
     */
    public int getExcludeMusicDuration() {
        return getInt(getExcludeMusicDurationKey(), 60 * 1000);
    }

    public boolean isTrackClickOperation() {
        return getBoolean(getTrackClickOperationKey(), false);
    }

    /**
     * Reading the legacy index sets it to -1 before the switch runs, so conversion happens at most
     * once. Because getTabIndex defaults to 0, the first call on a store without the legacy key
     * also writes -1, matches no case and falls through to the new key. Legacy values 1 to 4 map
     * to 2 to 5, and 5 maps to 1. Any other legacy value is discarded, and the new key's value (0
     * if unset) is returned.
     */
    public int getNewTabIndex() {
        // Converted to new values
        int tabIndex = getTabIndex();
        if (tabIndex != -1) {
            setTabIndex(-1);
            // Example: a stored legacy value of 3 saves and returns 4. The next call reads -1,
            // skips this block and gets 4 from the new key.
            switch (tabIndex) {
                case 1:
                    setNewTabIndex(2);
                    return 2;
                case 2:
                    setNewTabIndex(3);
                    return 3;
                case 3:
                    setNewTabIndex(4);
                    return 4;
                case 4:
                    setNewTabIndex(5);
                    return 5;
                case 5:
                    setNewTabIndex(1);
                    return 1;
            }
        }
        // A converted value is also saved under the new key, so later calls read it from there.
        return getInt(getNewTabIndexKey(), 0);
    }

    public void setNewTabIndex(int value) {
        putInt(getNewTabIndexKey(), value);
    }

    /**
     * Pitch and speed are multipliers that default to 1.0f. The integer pitch display value has
     * its own key, and this class does not keep it in step with the float pitch.
     */
    public float getPlayPitch() {
        return getFloat(getPlayPitchKey(), 1.0f);
    }

    public void setPlayPitch(float value) {
        putFloat(getPlayPitchKey(), value);
    }

    public float getPlaySpeed() {
        return getFloat(getPlaySpeedKey(), 1.0f);
    }

    public void setPlaySpeed(float value) {
        putFloat(getPlaySpeedKey(), value);
    }

    public int getPlayPitchDisplayValue() {
        return getInt(getPlayPitchDisplayValueKey(), 0);
    }

    public void setPlayPitchDisplayValue(int value) {
        putInt(getPlayPitchDisplayValueKey(), value);
    }

    /**
     * Both permission flags default to true and use literal keys rather than PrefsKeys constants,
     * so those key strings live only here.
     */
    public boolean isLockPermission() {
        return getBoolean("preference_lock_permission", true);
    }

    public void setLockPermission(boolean lockPermission) {
        putBoolean("preference_lock_permission", lockPermission);
    }

    public boolean isShortcutPermission() {
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean permission) {
        putBoolean("preference_shortcut_permission", permission);
    }

    private void removeObsoletePreferences() {
        // Edits go through the store's own SharedPreferences. If openPreferences returns null,
        // nothing is removed.
        SharedPreferences prefs = openPreferences();
        if (prefs == null) {
            return;
        }
        // contains is checked for each key first, so apply runs only when at least one obsolete
        // key is actually present, and a store without them is not written on every start.
        boolean modified = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : obsoleteKeys) {
            if (contains(key)) {
                editor.remove(key);
                modified = true;
            }
        }
        if (modified) {
            editor.apply();
        }
    }

    /**
     * Legacy tab index. getNewTabIndex reads it and overwrites it with -1, so any other value
     * written here is converted on the next getNewTabIndex call.
     */
    @Deprecated
    public int getTabIndex() {
        return getInt(getTabIndexKey(), 0);
    }

    @Deprecated
    public void setTabIndex(int value) {
        putInt(getTabIndexKey(), value);
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    private String getTabIndexKey() {
        return PrefsKeys.PREFERENCE_TAB_INDEX;
    }

    /**
     * The private key getters below only return fixed strings. Changing one of those strings loses
     * every value already saved under the old string.
     */
    private String getPlayModeKey() {
        return PrefsKeys.PREFERENCE_PLAY_MODE;
    }

    private String getArtistSortStyleKey() {
        return PrefsKeys.PREF_ARTIST_SORT_STYLE;
    }

    private String getArtistSortReverseKey() {
        return PrefsKeys.PREF_ARTIST_SORT_REVERSE;
    }

    private String getAlbumSortStyleKey() {
        return PrefsKeys.PREF_ALBUM_SORT_STYLE;
    }

    private String getAlbumSortReverseKey() {
        return PrefsKeys.PREF_ALBUM_SORT_REVERSE;
    }

    private String getGenreSortStyleKey() {
        return PrefsKeys.PREF_GENRE_SORT_STYLE;
    }

    private String getGenreSortReverseKey() {
        return PrefsKeys.PREF_GENRE_SORT_REVERSE;
    }

    private String getFolderSortStyleKey() {
        return PrefsKeys.PREF_FOLDER_SORT_STYLE;
    }

    private String getFolderSortReverseKey() {
        return PrefsKeys.PREF_FOLDER_SORT_REVERSE;
    }

    /**
     * Per-tab key: the prefix plus the signed id with no separator; for example, tab -3 gives
     * "pref_sort_style-3". The bare prefix is the legacy global key that getSortStyle reads as a
     * default.
     */
    private String getSortStyleKey(int tabId) {
        return "pref_sort_style" + tabId;
    }
    private String getNewTabIndexKey() {
        return PrefsKeys.NEW_PREFERENCE_TAB_INDEX;
    }

    /**
     * Uses the same scheme as the style key, for example "pref_sort_reverse-3". The bare prefix is
     * the legacy global flag read by isSortReverse.
     */
    private String getSortReverseKey(int tabId) {
        return "pref_sort_reverse" + tabId;
    }

    private String getHeadsetControlAllowKey() {
        return PrefsKeys.PREFERENCE_HEADSET_CONTROL_ALLOW;
    }

    private String getTimerAfterPlayKey() {
        return PrefsKeys.PREFERENCE_TIMER_AFTER_PLAY;
    }

    private String getAfterTimerOperationKey() {
        return PrefsKeys.PREFERENCE_AFTER_TIMER_OPERATION;
    }

    private String getBluetoothAutoStopKey() {
        return PrefsKeys.PREFERENCE_BLUETOOTH_AUTO_STOP;
    }

    private String getBluetoothAutoStartKey() {
        return PrefsKeys.PREFERENCE_BLUETOOTH_AUTO_START;
    }

    private String getHeadsetOutStopKey() {
        return PrefsKeys.PREFERENCE_HEADSET_OUT_STOP;
    }

    private String getHeadsetInPlayKey() {
        return PrefsKeys.PREFERENCE_HEADSET_IN_PLAY;
    }

    private String getShakeChangeMusicKey() {
        return PrefsKeys.PREFERENCE_SHAKE_CHANGE_MUSIC;
    }

    private String getShakeLevelKey() {
        return PrefsKeys.PREFERENCE_SHAKE_LEVEL;
    }

    private String getPlayProgressKey() {
        return PrefsKeys.PREFERENCE_MUSIC_PROGRESS;
    }

    private String getFirstStartKey() {
        return PrefsKeys.PREFERENCE_FIRST_START;
    }

    private String getGideKey() {
        return PrefsKeys.PREFERENCE_GIDE;
    }

    private String getDriveWarningKey() {
        return PrefsKeys.PREFERENCE_DRIVE_WARNING;
    }

    private String getIgnore60SecondsKey() {
        return PrefsKeys.PREF_IGNORE_60SECONDS_MUSIC;
    }

    private String getIgnore50KMusicKey() {
        return PrefsKeys.PREF_IGNORE_50K_MUSIC;
    }

    private String getPlaylistAddPositionKey() {
        return PrefsKeys.PREFERENCE_PLAYLIST_ADD_POSITION;
    }

    private String getPlaylistSortReverseKey() {
        return PrefsKeys.PREF_PLAYLIST_SORT_REVERSE;
    }

    private String getPlaylistSortStyleKey() {
        return PrefsKeys.PREF_PLAYLIST_SORT_STYLE;
    }

    /**
     * For example, widget 6 gives "preference_widget_bg_6".
     */
    private String getWidgetBgKey(int widget) {
        return "preference_widget_bg_" + widget;
    }

    /**
     * Public so other code can build the same per-tab key, for example
     * "preference_show_shuffle_button_-14" for the tab that defaults to hidden.
     */
    public String getShuffleButtonKey(int tabId) {
        return "preference_show_shuffle_button_" + tabId;
    }

    /**
     * The global key has no tab suffix. It shares text with the per-tab keys but never equals one,
     * because those always add '_' and an id.
     */
    public String getShuffleButtonKey() {
        return PrefsKeys.PREFERENCE_SHOW_SHUFFLE_BUTTON;
    }

    /**
     * The same string as the default-store key read in isShowDesktopLyrics, which is what lets a
     * value from that store carry over.
     */
    private String getShowDesktopLyricsKey() {
        return PrefsKeys.SHOW_DESKTOP_LYRICS;
    }

    private String getSlidingSwitchKey() {
        return PrefsKeys.PREFERENCE_SLIDING_SWITCH;
    }

    private String getEffectEnableKey() {
        return PrefsKeys.PREFERENCE_EFFECT_ENABLE;
    }

    private String getEffectTypeKey() {
        return PrefsKeys.PREFERENCE_EFFECT_TYPE;
    }

    private String getDeskLrcCurrentColorPositionKey() {
        return PrefsKeys.PREFERENCE_DESK_LRC_CUSTOM_CURRENT_COLOR_POSITION;
    }

    private String getDeskLrcNormalColorPositionKey() {
        return PrefsKeys.PREFERENCE_DESK_LRC_CUSTOM_NORMAL_COLOR_POSITION;
    }

    private String getDeskLrcPresetColorPositionKey() {
        return PrefsKeys.PREFERENCE_DESK_LRC_PRESET_COLOR_POSITION;
    }

    private String getLockTimeFormatKey() {
        return PrefsKeys.PREFERENCE_LOCK_TIME_FORMAT;
    }

    private String getIgnoreRingtoneKey() {
        return PrefsKeys.PREF_IGNORE_RINGTON;
    }

    private String getDeskLrcPositionKey() {
        return PrefsKeys.DESK_LRC_POSITION;
    }

    private String getMaxPlaylistTimeKey() {
        return PrefsKeys.PREFERENCE_MAX_PLAYLIST_TIME;
    }

    private String getExcludeMusicSizeKey() {
        return PrefsKeys.PREF_EXCLUDE_MUSIC_SIZE;
    }

    private String getExcludeMusicDurationKey() {
        return PrefsKeys.PREF_EXCLUDE_MUSIC_DURATION;
    }

    /**
     * Public, unlike most key getters here, so other code can address the track-click key
     * directly.
     */
    public String getTrackClickOperationKey() {
        return PrefsKeys.PREFERENCE_TRACK_CLICK_OPERATION;
    }

    private String getPlayPitchKey() {
        return PrefsKeys.PREFERENCE_PLAY_PITCH;
    }

    private String getPlaySpeedKey() {
        return PrefsKeys.PREFERENCE_PLAY_SPEED;
    }

    private String getPlayPitchDisplayValueKey() {
        return PrefsKeys.PREFERENCE_PLAY_PITCH_DISPLAY_VALUE;
    }

    /**
     * Appends the tab id with no separator, for example "preference_view_as2" for tab 2, like the
     * sort keys.
     */
    private String getViewAsKey(int tabId) {
        return PrefsKeys.PREFERENCE_VIEW_AS + tabId;
    }

    private String getLyricTextSizeKey() {
        return PrefsKeys.PREFERENCE_LYRIC_TEXT_SIZE;
    }

    private String getLyricColorKey() {
        return PrefsKeys.PREFERENCE_LYRIC_COLOR;
    }

    private String getLockScreenKey() {
        return PrefsKeys.PREFERENCE_LOCK_SCREEN;
    }

    private String getVolumeFadeKey() {
        return PrefsKeys.PREFERENCE_VOLUME_FADE;
    }

    /**
     * The default is true unless AndroidVersion.isLegacy() reports a legacy system. A stored value
     * overrides it either way.
     */
    public boolean isLockScreen() {
        return getBoolean(getLockScreenKey(), !AndroidVersion.isLegacy());
    }

    public void setLockScreen(boolean value) {
        putBoolean(getLockScreenKey(), value);
    }

    public boolean isVolumeFade() {
        return getBoolean(getVolumeFadeKey(), false);
    }

    public void setLyricTextSize(int value) {
        putInt(getLyricTextSizeKey(), value);
    }

    /**
     * Both the lyric text size and the desk lyric size default to 16 but use different keys, so
     * changing one leaves the other as it was.
     */
    public int getLyricTextSize() {
        return getInt(getLyricTextSizeKey(), 16);
    }

    public void setLyricColor(int value) {
        putInt(getLyricColorKey(), value);
    }

    public int getLyricColor() {
        return getInt(getLyricColorKey(), 0xFFFFDB65);
    }

    /**
     * The desk lyric alpha defaults to 1f, and no clamping is applied on read or write.
     */
    public float getDeskLrcAlpha() {
        return getFloat(getDeskLrcAlphaKey(), 1f);
    }

    public void setDeskLrcAlpha(float value) {
        putFloat(getDeskLrcAlphaKey(), value);
    }

    private String getDeskLrcAlphaKey() {
        return PrefsKeys.PREFERENCE_DESK_LRC_ALPHA;
    }

    public int getDeskLrcSize() {
        return getInt(getDeskLrcSizeKey(), 16);
    }

    public void setDeskLrcSize(int value) {
        putInt(getDeskLrcSizeKey(), value);
    }

    private String getDeskLrcSizeKey() {
        return PrefsKeys.PREFERENCE_DESK_LRC_SIZE;
    }

    public boolean isDeskLrcLock() {
        return getBoolean(getDeskLrcLockKey(), false);
    }

    public void setDeskLrcLock(boolean value) {
        putBoolean(getDeskLrcLockKey(), value);
    }

    private String getDeskLrcLockKey() {
        return PrefsKeys.PREFERENCE_DESK_LRC_LOCK;
    }

    /**
     * key
     */
    private static final class PrefsKeys {
        /**
         * These are the key strings as saved in the store. They are matched exactly, including
         * case (such as the capital K in the 50K key), so editing one orphans the value stored
         * under the old string.
         */
        private static final String PREFERENCE_BLUETOOTH_AUTO_STOP = "preference_bluetooth_auto_stop";

        private static final String PREFERENCE_BLUETOOTH_AUTO_START = "preference_bluetooth_auto_start";

        private static final String PREFERENCE_HEADSET_OUT_STOP = "preference_headset_out_stop";

        private static final String PREFERENCE_HEADSET_CONTROL_ALLOW = "preference_headset_control_allow";

        private static final String PREFERENCE_HEADSET_IN_PLAY = "preference_headset_in_play";

        private static final String PREFERENCE_TIMER_AFTER_PLAY = "preference_timer_after_play";

        private static final String PREFERENCE_AFTER_TIMER_OPERATION = "preference_after_timer_operation";

        private static final String PREFERENCE_SHAKE_CHANGE_MUSIC = "preference_shake_change_music";

        private static final String PREFERENCE_SHAKE_LEVEL = "preference_shake_level";

        private static final String PREFERENCE_FIRST_START = "preference_first_start";

        private static final String PREFERENCE_GIDE = "preference_gide";

        private static final String PREFERENCE_DRIVE_WARNING = "preference_drive_warning";

        private static final String PREF_IGNORE_60SECONDS_MUSIC = "pref_ignore_60seconds_music";

        private static final String PREF_IGNORE_50K_MUSIC = "pref_ignore_50K_music";

        private static final String PREFERENCE_PLAYLIST_ADD_POSITION = "preference_playlist_add_position";

        private static final String PREF_PLAYLIST_SORT_REVERSE = "pref_playlist_sort_reverse";

        private static final String PREF_PLAYLIST_SORT_STYLE = "pref_playlist_sort_style";

        private static final String PREFERENCE_PLAY_MODE = "preference_play_mode";

        private static final String PREF_ARTIST_SORT_STYLE = "pref_artist_sort_style";

        private static final String PREF_ARTIST_SORT_REVERSE = "pref_artist_sort_reverse";

        private static final String PREF_ALBUM_SORT_STYLE = "pref_album_sort_style";

        private static final String PREF_ALBUM_SORT_REVERSE = "pref_album_sort_reverse";

        private static final String PREF_GENRE_SORT_STYLE = "pref_genre_sort_style";

        private static final String PREF_GENRE_SORT_REVERSE = "pref_genre_sort_reverse";

        private static final String PREF_FOLDER_SORT_STYLE = "pref_folder_sort_style";

        private static final String PREF_FOLDER_SORT_REVERSE = "pref_folder_sort_reverse";

        private static final String PREF_IGNORE_RINGTON = "pref_ignore_rington";

        /**
         * Still read by getNewTabIndex, which migrates the old tab index from this key.
         */
        @Deprecated
        private static final String PREFERENCE_TAB_INDEX = "preference_tab_index";

        /**
         * Holds the tab index written by getNewTabIndex after migration, and by setNewTabIndex.
         */
        private static final String NEW_PREFERENCE_TAB_INDEX = "new_preference_tab_index";
        /**
         * Play progress
         */
        private static final String PREFERENCE_MUSIC_PROGRESS = "preference_music_progress";

        private static final String PREFERENCE_MAX_PLAYLIST_TIME = "preference_max_playlist_time";
        /**
         * Filter size
         */
        private static final String PREF_EXCLUDE_MUSIC_SIZE = "pref_exclude_music_size";
        /**
         * Filter duration
         */
        private static final String PREF_EXCLUDE_MUSIC_DURATION = "pref_exclude_music_duration";

        private static final String PREFERENCE_TRACK_CLICK_OPERATION = "preference_track_click_operation";

        private static final String PREFERENCE_PLAY_PITCH = "preference_play_pitch";

        private static final String PREFERENCE_PLAY_SPEED = "preference_play_speed";

        private static final String PREFERENCE_PLAY_PITCH_DISPLAY_VALUE = "preference_play_pitch_display_value";

        /**
         * Only a prefix: getViewAsKey appends the tab id.
         */
        private static final String PREFERENCE_VIEW_AS = "preference_view_as";

        /**
         * The same name is also looked up in the default SharedPreferences by isShowDesktopLyrics.
         */
        private static final String SHOW_DESKTOP_LYRICS = "show_desktop_lyrics";

        /**
         * The global shuffle key. Per-tab keys add "_" and the tab id to this same text.
         */
        private static final String PREFERENCE_SHOW_SHUFFLE_BUTTON = "preference_show_shuffle_button";

        private static final String PREFERENCE_EFFECT_ENABLE = "preference_effect_enable";

        private static final String PREFERENCE_EFFECT_TYPE = "preference_effect_type";

        private static final String DESK_LRC_POSITION = "desk_lrc_position";

        private static final String PREFERENCE_LYRIC_TEXT_SIZE = "preference_lyric_text_size";

        private static final String PREFERENCE_LYRIC_COLOR = "preference_lyric_color";

        private static final String PREFERENCE_DESK_LRC_ALPHA = "preference_desk_lrc_alpha";

        private static final String PREFERENCE_DESK_LRC_SIZE = "preference_desk_lrc_size";

        private static final String PREFERENCE_DESK_LRC_LOCK = "preference_desk_lrc_lock";

        private static final String PREFERENCE_LOCK_SCREEN = "preference_lock_screen";

        private static final String PREFERENCE_VOLUME_FADE = "preference_volume_fade";

        private static final String PREFERENCE_LOCK_TIME_FORMAT = "preference_lock_time_format";

        private static final String PREFERENCE_DESK_LRC_CUSTOM_CURRENT_COLOR_POSITION = "preference_desk_lrc_custom_current_color_position";

        private static final String PREFERENCE_DESK_LRC_CUSTOM_NORMAL_COLOR_POSITION = "preference_desk_lrc_custom_normal_color_position";

        private static final String PREFERENCE_DESK_LRC_PRESET_COLOR_POSITION = "preference_desk_lrc_preset_color_position";

        private static final String PREFERENCE_SLIDING_SWITCH = "preference_sliding_switch";

        /**
         * These last three keys are read directly by openPlayPageOnClick, isShowClipWarning and
         * getClipWarningDuration rather than through private key getters.
         */
        private static final String PREFERENCE_OPEN_PLAY_PAGE = "preference_open_play_page";

        private static final String PREFERENCE_CLIP_WARNING = "preference_clip_warning";

        private static final String PREFERENCE_CLIP_WARNING_DURATION = "preference_clip_warning_duration";

    }
}
