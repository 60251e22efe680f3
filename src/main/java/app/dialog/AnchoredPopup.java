/*
 * Popup menu placed just below its anchor view and aligned to the window's left edge.
 */
package app.dialog;

import android.view.View;

import popup.MenuItem2;
import app.popup.PopupMenu;
import com.lb.library.DensityUtil;
import util.ScreenUtils;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

public class AnchoredPopup extends PopupMenu<BaseActivity> {
    public AnchoredPopup(BaseActivity baseActivity, boolean flag) {
        super(baseActivity, flag);
    }

    @Override
    protected int[] getPopupLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // x is forced to 0. y is the anchor's bottom minus 8 px, or minus 5 dp on wide screens, so
        // a top of 200 and a height of 56 give 248 on a narrow screen.
        location[0] = 0;
        if (!ScreenUtils.isWideScreen(this.activity)) {
            location[1] = location[1] + view.getHeight() - 8;
        } else {
            location[1] = location[1] + view.getHeight() - DensityUtil.dp2px(this.activity, 5.0f);
        }
        return location;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem2) {
        throw new AbstractMethodError();
    }

    @Override
    protected List getMenuItems() {
        throw new AbstractMethodError();
    }
}
