package pager;

import androidx.viewpager.widget.ViewPager;

/** Told when the pager's page scrolls or changes. */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
