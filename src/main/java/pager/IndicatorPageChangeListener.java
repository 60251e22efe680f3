/*
 * Forwards each page selection from a ViewPager to the tab strip so its highlighted tab follows
 * swipes, while scroll events keep the empty defaults.
 */
package pager;

import androidx.viewpager.widget.ViewPager;

import com.prisario.video.view.CustomMagicIndicator;

/**
 * Marks the pager's current page in the tab strip.
 */
public class IndicatorPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final CustomMagicIndicator indicator;

    public IndicatorPageChangeListener(CustomMagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }
}
