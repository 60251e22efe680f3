package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The pages of the download screen (in progress, finished) with their titles; only the page shown
 * is resumed.
 */
public class DownloadPagerAdapter extends TabPagerAdapter {

    public DownloadPagerAdapter(FragmentManager manager, List<Fragment> fragments, List<String> titles) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, titles);
    }
}
