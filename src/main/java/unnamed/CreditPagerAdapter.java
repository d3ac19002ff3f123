/*
 * Adapts a ViewPager to fragment pages by forwarding each page callback to an inner
 * FragmentPagerAdapter. The page count and the titles come from the title list read once in the
 * constructor. Subclasses supply the titles and one fragment per position.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of fragments (getItem) with the titles getTitles gives, read once. The fragments are
 * kept by a FragmentPagerAdapter of the screen's fragment manager.
 */
public abstract class CreditPagerAdapter extends PagerAdapter {
    private final List<String> titles;
    /**
     * The inner adapter does the fragment work; its count and items call back into this class, so
     * both adapters agree on the number of pages.
     */
    private final FragmentPagerAdapter fragments;

    public CreditPagerAdapter(Context context, FragmentManagerWrapper fragmentManager) {
        // getTitles runs before the subclass constructor body, so it must not depend on subclass
        // fields; the list it returns fixes the page count for the adapter's life.
        titles = getTitles(context);
        fragments = new FragmentPagerAdapter(fragmentManager.manager) {
            @Override
            public Fragment getItem(int position) {
                return CreditPagerAdapter.this.getItem(position);
            }

            @Override
            public int getCount() {
                return CreditPagerAdapter.this.getCount();
            }
        };
    }

    protected abstract List<String> getTitles(Context context);

    /**
     * Called for positions 0 to titles.size() - 1, since getCount is the title count.
     */
    protected abstract Fragment getItem(int position);

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        fragments.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inner adapter adds or reattaches the fragment for this position; startUpdate and
        // finishUpdate must be forwarded as well, or its pending fragment transaction is never
        // committed.
        return fragments.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        fragments.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        fragments.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return fragments.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return fragments.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        fragments.restoreState(state, loader);
    }
}
