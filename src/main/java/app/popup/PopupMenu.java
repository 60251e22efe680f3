/*
 * Each BasePopup hook this class overrides is passed straight to an abstract method of its own,
 * with its argument and result unchanged. A subclass therefore builds its menu by writing those
 * three methods.
 */
package app.popup;

import android.app.Activity;
import android.view.View;

import java.util.List;

import popup.BasePopup;
import popup.MenuItem2;

/**
 * A BasePopup whose subclasses name their parts onMenuItemClick, getMenuItems and
 * getPopupLocation.
 */
public abstract class PopupMenu<T extends Activity> extends BasePopup<T> {

    public PopupMenu(T activity, boolean needMask) {
        super(activity, needMask);
    }

    @Override
    protected void bindItem(MenuItem2 item) {
        onMenuItemClick(item);
    }

    @Override
    protected List<MenuItem2> getItems() {
        return getMenuItems();
    }

    @Override
    protected int[] getLocation(View anchor) {
        // The array the subclass returns goes back to BasePopup as it is, null included.
        return getPopupLocation(anchor);
    }

    protected abstract void onMenuItemClick(MenuItem2 item);

    protected abstract List<MenuItem2> getMenuItems();

    protected abstract int[] getPopupLocation(View anchor);
}
