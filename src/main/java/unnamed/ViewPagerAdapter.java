/*
 * PagerAdapter over a fixed list of views, one page per view, where each page's key object is the
 * view itself.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {
    public List<View> views;

    public ViewPagerAdapter(List<View> list) {
        views = list;
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view still attached elsewhere is freed by clearing its whole parent, because addView
        // fails on a view that already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from the list, not by the passed object.
        container.removeView(views.get(position));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the page key.
        return view == object;
    }
}
