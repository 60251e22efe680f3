/*
 * Builds a horizontal row of equal-width tabs from a TabInfo list and keeps one of them
 * highlighted. A click on a tab moves the main activity's ViewPager to that index and recolours
 * every item. currentTab holds the selected index between calls. Text and icon sizes are read only
 * while the tabs are built, so their setters must come before setTabs.
 */
package com.prisario.music.view.tabview;

import tab.TabInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.video.MainActivity;

import free.online.hd.video.player.R;

import theme.Theme;

import java.util.ArrayList;

public class BottomTabLayout extends LinearLayout implements View.OnClickListener {

	public int currentTab = 0;
	public float textSize;
	public int iconSize;
	public MainActivity mainActivity;

	public BottomTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setTabs(ArrayList<TabInfo> tabs, MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		// Width 0 with weight 1 splits the row equally; the same params object is passed to every
		// tab.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		if (tabs != null && tabs.size() > 0) {
			for (int i = 0; i < tabs.size(); i++) {
				TabItemView view = new TabItemView(getContext());
				// The tag carries the tab index that onClick reads back.
				view.setTag(i);
				view.setOrientation(LinearLayout.VERTICAL);
				view.setGravity(Gravity.CENTER_HORIZONTAL);
				LayoutInflater.from(view.getContext()).inflate(R.layout.layout_tabview_item, view, true);
				view.iconView = (ImageView) view.findViewById(R.id.tab_view_image);
				view.titleView = (TextView) view.findViewById(R.id.tab_view_text);
				TabInfo tabInfo = tabs.get(i);
				view.iconView.setImageResource(tabInfo.iconRes);
				view.titleView.setText(tabInfo.title);
				addView(view, params);
				if (textSize != 0) {
					view.setTextSize(textSize);
				}
				if (iconSize != 0) {
					view.setIconSize(iconSize);
				}
				view.setOnClickListener(this);
			}
			// Highlights currentTab, which setTab may have set before the tabs existed.
			setTabByState(currentTab);
		} else {
			// A null or empty list is rejected.
			throw new IllegalArgumentException("tabs can not be empty");
		}
	}

	public void refreshTabState() {
		setTabByState(currentTab);
	}

	private void setTabByState(int tab) {
		int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				// Every child is assumed to be a TabItemView; any other child would fail this
				// cast.
				TabItemView item  = (TabItemView) getChildAt(i);
				item.setSelected(tab == i);
			}
		}
		currentTab = tab;
	}

	@Override
	public void onClick(View v) {
		int tab = (Integer) v.getTag();
		// Without an activity, clicks change neither the page nor the highlight.
		if (mainActivity != null) {
			// false switches pages without the smooth-scroll animation.
			mainActivity.viewPager.setCurrentItem(tab, false);
			setTabByState(tab);
		}
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setIconSize(int size) {
		this.iconSize = size;
	}

	/**
	 * Only stores the index; colours change at refreshTabState or setTabs.
	 */
	public void setTab(int tab) {
		this.currentTab = tab;
	}

	public void setCurTheme(Theme theme) {
		int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				TabItemView item  = (TabItemView) getChildAt(i);
				item.setCurTheme(theme);
				// Selection is reapplied so the new theme's colours show at once.
				item.setSelected(currentTab == i);
			}
		}
	}
}
