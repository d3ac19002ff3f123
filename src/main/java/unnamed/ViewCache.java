package unnamed;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.content.incubator.news.requests.bean.Catesbean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news center's pager adapter: one CachedView page per category, titled with the category's
 * text. Pages are kept by position and reused while their category stays the same; a page whose
 * category changed (another language) is built again. The display flags are handed to new pages.
 */
public final class ViewCache extends PagerAdapter {
    public List<Catesbean> categories;
    public NewsCenterListener listener;
    public FontSizeHelper fontSizeHelper;
    public Map<Integer, CachedView> cachedViews = new HashMap<>();
    public boolean showEmpty;
    public boolean loggedIn;
    public boolean networkAvailable;
    public boolean darkMode;
    public int loadingStyle;

    /** Pages are views here, so the fragment manager is not needed. */
    public ViewCache(FragmentManager fragmentManager, List<Catesbean> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getText();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Catesbean category = categories.get(position);
        CachedView page = cachedViews.get(position);
        if (page == null || page.category.getId() != category.getId()) {
            page = new CachedView(container.getContext(), category);
            cachedViews.put(position, page);
        }
        page.listener = listener;
        page.updateState(networkAvailable, showEmpty, darkMode, loggedIn, loadingStyle);
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        page.isActive = true;
        page.loadIfEmpty();
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        ((CachedView) object).isActive = false;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are looked up again after a change, so pages of replaced categories go away. */
    @Override
    public int getItemPosition(Object object) {
        CachedView page = (CachedView) object;
        int index = categories == null ? -1 : categories.indexOf(page.category);
        return index < 0 ? POSITION_NONE : index;
    }
}
