/*
 * Popup menu for choosing how playlists are sorted, backed by the playlist sort style and reverse
 * flag in MusicPreferences. getItems marks the entry whose style string, and for the two title
 * entries the reverse flag, matches what is stored. bindItem converts the tapped entry's title
 * resource into a style string ("default", "name", "date" or "amount") and a reverse flag, saves
 * them and calls AudioController.refresh(). Each string in bindItem must match the one compared in
 * getItems, or no entry will be marked.
 */
package app.menu;

import app.audio.AudioController;
import app.dialog.AnchoredPopup;
import app.media.MusicPreferences;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSortMenu extends AnchoredPopup {
    public PlaylistSortMenu(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    /**
     * A null sortStyle keeps the stored style. The reverse flag is always written, so it returns
     * to false whenever a plain style is picked.
     */
    private void applySortOption(String sortStyle, boolean reverse) {
        if (sortStyle != null) {
            MusicPreferences.getSharedInstance().setPlaylistSortStyle(sortStyle);
        }
        MusicPreferences.getSharedInstance().setPlaylistSortReverse(reverse);
        AudioController.getInstance().refresh();
    }

    @Override
    protected void bindItem(MenuItem2 MenuItem2) {
        // Dismissal happens first for every entry, including unrecognised ones that change no
        // preference.
        dismiss();
        String sortStyle = null;
        boolean reverse = false;
        switch (MenuItem2.getTitleResId()) {
            case R.string.sort_add_time:
                sortStyle = "date";
                applySortOption(sortStyle, reverse);
                return;
            case R.string.sort_default:
                sortStyle = "default";
                applySortOption(sortStyle, reverse);
                return;
            case R.string.sort_reverse_all:
                // Toggles the flag and keeps the style, so "name" with reverse false becomes
                // "name" with reverse true, which getItems shows as the reverse-title entry.
                reverse = !MusicPreferences.getSharedInstance().isPlaylistSortReverse();
                applySortOption(sortStyle, reverse);
                return;
            case R.string.sort_title:
                sortStyle = "name";
                applySortOption(sortStyle, reverse);
                return;
            case R.string.sort_title_reverse:
                sortStyle = "name";
                reverse = true;
                applySortOption(sortStyle, reverse);
                return;
            // The track-number entry stores "amount", the same string getItems checks for that
            // entry.
            case R.string.sort_track_number:
                sortStyle = "amount";
                applySortOption(sortStyle, reverse);
                return;
            default:
                return;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        String sortMode = MusicPreferences.getSharedInstance().getPlaylistSortStyle();
        boolean isReverse = MusicPreferences.getSharedInstance().isPlaylistSortReverse();
        List<MenuItem2> MenuItem2List = new ArrayList<>();
        MenuItem2List.add(MenuItem2.header(R.string.sort_by));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_default, "default".equals(sortMode)));
        // Title and reverse-title both use "name" and are told apart by the reverse flag. The
        // default, date and amount entries ignore it.
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_title, "name".equals(sortMode) && !isReverse));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_title_reverse, "name".equals(sortMode) && isReverse));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_add_time, "date".equals(sortMode)));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_track_number, "amount".equals(sortMode)));
        MenuItem2List.add(MenuItem2.item(R.string.sort_reverse_all));
        return MenuItem2List;
    }
}
