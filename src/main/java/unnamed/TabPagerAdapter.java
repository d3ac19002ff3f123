/*
 * Pager adapter over a given list of tab fragments; a null list yields zero pages and a null item,
 * otherwise the position indexes straight into the list.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * ViewPager数据源.
 */
public final class TabPagerAdapter extends BaseFragmentPagerAdapter {
    private List<BaseTabFragment> fragments;

    public TabPagerAdapter(FragmentManager fragmentManager, List<BaseTabFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public final int getCount() {
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        if (fragments == null) {
            return null;
        }
        return fragments.get(position);
    }
}
