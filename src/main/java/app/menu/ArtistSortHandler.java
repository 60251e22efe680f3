/*
 * Shows a checkable popup for choosing how artists are sorted, and stores the choice in the shared
 * MusicPreferences artist sort style and reverse flag. getItems reads both stored values each time
 * the list is built, so the check marks show what is saved. bindItem maps the clicked entry to a
 * style string, and applySort writes it and then posts a MusicListChangedEvent on the EventBus so
 * subscribers learn that the sort changed.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog.AnchoredPopupDialog;
import app.media.MusicPreferences;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import event.MusicListChangedEvent;

public class ArtistSortHandler extends AnchoredPopupDialog {
    public ArtistSortHandler(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<MenuItem2> getItems() {
        // Both values are read fresh on every build, so a change made elsewhere appears the next
        // time the popup is built.
        String sortStyle = MusicPreferences.getSharedInstance().getArtistSortStyle();
        boolean sortReverse = MusicPreferences.getSharedInstance().isArtistSortReverse();

        ArrayList<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.createTitle(R.string.sort_by));
        // The title and reverse-title entries share the style "artist" and differ only by the
        // flag, so at most one of them is checked; with style "artist" and reverse true, only the
        // reverse entry is checked.
        list.add(MenuItem2
                .createCheckable(R.string.sort_title, "artist".equals(sortStyle) && !sortReverse));
        list.add(MenuItem2
                .createCheckable(R.string.sort_title_reverse, "artist".equals(sortStyle) && sortReverse));
        // The count entries ignore the reverse flag, so "music_count" stays checked whether or not
        // the order is reversed.
        list.add(MenuItem2
                .createCheckable(R.string.sort_track_number, "music_count".equals(sortStyle)));
        list.add(MenuItem2
                .createCheckable(R.string.sort_album_number, "album_count".equals(sortStyle)));
        list.add(MenuItem2.create(R.string.sort_reverse_all));
        return list;
    }

    @Override
    protected void bindItem(MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.sort_title:
                applySort("artist", false);
                break;
            case R.string.sort_title_reverse:
                applySort("artist", true);
                break;
            case R.string.sort_album_number:
                applySort("album_count", false);
                break;
            case R.string.sort_track_number:
                applySort("music_count", false);
                break;
            case R.string.sort_reverse_all:
                // A null style keeps the stored style and only flips the flag, so false becomes
                // true and true becomes false.
                applySort(null, !MusicPreferences.getSharedInstance().isArtistSortReverse());
                break;
        }
    }

    /**
     * The style is written only when it is non-null, but the reverse flag is always written, so
     * each fixed choice also resets reverse to false.
     */
    private static void applySort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getSharedInstance().setArtistSortStyle(style);
        }
        MusicPreferences.getSharedInstance().setArtistSortReverse(reverse);
        EventBus.getInstance().post(MusicListChangedEvent.create(0, -1));
    }
}
