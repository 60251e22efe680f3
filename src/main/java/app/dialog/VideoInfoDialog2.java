/*
 * Anchored popup with a single video info item. Choosing it closes the popup and opens
 * VideoInfoDialog for the stored media item.
 */
package app.dialog;

import popup.MenuItem2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoDialog2 extends AnchoredPopupDialog {
    private MediaItem mediaItem;

    public VideoInfoDialog2(BaseActivity activity, MediaItem mediaItem2) {
        super(activity, false);
        mediaItem = mediaItem2;
        init();
    }

    @Override
    protected void bindItem(MenuItem2 menuItem) {
        popupWindow.dismiss();
        // Item ids are the string resource ids given to MenuItem2.create in getItems.
        if (menuItem.getId() == R.string.video_info) {
            VideoInfoDialog.newInstance(mediaItem).show(activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        List<MenuItem2> menuItem2List = new ArrayList<>();
        menuItem2List.add(MenuItem2.create(R.string.video_info));
        return menuItem2List;
    }
}
