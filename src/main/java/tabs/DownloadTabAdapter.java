/*
 * Builds tab titles for the download screen's pager indicator by reading that screen's
 * pagerAdapter, viewPager and magicIndicator fields, so it can be used only once they are set.
 * Each title is a new padded TextView coloured from the current theme, and its click listener
 * keeps the index it was built for.
 */
package tabs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prisario.video.activity.ActivityDownload;

import util.ViewUtils;

/**
 * The download screen's tabs: the titles of its pager; a tap shows that page unless the screen is
 * selecting.
 */
public class DownloadTabAdapter {
    private final ActivityDownload activity;

    public DownloadTabAdapter(ActivityDownload activity, int type) {
        this.activity = activity;
    }

    public int getCount() {
        return activity.pagerAdapter.getCount();
    }

    public int getCurrentIndex() {
        return activity.viewPager.getCurrentItem();
    }

    public TextView getTitleView(Context context, final int index) {
        TextView title = new TextView(context);
        title.setText(activity.pagerAdapter.getPageTitle(index));
        int padding = ViewUtils.dpToPx(context, 10);
        title.setPadding(padding, padding, padding, padding);
        title.setTextColor(ViewUtils.createColorStateList(0x99888888, theme.ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator's scroll flag doubles as the gate for taps, so while scrolling is
                // off a tap changes nothing.
                if (activity.magicIndicator.isScrollEnabled()) {
                    activity.viewPager.setCurrentItem(index);
                }
            }
        });
        return title;
    }
}
