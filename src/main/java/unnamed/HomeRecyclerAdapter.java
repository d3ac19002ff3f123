/*
 * Drives the home page RecyclerView, whose rows are fixed cards: weather header, spacer, one ad,
 * ranking, hot sites, an optional most-visited card and the news center. Each row is an IntHolder
 * whose value is also its view type, and each card is one long-lived view created on first need
 * and reused. rebuildItems keeps the row list in display order and sums the cards' measured
 * heights; once the hot-site view reports its height through onHeightMeasured, the total less a
 * fixed padding goes to every height listener. Attach and detach hooks tell the big ad's pager
 * when it is on screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvivo.browser.ad.HomeBigAdView;
import com.selvivo.browser.ad.HomeBigPageAdView;
import com.selvivo.browser.ad.HomeBigPageAdScroller;
import com.selvivo.browser.ad.HomeNarrowAdView;
import com.selvivo.browser.homepage.HomeHotSiteView;
import com.selvivo.browser.homepage.HomeMostVisitView;
import com.selvivo.browser.weather.WeatherView;
import com.selvivo.millionaire.view.RankView;

import java.util.ArrayList;
import java.util.List;

public final class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HomeHotSiteView.HotSiteHeightListener {

    public interface OnHeightChangedListener {
        void onHeightChanged(int totalHeight);
    }

    /**
     * Rows the adapter reports. rebuildItems only inserts missing rows or removes the most-visited
     * row; it never clears this list.
     */
    private List<IntHolder> items = new ArrayList<>();
    /**
     * Scratch list rebuilt on each rebuildItems call: its size at each step is the index where a
     * missing row is inserted into items, so new rows land in display order.
     */
    private List<IntHolder> visibleItems = new ArrayList<>();
    private IntHolder weatherHeaderItem = new IntHolder(1);
    private IntHolder spacerItem = new IntHolder(2);
    private IntHolder hotSiteItem = new IntHolder(3);
    private IntHolder mostVisitItem = new IntHolder(4);
    /**
     * Only one of bigAdItem and narrowAdItem, with its matching ad view, is created, chosen by
     * adStyle in the constructor.
     */
    private IntHolder bigAdItem;
    private IntHolder narrowAdItem;
    private IntHolder newsItem = new IntHolder(20);
    private IntHolder rankItem = new IntHolder(21);
    public Context context;
    public BrowserUiListener controller;
    public WeatherView weatherView;
    public View spacerView;
    public HomeHotSiteView hotSiteView;
    public HomeMostVisitView mostVisitView;
    public RankView rankView;
    public NewsCenterLayout newsCenterView;
    public int adHeight;
    public HomeBigAdView bigAdView;
    public HomeNarrowAdView narrowAdView;
    public boolean initialized = false;
    public List<OnHeightChangedListener> heightListeners = new ArrayList<>();
    private int totalHeight = 0;
    private int extraHeight = 0;
    /**
     * Stays false, suppressing height callbacks, until onHeightMeasured receives a nonzero height,
     * which is also stored in extraHeight as the hot-site card's share.
     */
    private boolean heightNotifyEnabled = false;
    private long lastUpdateTime = 0;
    private PlaceholderListener placeholderListener = new PlaceholderListener() {
    };
    /**
     * Sum of two dimension resources, subtracted from totalHeight before listeners are told.
     */
    private final int verticalPadding;
    /**
     * adStyle 1 selects the big ad card, anything else the narrow one; adPosition 1 places the ad
     * after hot sites, anything else right after the spacer. Both default to 0.
     */
    private int adStyle;
    private int adPosition;
    public ResultCallback contentController;
    public boolean loadFinished;

    public HomeRecyclerAdapter(Context context) {
        this.context = context;
        verticalPadding = this.context.getResources().getDimensionPixelSize(2131230903) + this.context.getResources().getDimensionPixelSize(2131230944);

        adPosition = AdConfigStore.getInstance(this.context).getInt("home.app.ad.pos", 0);
        adStyle = AdConfigStore.getInstance(this.context).getInt("home.app.ad.style", 0);
        if (adStyle == 1) {
            bigAdItem = new IntHolder(15);
            bigAdView = new HomeBigAdView(this.context);
        } else {
            narrowAdItem = new IntHolder(16);
            narrowAdView = new HomeNarrowAdView(this.context);
        }
        // spacerView is always null here, so the constructor always builds the spacer with its
        // fixed resource height.
        if (spacerView == null) {
            spacerView = new View(this.context);
            spacerView.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    this.context.getResources().getDimensionPixelSize(2131230902));
            spacerView.setLayoutParams(params);
        }
        if (this.rankView == null) {
            this.rankView = new RankView(this.context);
        }
        this.rankView.setController(this.controller);
    }

    /**
     * Walks the cards in display order, inserting each missing row at the current visibleItems
     * size. Example: a first call with adPosition 0 and most visited off gives weather 0, spacer
     * 1, ad 2, rank 3, hot sites 4, news 5; a later call with most visited on inserts it at index
     * 5 and news moves to 6. notifyDataSetChanged runs only when a row was inserted or removed.
     */
    public void rebuildItems(boolean showMostVisitIfLoaded) {
        boolean changed = false;
        visibleItems.clear();

        totalHeight = 0;
        if (!items.contains(weatherHeaderItem)) {
            items.add(visibleItems.size(), weatherHeaderItem);
            changed = true;
        }
        if (weatherView != null) {
            totalHeight += weatherView.getMeasuredHeight();
        }
        visibleItems.add(weatherHeaderItem);

        if (!items.contains(spacerItem)) {
            items.add(visibleItems.size(), spacerItem);
            changed = true;
        }
        if (spacerView != null) {
            totalHeight += spacerView.getMeasuredHeight();
        }
        visibleItems.add(spacerItem);

        if (adPosition != 1) {
            changed = addAdItem(changed);
        }

        if (!items.contains(rankItem)) {
            items.add(visibleItems.size(), rankItem);
            changed = true;
        }
        if (rankView != null) {
            totalHeight += rankView.getMeasuredHeight();
        }
        visibleItems.add(rankItem);

        if (!items.contains(hotSiteItem)) {
            items.add(visibleItems.size(), hotSiteItem);
            changed = true;
        }
        // The hot-site card counts by its reported height rather than a measured one.
        totalHeight += extraHeight;
        visibleItems.add(hotSiteItem);

        if (adPosition == 1) {
            changed = addAdItem(changed);
        }

        // The most-visited row needs both the setting and the caller's flag; when either is off an
        // existing row is removed. If its view does not exist yet, the row is inserted but its
        // height is not counted.
        if (BrowserSettings.getInstance().showMostVisitCard && showMostVisitIfLoaded) {
            if (!items.contains(mostVisitItem)) {
                items.add(visibleItems.size(), mostVisitItem);
                changed = true;
            }
            if (mostVisitView != null) {
                totalHeight += mostVisitView.getMeasuredHeight();
                visibleItems.add(mostVisitItem);
            }
        } else if (items.contains(mostVisitItem)) {
            items.remove(mostVisitItem);
            changed = true;
        }

        if (!items.contains(newsItem)) {
            items.add(visibleItems.size(), newsItem);
            changed = true;
        }
        visibleItems.add(newsItem);

        if (changed) {
            notifyDataSetChanged();
        }

        // Listeners get totalHeight minus verticalPadding, e.g. 900 − 120 = 780, and only after a
        // nonzero hot-site height has arrived.
        if (heightListeners != null && heightNotifyEnabled && totalHeight != 0) {
            for (OnHeightChangedListener listener : heightListeners) {
                listener.onHeightChanged(totalHeight - verticalPadding);
            }
        }
    }

    /**
     * Returns a holder around the single view for the row type, creating weather, spacer,
     * hot-site, news and rank views on first use; the most-visited view is used as already set,
     * and an ad or unknown type with no view yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                if (weatherView == null) {
                    this.weatherView = new WeatherView(context);
                    weatherView.setController(controller);
                }
                return new WeatherHolder(weatherView);
            case 2:
                if (spacerView == null) {
                    spacerView = new View(this.context);
                    spacerView.setBackgroundColor(Color.TRANSPARENT);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            this.context.getResources().getDimensionPixelSize(2131230902));
                    spacerView.setLayoutParams(params);
                }
                return new SpacerHolder(spacerView);
            case 3:
                if (hotSiteView == null) {
                    hotSiteView = new HomeHotSiteView(context);
                    // Registers for the hot-site height, which reaches onHeightMeasured below.
                    hotSiteView.setHotSiteInitListener(this);
                    hotSiteView.updateLayout();
                }
                return new HotSiteHolder(hotSiteView);
            case 4:
                return new MostVisitHolder(mostVisitView);
            case 15:
                if (bigAdView != null) {
                    return new BigAdHolder(bigAdView);
                }
                break;
            case 16:
                if (narrowAdView != null) {
                    return new NarrowAdHolder(narrowAdView);
                }
                break;
            case 20:
                if (newsCenterView == null) {
                    newsCenterView = new NewsCenterLayout(context);
                    newsCenterView.setHomeRecycleViewAdapter(this);
                }
                return new NewsCenterHolder(newsCenterView);
            case 21:
                if (rankView == null) {
                    rankView = new RankView(context);
                }
                return new RankHolder(rankView);
            default:
                break;
        }
        return null;
    }

    /**
     * Collapses the news center to 0 with no controller, or when the controller reports it
     * disabled and no categories are loaded; otherwise fills the screen below the header. Example:
     * screen 1920, header dimensions totalling 200, status bar 72 (skipped in fullscreen), last
     * dimension 144 gives 1504. The float result is truncated and kept in adHeight. newsCenterView
     * must already exist.
     */
    public void updateNewsCenterHeight() {
        if (controller == null) {
            setNewsCenterHeight(0);
            return;
        }
        if (!this.controller.isNewsCenterEnabled() && !(this.newsCenterView.newsCenterView != null && this.newsCenterView.newsCenterView.categories != null && !this.newsCenterView.newsCenterView.categories.isEmpty())) {
            setNewsCenterHeight(0);
        } else {
            adHeight = (int) (ToastUtils.getScreenHeight(context) - (context.getResources().getDimension(2131230903) + context.getResources().getDimension(2131230944)) - (!BrowserSettings.getInstance().fullscreenMode ? ToastUtils.getStatusBarHeight(context) : 0) - context.getResources().getDimension(2131230816));
            setNewsCenterHeight(adHeight);
        }
    }

    private void setNewsCenterHeight(int height) {
        ViewGroup.LayoutParams linearParam = newsCenterView.getNewsCenterLayoutParams();
        linearParam.height = height;
        newsCenterView.setNewsCenterLayoutParams(linearParam);
    }

    /**
     * Returns true if changed was already true or the ad row had to be inserted. The constructor
     * creates the item matching adStyle, so exactly one branch runs and adds that ad view's
     * measured height.
     */
    private boolean addAdItem(boolean changed) {
        if (adStyle == 1 && bigAdItem != null) {
            if (!items.contains(bigAdItem)) {
                items.add(visibleItems.size(), bigAdItem);
                changed = true;
            }
            visibleItems.add(bigAdItem);
            totalHeight += bigAdView.getMeasuredHeight();
        } else if (adStyle != 1 && narrowAdItem != null) {
            if (!items.contains(narrowAdItem)) {
                items.add(visibleItems.size(), narrowAdItem);
                changed = true;
            }
            visibleItems.add(narrowAdItem);
            totalHeight += narrowAdView.getMeasuredHeight();
        }
        return changed;
    }

    /**
     * Marks the big ad's pager attached and, when a page waits to be shown, adds it to the pager's
     * views, refreshes the pager adapter, shows it and posts a scroll 600 ms later; clearing
     * needShowAd stops a later attach adding it again.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder instanceof BigAdHolder) {
            BigAdHolder bigAdHolder = (BigAdHolder) holder;
            if (bigAdHolder.adView != null) {
                HomeBigAdView adView = bigAdHolder.adView;
                if (adView.pageAdView != null) {
                    HomeBigPageAdView pageAdView = adView.pageAdView;
                    pageAdView.isAttached = true;
                    // Show an ad page that finished loading while the view was detached
                    if (pageAdView.firstAdView != null && pageAdView.needShowAd && pageAdView.adLoaded) {
                        if (!pageAdView.views.contains(pageAdView.firstAdView)) {
                            if (pageAdView.firstAdView.getNativeAd() != null) {
                                pageAdView.views.add(pageAdView.firstAdView);
                                pageAdView.adapter.views = pageAdView.views;
                                pageAdView.adapter.notifyDataSetChanged();
                                pageAdView.firstAdView.setVisibility(View.VISIBLE);
                                pageAdView.viewPager.postDelayed(new HomeBigPageAdScroller(pageAdView), 600L);
                                pageAdView.needShowAd = false;
                                pageAdView.adLoaded = false;
                            }
                            return;
                        }
                    } else if (pageAdView.secondAdView != null && pageAdView.needShowAd && pageAdView.secondAdView.getNativeAd() != null) {
                        pageAdView.views.add(pageAdView.secondAdView);
                        pageAdView.adapter.views = pageAdView.views;
                        pageAdView.adapter.notifyDataSetChanged();
                        pageAdView.secondAdView.setVisibility(View.VISIBLE);
                        pageAdView.viewPager.postDelayed(new HomeBigPageAdScroller(pageAdView), 600L);
                        pageAdView.needShowAd = false;
                    }
                }
            }
        }
    }

    /**
     * Clears the flag the attach hook sets, so the big ad's pager can tell it is off screen.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder instanceof BigAdHolder) {
            BigAdHolder bigAdHolder = (BigAdHolder) holder;
            if (bigAdHolder.adView != null) {
                HomeBigAdView adView = bigAdHolder.adView;
                if (adView.pageAdView != null) {
                    adView.pageAdView.isAttached = false;
                }
            }
        }
    }

    /**
     * The row's value is its view type; positions past the list or null rows give type 0, which
     * onCreateViewHolder has no case for.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && position < items.size() && items.get(position) != null) {
            return items.get(position).value;
        }
        return 0;
    }

    /**
     * Nothing to bind: each holder wraps the one shared view for its type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Called by the hot-site view; a zero height keeps the old extraHeight but still rebuilds.
     * mostVisitView must be set whenever hotSiteView is, since hasData() is then called on it.
     */
    @Override
    public void onHeightMeasured(int height) {
        if (height != 0) {
            heightNotifyEnabled = true;
            extraHeight = height;
        }
        rebuildItems(hotSiteView != null && mostVisitView.hasData() ? true : false);
    }

    static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    static final class WeatherHolder extends RecyclerView.ViewHolder {
        public WeatherHolder(View itemView) {
            super(itemView);
        }
    }

    static final class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View itemView) {
            super(itemView);
        }
    }

    static final class HotSiteHolder extends RecyclerView.ViewHolder {
        public HotSiteHolder(View itemView) {
            super(itemView);
        }
    }

    static final class MostVisitHolder extends RecyclerView.ViewHolder {
        public MostVisitHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the item view cast to HomeBigAdView so the attach and detach hooks can reach its
     * pageAdView; the view must be of that type.
     */
    static final class BigAdHolder extends BaseHolder {
        HomeBigAdView adView;

        public BigAdHolder(View itemView) {
            super(itemView);
            this.adView = (HomeBigAdView) itemView;
        }
    }

    static final class NarrowAdHolder extends RecyclerView.ViewHolder {
        public NarrowAdHolder(View itemView) {
            super(itemView);
        }
    }

    static final class NewsCenterHolder extends RecyclerView.ViewHolder {
        public NewsCenterHolder(View itemView) {
            super(itemView);
        }
    }

    static final class RankHolder extends RecyclerView.ViewHolder {

        public RankHolder(View itemView) {
            super(itemView);
        }
    }

    public interface PlaceholderListener {
    }

}
