/*
 * Scales and fades each ViewPager page by its distance from the centre page, with the distance
 * capped at one page.
 */
package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the pages beside the current one.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Position 0.5 gives scale 0.925 and alpha 0.75; any page a full page or more away stays
        // at 0.85 and 0.5.
        float scale = 1f - Math.min(1f, Math.abs(position)) * 0.15f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - Math.min(1f, Math.abs(position)) * 0.5f);
    }
}
