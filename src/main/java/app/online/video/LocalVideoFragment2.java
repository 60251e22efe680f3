/*
 * Hosts the local video screen: a titled toolbar above a tab strip and a pager holding four child
 * fragments, for all videos, folders, recently played videos and playlists. initViews builds the
 * pages and their titles, sets them on the pager, and lets the tab strip take its tabs from the
 * pager. Tab widths are sized for the current orientation and sized again on each configuration
 * change. A theme event refreshes the hosting activity, and tearing down the view calls
 * VideoScanner.init before the base teardown runs.
 */
package app.online.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;

import free.online.hd.video.player.R;

import app.ads.util.MediaSetUtil;
import app.media.TabLayoutHelper;
import app.theme.ColorTheme;
import app.ui.list.TabFragmentAdapter;
import bus.Subscribe;
import com.prisario.music.activity.base.BaseFragment;
import com.lb.library.DensityUtil;
import video.files.VideoScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频
 */
public class LocalVideoFragment2 extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

	private MyTabLayout tabLayout;
	private ViewPager viewPager;
	private TabFragmentAdapter pagerAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.video_fragment_local_video;
	}

	@Override
	protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
		toolbarLayout.setTitle(activity.getString(R.string.tab_video_title));
		toolbarLayout.setStatusSpace(true);

		tabLayout = rootView.findViewById(R.id.tab_layout);

		// Pages and titles are matched by index, so this order must match titleList below; a new
		// page needs its title added at the same position.
		List<BaseFragment> list = new ArrayList<>(4);
		list.add(VideoListFragment.newInstance(MediaSetUtil.createSongsSet(this.activity, 1), false));
		list.add(VideoFolderFragment2.newInstance());
		list.add(VideoListFragment.newInstance(MediaSetUtil.createRecentPlaySet(this.activity, 1), false));
		list.add(VideoPlaylistFragment.newInstance());

		List<String> titleList = new ArrayList<>(4);
		titleList.add(activity.getString(R.string.all_video));
		titleList.add(activity.getString(R.string.folder_video));
		titleList.add(activity.getString(R.string.recent_video));
		titleList.add(activity.getString(R.string.player_playlist));

		viewPager = rootView.findViewById(R.id.pager);
		pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), list, titleList);
		viewPager.setAdapter(pagerAdapter);
		// This runs after setAdapter so the tab strip has pages to build its tabs from.
		tabLayout.setupWithViewPager(viewPager);
		adjustTabLayout(getResources().getConfiguration().orientation);
	}

	/**
	 * In landscape every tab gets a fixed 100dp width; in any other orientation the helper sizes
	 * the tabs with a count of 4, the number of pages added in initViews.
	 */
	private void adjustTabLayout(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			TabLayoutHelper.setTabWidth(tabLayout, DensityUtil.dp2px(activity, 100.0f));
		} else {
			TabLayoutHelper.setTabWidthByScreen(activity, tabLayout, 4);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onDestroyView() {
		VideoScanner.init();
		super.onDestroyView();
	}

	@Subscribe
	public void onThemeChanged(ColorTheme theme) {
		super.onSkinChanged(theme);
		activity.refreshTheme();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustTabLayout(newConfig.orientation);
	}

}
