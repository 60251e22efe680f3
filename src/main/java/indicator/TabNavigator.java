package indicator;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import tabs.DownloadTabAdapter;

/**
 * A row of tab titles from its adapter; the selected one is marked. In adjust mode the tabs share
 * the width equally.
 */
public class TabNavigator extends LinearLayout {
    private DownloadTabAdapter adapter;
    private boolean adjustMode;

    public TabNavigator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(DownloadTabAdapter adapter) {
        this.adapter = adapter;
    }

    /** Makes one title view per tab. */
    public void build() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = adapter.getTitleView(getContext(), i);
            tab.setGravity(Gravity.CENTER);
            addView(tab, new LayoutParams(adjustMode ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, adjustMode ? 1 : 0));
        }
        select(adapter.getCurrentIndex());
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
