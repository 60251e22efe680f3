/*
 * Shows a guide of four pages, each pairing an image with a caption, plus left and right arrows
 * and a row of dot indicators. onCreateView fills TipPagerAdapter from the list of TipItem, adds
 * one dot per tip, and then calls onPageSelected(0) to set up the dots, caption and arrows. Every
 * later page change, whether swiped or triggered by an arrow, passes through onPageSelected again.
 * The root's aspect ratio is set on creation and reset on each configuration change, with one
 * value for landscape and another for portrait.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseDialog2;
import dialog.CacheManager;

import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareRatios;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;
import util.ColorUtils2;
import com.lb.library.DensityUtil;
import util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetTipsDialog extends BaseDialog2 implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private SquareFrameLayout rootView;
    private TextView tipsText;
    private ImageView leftControl;
    private ImageView rightControl;
    private LinearLayout indicatorLayout;
    private ViewPager tipsPager;
    /**
     * Kept alongside the adapter's own copy. onPageSelected reads captions from it, and onClick
     * uses its size as the last valid page.
     */
    private List<TipItem> tipItems;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSquareRatio(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        rootView = (SquareFrameLayout) view;
        // rootView is assigned first because updateSquareRatio does nothing while it is null.
        updateSquareRatio(activity.getResources().getConfiguration());
        tipsText = view.findViewById(R.id.tips);
        leftControl = view.findViewById(R.id.dialog_widget_left);
        leftControl.setOnClickListener(this);
        rightControl = view.findViewById(R.id.dialog_widget_right);
        rightControl.setOnClickListener(this);
        tipsPager = view.findViewById(R.id.dialog_widget_pager);
        tipsPager.addOnPageChangeListener(this);
        TipPagerAdapter adapter = new TipPagerAdapter();
        tipsPager.setAdapter(adapter);
        tipItems = new ArrayList<TipItem>();
        tipItems.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tipItems.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tipItems.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tipItems.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        // setTips copies the list and notifies the pager, so the adapter can be attached before
        // the items exist.
        adapter.setTips(tipItems);
        indicatorLayout = view.findViewById(R.id.dialog_widget_indicator);
        // Dots are 6 dp square and spaced 10 dp apart.
        int size = DensityUtil.dpToPx(activity, 6);
        int margin = DensityUtil.dpToPx(activity, 10);
        for (int i = 0; i < tipItems.size(); i++) {
            AppCompatImageView child = new AppCompatImageView(activity);
            child.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(child, ColorUtils2.blendColors(ThemeManager.getInstance().getTheme().getNormalColor(), ThemeManager.getInstance().getTheme().getPrimaryColor()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Only the second and later dots get a left margin, so the row has no leading gap.
            if (i > 0) {
                params.leftMargin = margin;
            }
            indicatorLayout.addView(child, params);
        }
        // Runs after the dots and captions exist, so the first page's caption, dot and arrow
        // states are set before the user swipes.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        CacheManager.release(activity);
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int i = 0;
        while (i < indicatorLayout.getChildCount()) {
            View child = indicatorLayout.getChildAt(i);
            // Exactly one dot, the one at the current position, is marked selected.
            child.setSelected(i == position);
            i++;
        }
        tipsText.setText(tipItems.get(position).titleRes);
        // With four tips, position 0 disables the left arrow and position 3 disables the right
        // one.
        leftControl.setEnabled(position > 0);
        rightControl.setEnabled(position < tipItems.size() - 1);
    }

    private void updateSquareRatio(Configuration configuration) {
        if (rootView != null) {
            boolean landscape = ScreenUtils.isLandscape(configuration);
            // Switches between the landscape and portrait ratio values depending on the current
            // orientation.
            SquareRatios.SquareRatio squareRatio = SquareRatios.create(0, landscape ? 0.5625f : 1.56f);
            rootView.setSquare(squareRatio);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Arrow images tagged "dialogArrow" are tinted from the theme's secondary and primary
        // colors; other tags go to the base class.
        if ("dialogArrow".equals(tag)) {
            int primaryColor = theme.getPrimaryColor();
            int normalColor = theme.getSecondaryColor();
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createArrowTint(normalColor, primaryColor));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_widget_left:
                int currItem = tipsPager.getCurrentItem();
                // Re-checks the same bounds that onPageSelected uses to disable the arrows, so the
                // pager is never moved past either end.
                if (currItem - 1 < 0) {
                    return;
                }
                tipsPager.setCurrentItem(currItem - 1);
                break;
            case R.id.dialog_widget_right:
                currItem = tipsPager.getCurrentItem();
                if (currItem + 1 >= tipItems.size()) {
                    return;
                }
                tipsPager.setCurrentItem(currItem + 1);
                break;
        }
    }

    /**
     * Pages come from an internal copy of the tips. Each page is a freshly inflated ImageView that
     * serves as its own key, which is why isViewFromObject compares by identity.
     */
    private class TipPagerAdapter extends PagerAdapter {
        private final List<TipItem> items = new ArrayList<TipItem>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem tip = items.get(position);
            // The root of dialog_widget_item is cast to ImageView, so that layout's root must be
            // an ImageView.
            View root = getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            ImageView imageView = (ImageView) root;
            imageView.setImageResource(tip.imageRes);
            container.addView(root);
            return root;
        }

        public void setTips(List<TipItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Pairs a string resource shown as the caption with the drawable shown on the page.
     */
    private class TipItem {
        private int titleRes;
        private int imageRes;

        public TipItem(int titleId, int drawableId) {
            this.titleRes = titleId;
            this.imageRes = drawableId;
        }
    }
}
