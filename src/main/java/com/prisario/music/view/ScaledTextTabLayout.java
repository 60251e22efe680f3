/*
 * A TabLayout whose tabs each use the library_tab_custom_layout view with a tv_title text. newTab
 * sets that view up in the unselected style: 16 sp, normal weight and the theme's normal text
 * colour. addTab copies the tab's text into tv_title, and updateTabStyle switches a tab between
 * the selected style (18 sp, bold, the theme's selected colour) and the unselected one. A
 * TabTextStyleListener holding this layout is registered by both constructors.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

/**
 * 带文本缩放效果的TabLayout
 * - 自定义样式切换，支持选中/未选中状态不同视觉效果
 */
public class ScaledTextTabLayout extends TabLayout {
    public ScaledTextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TabTextStyleListener listener = new TabTextStyleListener(this);
        removeOnTabSelectedListener(listener);
        addOnTabSelectedListener(listener);
    }

    public ScaledTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TabTextStyleListener listener = new TabTextStyleListener(this);
        removeOnTabSelectedListener(listener);
        addOnTabSelectedListener(listener);
    }

    /**
     * 更新Tab的样式，根据选中状态
     * @param tab Tab的实例
     * @param isSelected 是否被选中
     */
    public static void updateTabStyle(Tab tab, boolean isSelected) {
        // Tabs without a custom view are left unchanged.
        View customView = tab.getCustomView();
        if (customView != null) {
            // The custom view must contain a TextView with the id tv_title, or the calls below
            // throw NullPointerException.
            TextView textView = customView.findViewById(R.id.tv_title);
            // The colours come from the theme that ThemeManager holds at the time of the call, so
            // a later theme change shows only on the next update.
            Theme theme = ThemeManager.getInstance().getTheme();
            textView.setTextColor(
                    isSelected ? theme.getTextColorSelected() : theme.getTextColorNormal()
            );
            textView.setSelected(isSelected);
            // With no unit given, setTextSize uses sp, so the selected tab grows from 16 sp to 18
            // sp.
            textView.setTextSize(isSelected ? 18 : 16);
            textView.setTypeface(Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL));
            textView.postInvalidate();
        }
    }

    /**
     * 向TabLayout中添加Tab，并为其设置标题文本
     * @param tab 要添加的Tab
     * @param position Tab的位置
     * @param setSelected 是否选中该Tab
     */
    @Override
    public final void addTab(Tab tab, int position, boolean setSelected) {
        // The superclass adds the tab first; the tab's text is then copied into tv_title as it is
        // at the time of adding.
        super.addTab(tab, position, setSelected);

        View customView = tab.getCustomView();
        if (customView != null) {
            ((TextView) (customView.findViewById(R.id.tv_title))).setText(tab.getText());
        }
    }

    /**
     * 创建一个新的Tab实例，并为其设置自定义布局
     * @return 新创建的Tab
     */
    @Override
    public final Tab newTab() {
        Tab tab = super.newTab();
        // Every tab created here gets the custom layout, which is what updateTabStyle and addTab
        // look up.
        tab.setCustomView(R.layout.library_tab_custom_layout);
        // getCustomView() is not null here because it was set on the line above.
        TextView textView = (tab.getCustomView().findViewById(R.id.tv_title));
        Theme theme = ThemeManager.getInstance().getTheme();
        textView.setTextColor(theme.getTextColorNormal());
        textView.setSelected(false);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return tab;
    }
}
