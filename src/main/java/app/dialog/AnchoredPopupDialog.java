/*
 * Popup menu that opens just below an anchor view, with its right edge placed relative to the
 * anchor's right edge.
 */
package app.dialog;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import popup.BasePopup;
import popup.MenuItem2;
import com.lb.library.DensityUtil;

public class AnchoredPopupDialog extends BasePopup<BaseActivity> {

    public AnchoredPopupDialog(BaseActivity baseActivity, boolean needMask) {
        super(baseActivity, needMask);
    }

    @Override
    protected void bindItem(MenuItem2 item) {
        throw new AbstractMethodError();
    }

    @Override
    protected List getItems() {
        throw new AbstractMethodError();
    }

    @Override
    protected int[] getLocation(View anchored) {
        int[] location = new int[2];
        anchored.getLocationInWindow(location);
        // Right-aligns the content with the anchor, then shifts it 12dp right; e.g. anchor at x
        // 100 and width 50, content width 200, 12dp as 12px gives 100+50-200+12 = -38.
        location[0] = location[0] + anchored.getWidth() - contentView.getWidth() + DensityUtil.dp2px(activity, 12f);
        location[1] = location[1] + anchored.getHeight();
        return location;
    }

}
