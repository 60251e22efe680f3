package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of a tab bar: one fragment and one title each. */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final List<? extends CharSequence> titles;

    public TabPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments, List<? extends CharSequence> titles) {
        this(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT, fragments, titles);
    }

    /** behavior: one of FragmentPagerAdapter's BEHAVIOR_ values. */
    protected TabPagerAdapter(FragmentManager fragmentManager, int behavior, List<? extends Fragment> fragments, List<? extends CharSequence> titles) {
        super(fragmentManager, behavior);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** The tag the page at the position is added under (as FragmentPagerAdapter names it). */
    public String getFragmentTag(int viewId, long position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
