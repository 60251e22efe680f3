/*
 * Builds the overflow menu of the download screen and turns a tapped row into an event on the
 * dispatcher. Type 6 lists start all, pause all and select, and any other type lists only select.
 * Select posts a DownloadStateEvent. The other two rows post a ToggleAllEvent whose pause flag
 * tells them apart.
 */
package popup;

import android.view.View;

import com.prisario.video.activity.ActivityDownload;

import java.util.ArrayList;
import java.util.List;

import dispatch.EventDispatcher;
import events.DownloadStateEvent;
import events.ToggleAllEvent;
import free.online.hd.video.player.R;

/**
 * The "more" menu of the download screen. Type 6 (in progress): start all, pause all, select.
 * Type 5 (finished): select.
 */
public class DownloadMorePopup extends BasePopup<ActivityDownload> {
    private final int type;

    public DownloadMorePopup(ActivityDownload activity, boolean needMask, int type) {
        super(activity, needMask);
        this.type = type;
    }

    @Override
    protected List<MenuItem2> getItems() {
        List<MenuItem2> items = new ArrayList<>();
        if (type == 6) {
            items.add(MenuItem2.create(R.string.video_download_start_all));
            items.add(MenuItem2.create(R.string.video_download_pause_all));
        }
        items.add(MenuItem2.create(R.string.select));
        return items;
    }

    @Override
    protected void bindItem(MenuItem2 item) {
        dismiss();
        if (item.getTitleRes() == R.string.select) {
            // Type 6 maps to state 0 and any other type maps to 1.
            EventDispatcher.getInstance().post(DownloadStateEvent.create(type == 6 ? 0 : 1, true));
        } else {
            ToggleAllEvent event = new ToggleAllEvent();
            // Start all leaves pause false, and only pause all sets it.
            event.pause = item.getTitleRes() == R.string.video_download_pause_all;
            EventDispatcher.getInstance().post(event);
        }
    }

    @Override
    protected int[] getLocation(View anchor) {
        int[] location = new int[2];
        // The anchor's position in its window, moved down by the anchor's height, so the menu's
        // top-left corner sits at the anchor's bottom-left.
        anchor.getLocationInWindow(location);
        location[1] += anchor.getHeight();
        return location;
    }
}
