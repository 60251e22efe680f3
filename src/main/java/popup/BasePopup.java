package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import theme.Theme;
import theme.ThemeManager;

/**
 * A menu popup: one row per MenuItem2 from getItems, shown next to an anchor view at the place
 * getLocation gives. A tap on a row goes to bindItem (section titles take no taps). With needMask
 * the screen behind is dimmed while it shows. Subclasses may build it early with init; show
 * builds it when that was not done.
 */
public abstract class BasePopup<T extends Activity> {

    protected final T activity;
    protected final boolean needMask;
    protected PopupWindow popupWindow;
    /** The list of rows; measured before the popup is placed. */
    protected View contentView;
    protected View anchorView;

    public BasePopup(T activity, boolean needMask) {
        this.activity = activity;
        this.needMask = needMask;
    }

    /** Builds the rows and the window. */
    protected void init() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        for (final MenuItem2 item : getItems()) {
            TextView row = new TextView(activity);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            String title = item.getTitle() != null ? item.getTitle() : activity.getString(item.getId());
            if (item.hasSubMenu()) {
                title += "  \u203A";
            }
            row.setText(title);
            if (item.getType() == MenuItem2.TYPE_CHECKABLE) {
                row.setSelected(item.isChecked());
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isChecked() ? android.R.drawable.checkbox_on_background : 0, 0);
            }
            if (!item.isTitle()) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindItem(item);
                    }
                });
            }
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            styleItemView(row, item, theme);
        }
        contentView = list;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(createBackground());
        popupWindow.setOutsideTouchable(true);
        if (getAnimStyle() != 0) {
            popupWindow.setAnimationStyle(getAnimStyle());
        }
    }

    /** Shows the popup next to the anchor. */
    public void show(View anchor) {
        anchorView = anchor;
        if (popupWindow == null) {
            init();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showPopup(anchor);
        if (needMask) {
            dimBehind();
        }
    }

    /** Places the window at getLocation with getGravity. */
    protected void showPopup(View anchor) {
        int[] location = getLocation(anchor);
        popupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    private void dimBehind() {
        View container = popupWindow.getContentView().getRootView();
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params instanceof android.view.WindowManager.LayoutParams) {
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) params;
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.3f;
            activity.getWindowManager().updateViewLayout(container, lp);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /** The window's enter and exit animation style; 0 keeps the default. */
    protected int getAnimStyle() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    /** The window background; a light or dark card after the theme. */
    protected Drawable createBackground() {
        return new ColorDrawable(ThemeManager.getInstance().getCurrentTheme().isDark() ? Color.DKGRAY : Color.WHITE);
    }

    /** Colours a row after the theme; subclasses restyle it further. */
    protected void styleItemView(TextView view, MenuItem2 item, Theme theme) {
        view.setTextColor(theme.getTextColor());
    }

    /** Told when a row is tapped. */
    protected abstract void bindItem(MenuItem2 item);

    protected abstract List<MenuItem2> getItems();

    /** The window's x and y for the anchor. */
    protected abstract int[] getLocation(View anchor);
}
