package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
        List<MenuItem2> items = getItems();
        for (final MenuItem2 item : items) {
            // A row: the item's icon (hidden when it has none) and its title.
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(activity);
            TextView row = new TextView(activity);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            rowLayout.setPadding(padding * 2, 0, padding * 2, 0);
            row.setPadding(0, padding, 0, padding);
            String title = item.getTitle(activity);
            if (item.hasSubMenu()) {
                title += "  \u203A";
            }
            row.setText(title);
            if (item.getType() == MenuItem2.TYPE_CHECKABLE) {
                row.setSelected(item.isChecked());
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isChecked() ? android.R.drawable.checkbox_on_background : 0, 0);
            }
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
            } else {
                icon.setVisibility(View.GONE);
            }
            int iconSize = (int) (24 * activity.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = padding;
            rowLayout.addView(icon, iconParams);
            rowLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (!item.isTitle()) {
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindItem(item);
                    }
                });
                rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onItemLongClick(item);
                    }
                });
            }
            list.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(activity)));
            styleIcon(icon, item, theme);
            styleItemView(row, item, theme);
        }
        contentView = list;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(contentView, getPopupWidth(items), measureHeight(items), true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BasePopup.this.onDismiss();
            }
        });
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

    /** A row's height; WRAP_CONTENT fits its text. */
    protected int getItemHeight(android.content.Context context) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** The window's width for the rows; WRAP_CONTENT fits the widest. */
    protected int getPopupWidth(List<MenuItem2> items) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** The window's height for the rows: the measured height of the list. */
    protected int measureHeight(List<MenuItem2> items) {
        return contentView.getMeasuredHeight();
    }

    /** Told when a row is long-pressed; true when it handled it. */
    protected boolean onItemLongClick(MenuItem2 item) {
        return false;
    }

    /** Told when the window has closed. */
    protected void onDismiss() {
    }

    /** Colours a row's icon after the theme; subclasses restyle it further. */
    protected void styleIcon(ImageView view, MenuItem2 item, Theme theme) {
        androidx.core.widget.ImageViewCompat.setImageTintList(view, android.content.res.ColorStateList.valueOf(theme.getTextColor()));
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
