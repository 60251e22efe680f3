/*
 * Offers sort choices and saves them in the MusicPreferences album sort style and album reverse
 * flag, even though the class is named for songs. getItems checks the entry whose style string
 * equals the stored one. bindItem stores the chosen string as is through applySort, which then
 * posts a MusicListChangedEvent on the EventBus.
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

public class SongSortHandler extends AnchoredPopupDialog {
    /**
     * Package-private, so only code in app.menu, such as MainMenuHandler for type -5, can create
     * it.
     */
    SongSortHandler(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<MenuItem2> getItems() {
        // Both reads use the album preferences, the same ones applySort writes.
        String sortStyle = MusicPreferences.getSharedInstance().getAlbumSortStyle();
        boolean sortReverse = MusicPreferences.getSharedInstance().isAlbumSortReverse();

        ArrayList<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.createTitle(R.string.sort_by));
        list.add(MenuItem2
                .createCheckable(R.string.sort_title, "title".equals(sortStyle) && !sortReverse));
        list.add(MenuItem2
                .createCheckable(R.string.sort_title_reverse, "title".equals(sortStyle) && sortReverse));
        list.add(MenuItem2.createCheckable(R.string.sort_year, "year".equals(sortStyle)));
        list.add(MenuItem2.createCheckable(R.string.sort_artist, "artist".equals(sortStyle)));
        // These style strings are compared by exact equality, so the text here must match what
        // bindItem stores character for character, such as "count(musictbl._id)".
        list.add(MenuItem2.createCheckable(R.string.sort_track_number, "count(musictbl._id)".equals(sortStyle)));
        list.add(MenuItem2.createCheckable(R.string.sort_add_time, "max(date)".equals(sortStyle)));
        list.add(MenuItem2.create(R.string.sort_reverse_all));
        return list;
    }

    @Override
    protected void bindItem(MenuItem2 item) {
        dismiss();
        // Cases match on the item id, so their order here need not follow the order of the menu.
        switch (item.getId()) {
            case R.string.sort_title:
                applySort("title", false);
                break;
            case R.string.sort_title_reverse:
                applySort("title", true);
                break;
            case R.string.sort_artist:
                applySort("artist", false);
                break;
            case R.string.sort_year:
                applySort("year", false);
                break;
            case R.string.sort_reverse_all:
                // Null keeps the stored album style, and the flag is inverted from the value it
                // holds now.
                applySort(null, !MusicPreferences.getSharedInstance().isAlbumSortReverse());
                break;
            case R.string.sort_track_number:
                applySort("count(musictbl._id)", false);
                break;
            case R.string.sort_add_time:
                applySort("max(date)", false);
                break;
        }
    }

    /**
     * Writes the style only when it is non-null, always writes the flag, and then notifies
     * subscribers; any fixed choice sets reverse to false.
     */
    private static void applySort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getSharedInstance().setAlbumSortStyle(style);
        }
        MusicPreferences.getSharedInstance().setAlbumSortReverse(reverse);
        EventBus.getInstance().post(MusicListChangedEvent.create(0, -1));
    }
}
