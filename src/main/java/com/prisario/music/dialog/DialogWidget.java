/*
 * Walks the user through adding a home-screen widget as a pager of four tip pages, each a text and
 * an image, with left and right arrows and a row of dots. onCreateView builds the tip list, copies
 * it into the adapter and notifies the adapter's observers. It then adds one dot per tip and
 * selects page 0. onPageSelected is the one place that syncs the dots, the tip text and the arrow
 * enabled states with the page, while the arrow clicks only move the pager within bounds. The root
 * square layout gets a ratio that depends on orientation, both at creation and on configuration
 * changes.
 */
package com.prisario.music.dialog;

import adapters.WidgetTip;
import adapters.WidgetTipsAdapter;

import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.square.SquareFrameLayout;

import free.online.hd.video.player.R;

import java.util.ArrayList;

import layout.FragmentUtil;

import pager.OnPageChangeListener;

import square.SquareConfig;

import theme.Theme;
import theme.ThemeColorSource;
import theme.ThemeManager;

import util.ViewUtils;

import widget.WidgetTipsHelper;

public class DialogWidget extends BaseDialog implements OnPageChangeListener, View.OnClickListener {
    public ArrayList tips;
    public ImageView leftButton;
    public ViewPager pager;
    public ImageView rightButton;
    public TextView tipsText;
    public LinearLayout indicatorLayout;
    public SquareFrameLayout squareLayout;

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogArrow".equals(tag)) {
            ThemeColorSource colorTheme = (ThemeColorSource) theme;
            // The arrow tint list combines the theme text color with a translucent shade that is
            // dark on a light theme and light on a dark one, matching the dots below.
            int themeColor = (colorTheme.isLightTheme() ? 0x66000000 : 0x4DFFFFFF);
            ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createEnabledColorStateList(colorTheme.getTextColor(), themeColor));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_widget_left) {
            // The left arrow does nothing on the first page and the right arrow nothing on the
            // last; onPageSelected also disables them there.
            int index = pager.getCurrentItem() - 1;
            if (index < 0) {
                return;
            } else {
                pager.setCurrentItem(index);
            }
        } else if (id == R.id.dialog_widget_right) {
            int index = pager.getCurrentItem() + 1;
            if (index >= tips.size()) {
                return;
            } else {
                pager.setCurrentItem(index);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (squareLayout != null) {
            // The ratio is 0.5625 (9/16) in landscape and 1.56 in portrait; this repeats the
            // choice made in onCreateView so rotating keeps the layout in step.
            SquareConfig square = FragmentUtil.createSquare(ViewUtils.isLandscape(newConfig) ? 0.5625f : 1.56f, 0);
            squareLayout.setSquare(square);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        // The cast requires the layout's root view to be a SquareFrameLayout.
        squareLayout = (SquareFrameLayout) view;
        Configuration configuration = ((BaseActivity) activity).getResources().getConfiguration();
        if (squareLayout != null) {
            SquareConfig square = FragmentUtil.createSquare(ViewUtils.isLandscape(configuration) ? 0.5625f : 1.56f, 0);
            squareLayout.setSquare(square);
        }
        tipsText = view.findViewById(R.id.tips);

        leftButton = view.findViewById(R.id.dialog_widget_left);
        leftButton.setOnClickListener(this);
        rightButton = view.findViewById(R.id.dialog_widget_right);
        rightButton.setOnClickListener(this);

        pager = view.findViewById(R.id.dialog_widget_pager);
        pager.b(this);
        WidgetTipsAdapter adapter = new WidgetTipsAdapter(this);

        pager.setAdapter(adapter);
        // The tips are added after setAdapter, so the adapter has to be told its data changed, as
        // done below.
        tips = new ArrayList();
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        ArrayList items = adapter.items;
        items.clear();
        items.addAll(tips);
        // Tell the pager and the registered observers that the pages changed
        synchronized (adapter) {
            DataSetObserver observer = adapter.mViewPagerObserver;
            if (observer != null) {
                observer.onChanged();
            }
        }
        adapter.mObservable.notifyChanged();

        indicatorLayout = (LinearLayout) view.findViewById(R.id.dialog_widget_indicator);
        // Each dot is 6 dp square with a 10 dp gap before every dot but the first; four tips give
        // four dots and three gaps.
        final int size = ViewUtils.dp2px(activity, 6f);
        final int margin = ViewUtils.dp2px(activity, 10f);
        for (int i = 0; i < tips.size(); i++) {
            ImageView imageView = new AppCompatImageView(activity, null);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(imageView, ViewUtils.createSelectedColorStateList(ThemeManager.getInstance().getCurrentTheme().getIndicatorColor(), ((ThemeColorSource) ThemeManager.getInstance().getCurrentTheme()).isLightTheme() ? 0x66000000 : 0x4DFFFFFF));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            if (i > 0) {
                layoutParams.leftMargin = margin;
            }
            indicatorLayout.addView(imageView, layoutParams);
        }
        // Selecting page 0 by hand puts the dots, the text and the disabled left arrow into the
        // first-page state before any page event.
        onPageSelected(0);
        return view;
    }

    @Override
    public final void onDestroyView() {
        // The helper is told the tips were closed before the base teardown runs.
        WidgetTipsHelper.onTipsClosed(activity);
        super.onDestroyView();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        // The position must be a valid index into tips; there is one dot per tip, so the dot loop
        // above and this lookup cover the same range.
        tipsText.setText(((WidgetTip) tips.get(position)).textId);
        leftButton.setEnabled(position > 0);
        // With four tips, page 0 disables the left arrow and page 3 disables the right one.
        rightButton.setEnabled(position < tips.size() - 1);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

}
