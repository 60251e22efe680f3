/*
 * Overflow menu for a media list with select, sort by, view as and security settings entries,
 * where view as appears only for list type 0. Choosing an entry closes the popup and dispatches on
 * the string resource id used as the item id. List type 0 sends select and sort to the video
 * screens, while other types use ActivityEdit and MediaSortMenu with the same MediaSet. Sort and
 * view as open submenus at the same anchor view.
 */
package app.dialog;

import android.content.Intent;

import app.media.AppConstants;
import app.menu.MediaSortMenu;
import popup.MenuItem2;
import popup.BasePopup;
import com.lb.library.ToastUtil;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.SecuritySettingActivity;
import com.prisario.music.activity.video.VideoEditActivity;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class VideoMenuDialog extends AnchoredPopup {
    private int mediaCount;
    private int listType;

    public VideoMenuDialog(BaseActivity baseActivity, int mediaCount, int listType) {
        super(baseActivity, false);
        this.mediaCount = mediaCount;
        this.listType = listType;
        init();
    }

    @Override
    protected void bindItem(MenuItem2 menuItem) {
        popupWindow.dismiss();
        BasePopup popupMenu;
        switch (menuItem.getId()) {
            // Ids not listed below only close the popup.
            default:
                break;
            case R.string.main_menu_select:
                // Selection needs at least one media item; with zero, a toast is shown and nothing
                // opens.
                if (this.mediaCount > 0) {
                    if (listType == 0) {
                        VideoEditActivity.start(this.activity, new MediaSet(-14));
                    } else {
                        Intent intent = new Intent(this.activity, ActivityEdit.class);
                        intent.putExtra("set", new MediaSet(-14));
                        this.activity.startActivity(intent);
                    }
                    return;
                }
                ToastUtil.showToast(this.activity, this.activity.getResources().getString(R.string.no_media_file_tips));
                return;
            case R.string.security_settings:
                // Started for a result with AppConstants.requestCodeFirst, so the host activity's
                // result handling receives it under that code.
                this.activity.startActivityForResult(new Intent(this.activity, SecuritySettingActivity.class), AppConstants.requestCodeFirst);
                return;
            case R.string.sort_by:
                if (listType == 0) {
                    popupMenu = new VideoSortMenu(this.activity);
                } else {
                    popupMenu = new MediaSortMenu(this.activity, new MediaSet(-14));
                }
                // The submenu reuses anchorView so it appears where this menu was.
                popupMenu.show(anchorView);
                break;
            case R.string.view_as:
                new ViewAsMenu(this.activity).show(anchorView);
                break;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        List<MenuItem2> menuItem2List = new ArrayList<>();
        menuItem2List.add(MenuItem2.create(R.string.main_menu_select));
        menuItem2List.add(MenuItem2.createWithArrow(R.string.sort_by));
        if (listType == 0) {
            menuItem2List.add(MenuItem2.createWithArrow(R.string.view_as));
        }
        menuItem2List.add(MenuItem2.create(R.string.security_settings));
        return menuItem2List;
    }
}
