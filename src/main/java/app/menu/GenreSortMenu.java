/*
 * Popup menu for choosing how genres are sorted. getItems builds the entries from the stored genre
 * sort style and reverse flag. bindItem maps the tapped entry's title resource back to a style
 * string and a reverse flag, saves them through MusicPreferences and asks AudioController to
 * refresh. The strings "genres" and "music_count" written in bindItem must match those compared in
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

public class GenreSortMenu extends AnchoredPopup {
    public GenreSortMenu(BaseActivity baseActivity) {
        super(baseActivity, true);
    }

    /**
     * A null sortStyle leaves the stored style unchanged. The reverse flag is written on every
     * call, so choosing a plain style also resets reversing to false.
     */
    private void applySortOption(String sortStyle, boolean reverse) {
        if (sortStyle != null) {
            MusicPreferences.getSharedInstance().setGenreSortStyle(sortStyle);
        }
        MusicPreferences.getSharedInstance().setGenreSortReverse(reverse);
        AudioController.getInstance().refresh();
    }

    @Override
    protected void bindItem(MenuItem2 MenuItem2) {
        // Dismissal comes before any preference change and also happens for unrecognised entries,
        // which fall to default and change nothing.
        dismiss();
        String sortStyle = null;
        boolean reverse = false;
        switch (MenuItem2.getTitleResId()) {
            case R.string.sort_reverse_all:
                // This is the only case that passes a null style: it keeps the current style and
                // toggles the stored flag, so "genres" with reverse false becomes "genres" with
                // reverse true.
                reverse = !MusicPreferences.getSharedInstance().isGenreSortReverse();
                applySortOption(sortStyle, reverse);
                return;
            case R.string.sort_title:
                sortStyle = "genres";
                applySortOption(sortStyle, reverse);
                return;
            case R.string.sort_title_reverse:
                sortStyle = "genres";
                reverse = true;
                applySortOption(sortStyle, reverse);
                return;
            case R.string.sort_track_number:
                sortStyle = "music_count";
                applySortOption(sortStyle, reverse);
                return;
            default:
                return;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        String sortMode = MusicPreferences.getSharedInstance().getGenreSortStyle();
        boolean isReverse = MusicPreferences.getSharedInstance().isGenreSortReverse();
        List<MenuItem2> MenuItem2List = new ArrayList<>();
        MenuItem2List.add(MenuItem2.header(R.string.sort_by));
        // Both title entries read the same "genres" style and differ only by the reverse flag. The
        // count entry ignores the flag, so it is marked whether or not the order is reversed.
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_title, "genres".equals(sortMode) && !isReverse));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_title_reverse, "genres".equals(sortMode) && isReverse));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_track_number, "music_count".equals(sortMode)));
        MenuItem2List.add(MenuItem2.item(R.string.sort_reverse_all));
        return MenuItem2List;
    }
}
