/*
 * Pages a replaceable list of fragments with titles, keyed by fragment identity instead of
 * position. The setters change the lists in place. The position, id and destroy callbacks check
 * the fragments list, so a fragment dropped from it is removed from the manager and its page
 * rebuilt.
 */
package app.ui.list;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import com.prisario.music.activity.base.BaseFragment;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<BaseFragment> fragments;
    private List<String> titles;

    public TabFragmentAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments, List<String> titles) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.titles = titles;
        this.fragments = fragments;
    }

    public void setTitles(List<String> list) {
        // Clears and refills the list given at construction, so the caller's list changes too; the
        // pager only sees the change after notifyDataSetChanged.
        if (!this.titles.isEmpty()) {
            this.titles.clear();
        }
        this.titles.addAll(list);
    }

    public void setFragments(List<BaseFragment> list) {
        if (!this.fragments.isEmpty()) {
            this.fragments.clear();
        }
        this.fragments.addAll(list);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        BaseFragment baseFragment = (BaseFragment) obj;
        if (this.fragments.contains(baseFragment)) {
            super.destroyItem(viewGroup, position, obj);
        } else {
            // a fragment no longer in the list is taken out of the manager
            if (this.fragmentManager.isStateSaved()) {
                return;
            }
            this.fragmentManager.beginTransaction().remove(baseFragment).commit();
        }
    }

    @Override
    public int getCount() {
        if (this.fragments == null) {
            return 0;
        }
        return this.fragments.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // A fragment that is still added and listed keeps its new index; anything else makes the
        // pager destroy and recreate that page.
        if (((BaseFragment) obj).isAdded() && this.fragments.contains(obj)) {
            return this.fragments.indexOf(obj);
        }
        // POSITION_NONE
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (this.titles == null) {
            return this.fragments.get(position).getClass().getName();
        }
        return this.titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        BaseFragment baseFragment = (BaseFragment) super.instantiateItem(viewGroup, position);
        BaseFragment listedFragment = this.fragments.get(position);
        // When the manager's tagged fragment is not the one now listed at this position, the
        // listed one is added to the container directly.
        if (baseFragment == listedFragment) {
            return baseFragment;
        }
        this.fragmentManager.beginTransaction().add(viewGroup.getId(), listedFragment).commit();
        return listedFragment;
    }

    @Override
    public long getItemId(int position) {
        // Using the fragment's hash rather than the position makes the manager's tag follow the
        // fragment when pages move.
        return this.fragments.get(position).hashCode();
    }

    public String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + getItemId(position);
    }

    @Override
    public BaseFragment getItem(int position) {
        return this.fragments.get(position);
    }

}
