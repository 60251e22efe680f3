/*
 * Sort menu for one MediaSet, where the stored style and reverse flag are both keyed by the set's
 * id, so each set keeps its own order. getItems marks the entry that matches the stored values.
 * bindItem turns the chosen entry into a style string and reverse flag and hands them to
 * applySortOption, which saves them and then posts a MusicListChangedEvent. Sets with a positive
 * id also have their items re-read and passed to MediaDatabase.moveMediaItems on a background
 * executor before that event goes out.
 */
package app.menu;

import app.dialog.AnchoredPopupDialog;
import app.media.MusicPreferences;
import app.mediastore.MediaDatabase;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import popup.MenuItem2;
import bus.EventBus;
import event.MusicListChangedEvent;
import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class MediaSortMenu extends AnchoredPopupDialog {
    private MediaSet mediaSet;
    private boolean withHeader;

    /**
     * init() runs last, after mediaSet and withHeader are assigned, because getItems reads both
     * fields. The two-argument constructor passes withHeader as true.
     */
    public MediaSortMenu(BaseActivity baseActivity, MediaSet mediaSet, boolean withHeader) {
        super(baseActivity, false);
        this.mediaSet = mediaSet;
        this.withHeader = withHeader;
        init();
    }

    public MediaSortMenu(BaseActivity baseActivity, MediaSet mediaSet) {
        this(baseActivity, mediaSet, true);
    }

    /**
     * The set's id chooses the follow-up. A positive id queues a background task and posts its
     * event with -1 from there. Id -14 posts an event carrying -14 at once. Every other id,
     * including 0, posts -1 at once.
     */
    private static void applySortOption(final String sortStyle, boolean reverse, final MediaSet mediaSet) {
        if (sortStyle != null) {
            MusicPreferences.getSharedInstance().setSortStyle(mediaSet.getId(), sortStyle);
        }
        MusicPreferences.getSharedInstance().setSortReverse(mediaSet.getId(), reverse);
        // For a positive id the event is posted only after moveMediaItems returns on the executor
        // thread, so listeners are notified after the items were passed back, not when the
        // preference is saved.
        if (mediaSet.getId() > 0) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<MediaItem> mediaItems = MediaDatabase.getItemsInSet(0, mediaSet, true);
                    MediaDatabase.moveMediaItems(mediaSet.getId(), mediaItems);
                    EventBus.getDefault().post(MusicListChangedEvent.create(0, -1));
                }
            });
        } else if (mediaSet.getId() == -14) {
            EventBus.getDefault().post(MusicListChangedEvent.create(0, -14));
        } else {
            EventBus.getDefault().post(MusicListChangedEvent.create(0, -1));
        }
    }

    @Override
    protected void bindItem(MenuItem2 MenuItem2) {
        // The popup closes before the preference change, and unknown entries only close it.
        dismiss();
        String sortStyle = null;
        boolean reverse = false;
        switch (MenuItem2.getTitleResId()) {
            case R.string.sort_add_time:
                sortStyle = "date";
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            case R.string.sort_album:
                sortStyle = "album";
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            case R.string.sort_artist:
                sortStyle = "artist";
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            case R.string.sort_default:
                sortStyle = "track";
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            case R.string.sort_folder:
                sortStyle = "folder_path";
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            case R.string.sort_reverse:
                // This is the only case that passes a null style, so the stored style stays and
                // only the per-set flag is toggled. For example, "title" with reverse false
                // becomes "title" with reverse true, which getItems then shows as the
                // reverse-title entry.
                sortStyle = null;
                reverse = !MusicPreferences.getSharedInstance().isSortReverse(this.mediaSet.getId());
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            case R.string.sort_title:
                sortStyle = "title";
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            // Every case except this one and the toggle passes reverse false, so picking a style
            // clears any reversing.
            case R.string.sort_title_reverse:
                sortStyle = "title";
                reverse = true;
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            case R.string.sort_year:
                sortStyle = "year";
                applySortOption(sortStyle, reverse, this.mediaSet);
                return;
            default:
                return;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        String sortMode = MusicPreferences.getSharedInstance().getSortStyle(this.mediaSet.getId());
        boolean isReverse = MusicPreferences.getSharedInstance().isSortReverse(this.mediaSet.getId());
        List<MenuItem2> MenuItem2List = new ArrayList<>();
        if (withHeader) {
            MenuItem2List.add(MenuItem2.header(R.string.sort_by));
        }
        // The track entry appears only for the set with id -5. Another set whose stored style is
        // "track" would show no marked entry.
        if (mediaSet.getId() == -5) {
            MenuItem2List.add(MenuItem2.checkable(R.string.sort_default, "track".equals(sortMode)));
        }
        // Title and reverse-title share the "title" style and differ only by the reverse flag. The
        // entries after them ignore the flag.
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_title, "title".equals(sortMode) && !isReverse));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_title_reverse, "title".equals(sortMode) && isReverse));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_year, "year".equals(sortMode)));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_artist, "artist".equals(sortMode)));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_album, "album".equals(sortMode)));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_folder, "folder_path".equals(sortMode)));
        MenuItem2List.add(MenuItem2.checkable(R.string.sort_add_time, "date".equals(sortMode)));
        MenuItem2List.add(MenuItem2.item(R.string.sort_reverse));
        return MenuItem2List;
    }
}
