/*
 * Builds the browser home page as a vertical list. The constructor creates the adapter and its row
 * views up front and keeps references, so callers reach weather, hot sites, most-visited sites,
 * ads and the news center directly. Data from HistoryManager and other callbacks is routed through
 * uiHandler so it is applied on the thread that created the view. On layout, scroll and show, the
 * search bar's position is recomputed and reported to the registered PositionCallback along with
 * the weather height and news-center position. Attaching registers with HistoryManager; detaching
 * unregisters, cancels pending work and releases the ad views.
 */
package com.selvivo.browser.newsfeed.twitterfeed.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvivo.browser.ad.HomeBigAdView;
import com.selvivo.browser.ad.HomeBigPageAdView;
import com.selvivo.browser.ad.HomeMainBookingView;
import com.selvivo.browser.ad.HomeNarrowAdView;
import com.selvivo.browser.homepage.HomeHotSiteView;
import com.selvivo.browser.homepage.HomeMostVisitView;
import com.selvivo.browser.homepage_v2.manager.SmoothScrollLayoutManager;
import com.selvivo.browser.homepage_v2.view.HomePageRecyclerView;
import com.selvivo.browser.weather.WeatherView;
import com.selvivo.browser.weather.WeatherViewQuizInfoListener;
import com.selvivo.millionaire.view.RankView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.BrowserHomeController;
import unnamed.BrowserSettings;
import unnamed.FeedListListener;
import unnamed.HistoryManager;
import unnamed.HotSizeItem;
import unnamed.HomeRecyclerAdapter;
import unnamed.MostVisitItem;
import unnamed.NativeAdManager;
import unnamed.BrowserUiListener;
import unnamed.NewsCenterGlobalConfig;
import unnamed.NewsCenterLayout;
import unnamed.PositionCallback;
import unnamed.ResultCallback;

public class HomePageView extends FrameLayout implements ResultCallback<ArrayList<MostVisitItem>>, FeedListListener, HomeRecyclerAdapter.OnHeightChangedListener {
    /**
     * Sum of two dimension resources. It is added to titleShowRange to get the Y below which the
     * news center snaps into place when scrolling stops.
     */
    private int scrollSpacing;
    public HomeHotSiteView hotSiteView;
    public HomeMostVisitView mostVisitView;
    public HomeNarrowAdView narrowAdView;
    public HomeBigAdView bigAdView;
    public WeatherView weatherView;
    public RankView rankView;
    public HomeRecyclerAdapter adapter;
    public HomePageRecyclerView recyclerView;
    private SmoothScrollLayoutManager layoutManager;
    public Context context;
    public BrowserUiListener controller;
    public NewsCenterLayout mainBookingView;
    private PositionCallback scrollCallback;
    public View searchBarView;
    /**
     * The search bar's top on screen, less the status bar height unless in fullscreen mode; zero
     * or less means it has scrolled to or past the top.
     */
    private int homeSearchBarTop;
    private boolean resumed;
    public boolean initialized;
    public boolean needsRefresh;
    public boolean isFullScreen;
    private boolean hasNewsItems;
    /**
     * Starts as the NewsCenterGlobalConfig distance in pixels and can be lowered by
     * onHeightChanged.
     */
    public int titleShowRange;
    /**
     * Running sum of vertical scroll deltas since the view was created.
     */
    public int scrollOffset;
    public boolean isLoaded;
    boolean isScrollable;
    /**
     * Last clipTopInset value pushed to the adapter, so row 0 is redrawn only when it flips.
     */
    private boolean lastTopState;
    @SuppressLint({"HandlerLeak"})
    public Handler uiHandler;
    private RecyclerView.OnScrollListener recyclerScrollListener;

    public HomePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resumed = false;
        this.initialized = false;
        this.needsRefresh = false;
        this.hasNewsItems = false;
        this.scrollOffset = 0;
        this.isLoaded = false;
        this.lastTopState = false;
        // Bound to the thread that runs the constructor; messages are handled in dispatchMessage
        // itself.
        this.uiHandler = new Handler() {
            @Override
            public final void dispatchMessage(Message message) {
                boolean hasItems = false;
                List list;
                switch (message.what) {
                    // Carries a hot-site list in obj and its source in arg1, both passed straight
                    // to the hot-site view.
                    case 4096:
                        list = (List) message.obj;
                        if (HomePageView.this.hotSiteView != null) {
                            HomePageView.this.hotSiteView.updateData(list, message.arg1);
                            return;
                        }
                        return;
                    // hasNewsItems becomes true only for a non-null, non-empty list (three items
                    // gives true, an empty list false), and the adapter rebuilds its rows from it.
                    // Without a most-visit view nothing changes.
                    case 4099:
                        if (HomePageView.this.mostVisitView != null) {
                            HomePageView.this.mostVisitView.updateData((ArrayList) message.obj, true);
                            HomePageView homePageView = HomePageView.this;
                            if (!(message.obj == null || ((ArrayList) message.obj).size() <= 0)) {
                                hasItems = true;
                            }
                            homePageView.hasNewsItems = hasItems;
                            HomePageView.this.adapter.rebuildItems(homePageView.hasNewsItems);
                            return;
                        }
                        return;
                    // Scrolls instantly to the last row; posted by refreshContent.
                    case 4100:
                        HomePageView.this.recyclerView.scrollToPosition(HomePageView.this.adapter.getItemCount() - 1);
                        return;
                    default:
                        return;
                }
            }
        };
        this.recyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                HomePageView.this.scrollOffset = HomePageView.this.scrollOffset + dy;
                // The search bar position is recomputed on scroll only when a scroll callback is
                // registered.
                if (HomePageView.this.scrollCallback != null) {
                    HomePageView.this.getEmptySearchBarYOnScreen();
                }
            }

            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling reaches state 0 with the last row visible and the news center
                // high enough, the list eases onto the last row. With titleShowRange 120 and
                // scrollSpacing 60, a news center at Y 150 is under 180, so it snaps.
                if (newState == 0 && HomePageView.this.isLastItemVisible() && HomePageView.this.mainBookingView.getY() < ((float) (HomePageView.this.titleShowRange + HomePageView.this.scrollSpacing))) {
                    HomePageView.this.layoutManager.smoothScrollToPosition(HomePageView.this.recyclerView, null, HomePageView.this.adapter.getItemCount() - 1);
                }
            }
        };
        this.context = context;
        // Converted from dip to pixels once here; onHeightChanged may lower it later.
        this.titleShowRange = DisplayUtils.dipToPx(this.context, NewsCenterGlobalConfig.getInstance(this.context).getTapsShowDistance());
        initSpacing();
        LayoutInflater.from(this.context).inflate(2130968733, this, true);
        this.recyclerView = (HomePageRecyclerView) findViewById(2131297669);
        this.adapter = new HomeRecyclerAdapter(this.context);
        // Lets the adapter report row height changes to onHeightChanged.
        this.adapter.heightListeners.add(this);
        this.adapter.contentController = this;
        this.layoutManager = new SmoothScrollLayoutManager(this.context, 1, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // With no item animator, row rebuilds and item changes redraw without animation.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.addOnScrollListener(this.recyclerScrollListener);
        // The rows' views are made up front, so this view and the controller reach them before the
        // list's first layout; the most-visit row is added only once its view exists.
        this.weatherView = (WeatherView) this.adapter.onCreateViewHolder(this.recyclerView, 1).itemView;
        this.hotSiteView = (HomeHotSiteView) this.adapter.onCreateViewHolder(this.recyclerView, 3).itemView;
        this.mainBookingView = (NewsCenterLayout) this.adapter.onCreateViewHolder(this.recyclerView, 20).itemView;
        // The same most-visit view is stored on both this view and the adapter, so both refer to
        // one object.
        this.mostVisitView = this.adapter.mostVisitView = new HomeMostVisitView(this.context);
        this.mostVisitView.setHomeController(this);
        // These are read once from the adapter; if the adapter later replaces one, this view keeps
        // the old object.
        this.rankView = this.adapter.rankView;
        this.narrowAdView = this.adapter.narrowAdView;
        this.bigAdView = this.adapter.bigAdView;
        this.searchBarView = this.adapter.spacerView;
        HistoryManager historyManager = HistoryManager.getInstance(this.context);
        if (historyManager.handler != null) {
            historyManager.handler.sendEmptyMessage(1000);
        }
    }

    public int getTitleShowRange() {
        return this.titleShowRange;
    }

    public void setVoiceSupport(boolean isSupport) {
    }

    public void setHomePageViewScrollListener(PositionCallback callback) {
        this.scrollCallback = callback;
    }

    private void initSpacing() {
        // Recomputed on each refreshContent so the snap threshold follows the current resources.
        this.scrollSpacing = getResources().getDimensionPixelSize(2131230903) + getResources().getDimensionPixelSize(2131230944);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateSearchBarPosition();
    }

    /**
     * Derives homeSearchBarTop from the spacer view's screen Y. Y 150 with a 60 px status bar
     * gives 90, so clipTopInset is false; Y 40 gives -20 and clipTopInset turns true. With no
     * spacer view the location stays 0, so the top is 0 or negative.
     */
    private void updateSearchBarPosition() {
        int weatherHeight = 0;
        int bookingViewY = -1;
        int[] location = new int[2];
        if (this.weatherView != null) {
            weatherHeight = this.weatherView.getHeight();
        }
        if (this.searchBarView != null) {
            this.searchBarView.getLocationOnScreen(location);
        }
        if (BrowserSettings.getInstance().fullscreenMode) {
            this.homeSearchBarTop = location[1];
        } else {
            this.homeSearchBarTop = location[1] - BrowserHomeController.statusBarHeight;
        }
        if (this.homeSearchBarTop > 0) {
            this.recyclerView.clipTopInset = false;
        } else {
            this.recyclerView.clipTopInset = true;
        }
        // Row 0 is redrawn only when clipTopInset changes, not on every layout or scroll.
        if (this.lastTopState != this.recyclerView.clipTopInset) {
            this.adapter.notifyItemChanged(0);
            this.lastTopState = this.recyclerView.clipTopInset;
        }
        if (this.scrollCallback != null) {
            // The news-center Y is reported only while the last row is visible; otherwise the
            // callback gets -1.
            if (!(this.layoutManager.findLastVisibleItemPosition() == this.adapter.getItemCount() + -1) || this.mainBookingView == null) {
                bookingViewY = -1;
            } else {
                bookingViewY = (int) this.mainBookingView.getY();
            }
            this.scrollCallback.onDimensionsChanged(this.homeSearchBarTop, weatherHeight, bookingViewY);
        }
    }

    /**
     * True when the last adapter position is the last visible one, as with 8 rows and a last
     * visible index of 7.
     */
    public final boolean isLastItemVisible() {
        return this.layoutManager.findLastVisibleItemPosition() == this.adapter.getItemCount() + -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HistoryManager historyManager = HistoryManager.getInstance(this.context);
        // The shared listener list is created lazily; each attach adds this view again, and each
        // detach removes one copy.
        if (historyManager.listeners == null) {
            historyManager.listeners = new ArrayList<>(1);
        }
        historyManager.listeners.add(this);
        HistoryManager.getInstance(this.context).refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending hot-site, most-visit and scroll messages so none run after the view leaves
        // the window.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        HistoryManager historyManager = HistoryManager.getInstance(this.context);
        if (!(historyManager.listeners == null || historyManager.listeners.isEmpty())) {
            // The loop breaks right after removing, so the for-each iterator is not used again on
            // the modified list.
            for (FeedListListener feedListListener : historyManager.listeners) {
                if (feedListListener == this) {
                    historyManager.listeners.remove(feedListListener);
                    break;
                }
            }
        }
        historyManager = HistoryManager.getInstance(this.context);
        // Once no listener remains, HistoryManager's queued messages are cancelled and its shared
        // instance is dropped.
        if (historyManager.listeners == null || historyManager.listeners.isEmpty()) {
            if (historyManager.handler != null) {
                historyManager.handler.removeMessages(1000);
            }
            if (historyManager.workHandler != null) {
                historyManager.workHandler.removeMessages(2);
            }
            HistoryManager.instance = null;
        }
        if (this.bigAdView != null) {
            HomeBigAdView homeBigAdView = this.bigAdView;
            // Type 1 releases both page ad views, marks the page as shown, and unlinks the booking
            // view's controller and callback. Type 0 releases the native ad manager for the normal
            // ad's context.
            if (homeBigAdView.adType == 1) {
                if (homeBigAdView.pageAdView != null) {
                    HomeBigPageAdView homeBigPageAdView = homeBigAdView.pageAdView;
                    homeBigPageAdView.isShown = true;
                    if (homeBigPageAdView.firstAdView != null) {
                        homeBigPageAdView.firstAdView.release();
                    }
                    if (homeBigPageAdView.secondAdView != null) {
                        homeBigPageAdView.secondAdView.release();
                    }
                    if (homeBigPageAdView.bookingView != null) {
                        HomeMainBookingView homeMainBookingView = homeBigPageAdView.bookingView;
                        if (homeMainBookingView.uiController != null) {
                            homeMainBookingView.uiController = null;
                        }
                        if (homeMainBookingView.callBack != null) {
                            homeMainBookingView.callBack = null;
                        }
                    }
                }
            } else if (homeBigAdView.adType == 0 && homeBigAdView.normalAdView != null) {
                NativeAdManager.getInstance(homeBigAdView.normalAdView.context).release();
            }
        }
        if (this.narrowAdView != null) {
            NativeAdManager.getInstance(this.narrowAdView.context).release();
        }
    }

    @Override
    public final void onResult(ArrayList<MostVisitItem> list) {
        // The list is handed to uiHandler as a 4099 message, so it is applied on the view's thread
        // whatever thread delivers it.
        if (this.uiHandler != null) {
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(4099, list));
        }
    }

    @Override
    public final void onItemsChangedWithFlag(List<HotSizeItem> list, int source, boolean isFullSync) {
        // A full sync updates the hot-site view at once on the caller's thread; otherwise the list
        // and source go through uiHandler as a 4096 message.
        if (isFullSync) {
            if (this.hotSiteView != null) {
                this.hotSiteView.updateData(list, source);
            }
        } else {
            Message message = Message.obtain(this.uiHandler);
            message.what = 4096;
            message.obj = list;
            message.arg1 = source;
            message.sendToTarget();
        }
    }

    @Override
    public final void onItemsChanged(List<HotSizeItem> list, int source) {
        if (this.hotSiteView != null) {
            HomeHotSiteView homeHotSiteView = this.hotSiteView;
            // Merges the list into the hot-site data manager, shows the merged items, then posts
            // message 101 to the hot-site handler after 10 ms.
            homeHotSiteView.dataManager.updateItems(list, source);
            homeHotSiteView.adapter.setData(homeHotSiteView.dataManager.mergedItems, true, 1);
            homeHotSiteView.adapter.notifyDataSetChanged();
            homeHotSiteView.handler.sendEmptyMessageDelayed(101, 10L);
        }
    }

    public void setController(BrowserUiListener controller) {
        this.controller = controller;
        // Hands the controller to the adapter and to each of its child views that exists. The
        // weather view is skipped when the controller is null; the others receive it either way.
        if (this.adapter != null) {
            HomeRecyclerAdapter homeRecyclerAdapter = this.adapter;
            BrowserUiListener navigationListener = this.controller;
            homeRecyclerAdapter.controller = navigationListener;
            if (homeRecyclerAdapter.weatherView != null && navigationListener != null) {
                homeRecyclerAdapter.weatherView.setController(navigationListener);
            }
            if (homeRecyclerAdapter.rankView != null) {
                homeRecyclerAdapter.rankView.setController(navigationListener);
            }
            if (homeRecyclerAdapter.hotSiteView != null) {
                homeRecyclerAdapter.hotSiteView.setController(navigationListener);
            }
            if (homeRecyclerAdapter.bigAdView != null) {
                homeRecyclerAdapter.bigAdView.setIUiControllerListener(navigationListener);
            }
            if (homeRecyclerAdapter.newsCenterView != null) {
                homeRecyclerAdapter.newsCenterView.setController(navigationListener);
            }
            if (homeRecyclerAdapter.mostVisitView != null) {
                homeRecyclerAdapter.mostVisitView.setController(navigationListener);
            }
        }
        // The recycler view gets the tab manager, and the adapter as card controller, only when a
        // tab manager exists.
        if (this.recyclerView != null && this.controller.getTabManager() != null) {
            this.recyclerView.tabController = this.controller.getTabManager();
            this.recyclerView.cardController = this.adapter;
        }
    }

    public void setFullScreenView(View videoProgressView) {
        if (this.hotSiteView != null) {
            this.hotSiteView.setFullScreenView(videoProgressView);
        }
        if (this.mostVisitView != null) {
            this.mostVisitView.setFullScreenView(videoProgressView);
        }
    }

    /**
     * The first call only refreshes the hot-site adapter; later calls first rebuild rows from
     * whether the most-visit view has data. Every call then refreshes weather, loads the booking
     * banner, recomputes the search bar and reloads most-visited data. It finally rebuilds rows
     * with true whenever a most-visit view exists.
     */
    public final void onShow() {
        boolean hasDataVisited = false;
        this.needsRefresh = false;
        if (this.resumed) {
            boolean hasData;
            if (this.mostVisitView != null) {
                hasData = this.mostVisitView.hasData();
            } else {
                hasData = false;
            }
            this.hasNewsItems = hasData;
            this.adapter.rebuildItems(this.hasNewsItems);
        } else if (this.hotSiteView != null) {
            HomeHotSiteView homeHotSiteView = this.hotSiteView;
            if (homeHotSiteView.adapter != null) {
                homeHotSiteView.adapter.notifyDataSetChanged();
                homeHotSiteView.handler.sendEmptyMessageDelayed(101, 10L);
            }
        }
        this.resumed = true;
        if (this.weatherView != null) {
            WeatherView weatherView = this.weatherView;
            weatherView.refreshWeatherInfo();
            weatherView.setVisibility(View.VISIBLE);
            // Weather is fetched at most once per 1000 ms: a call 400 ms after the last fetch only
            // refreshes the shown info.
            if (System.currentTimeMillis() - weatherView.lastUpdateTime >= 1000) {
                weatherView.lastUpdateTime = System.currentTimeMillis();
                weatherView.dataManager.fetchHomePage(new WeatherViewQuizInfoListener(weatherView));
            }
        }
        if (this.adapter != null) {
            HomeRecyclerAdapter homeRecyclerAdapter = this.adapter;
            homeRecyclerAdapter.initialized = true;
            if (homeRecyclerAdapter.bigAdView != null) {
                HomeBigAdView homeBigAdView = homeRecyclerAdapter.bigAdView;
                if (homeBigAdView.pageAdView != null) {
                    HomeBigPageAdView homeBigPageAdView = homeBigAdView.pageAdView;
                    if (homeBigPageAdView.bookingView != null) {
                        homeBigPageAdView.bookingView.loadBanner();
                    }
                }
            }
        }
        updateSearchBarPosition();
        if (this.mostVisitView != null) {
            this.mostVisitView.loadData();
        }
        if (this.mainBookingView != null) {
            this.adapter.updateNewsCenterHeight();
        }
        if (this.mostVisitView != null) {
            hasDataVisited = true;
        }
        this.adapter.rebuildItems(hasDataVisited);
    }

    public List<HotSizeItem> getHomeHotSizeListData() {
        if (this.hotSiteView != null) {
            return this.hotSiteView.getHomeHotSizeListData();
        }
        return null;
    }

    public int getHomeSearchBarTop() {
        return this.homeSearchBarTop;
    }

    public final void refreshContent(boolean isWideScreen) {
        initSpacing();
        WindowManager mWindowManager = (WindowManager) this.context.getSystemService("window");
        // Everything below is skipped when no WindowManager is returned.
        if (mWindowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            if (this.rankView != null) {
                this.rankView.handler.sendEmptyMessageDelayed(1, 200);
            }
            if (this.hotSiteView != null) {
                this.hotSiteView.updateLayout();
            }
            if (this.mostVisitView != null) {
                this.mostVisitView.setCompact(isWideScreen);
            }
            if (this.mainBookingView != null) {
                this.adapter.updateNewsCenterHeight();
                // When the current tab's newsMode is 1, the list jumps to its last row 100 ms
                // later through message 4100.
                if (this.controller != null && this.controller.getTabManager().currentTab.newsMode == 1) {
                    this.uiHandler.sendEmptyMessageDelayed(4100, 100);
                }
            }
        }
    }

    /**
     * Replaces the stored field but adds the listener alongside the one from the constructor,
     * which stays attached to the recycler view.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.recyclerScrollListener = listener;
        if (listener != null && this.recyclerView != null) {
            this.recyclerView.addOnScrollListener(listener);
        }
    }

    /**
     * Only recomputes and reports the search bar position; no value is returned.
     */
    public void getEmptySearchBarYOnScreen() {
        updateSearchBarPosition();
    }

    public RecyclerView getHomePageRecycleView() {
        return this.recyclerView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSearchBarPosition();
    }

    public HomeRecyclerAdapter getHomePageAdapter() {
        return this.adapter;
    }

    /**
     * Follows the height down while it stays within both the current range and the configured
     * distance, and resets to the configured distance otherwise. With 200 configured, 150 gives
     * 150, then 180 resets to 200, and -20 gives 0 after the clamp.
     */
    @Override
    public final void onHeightChanged(int height) {
        if (height <= this.titleShowRange && height <= DisplayUtils.dipToPx(this.context, NewsCenterGlobalConfig.getInstance(this.context).getTapsShowDistance())) {
            this.titleShowRange = height;
        } else {
            this.titleShowRange = DisplayUtils.dipToPx(this.context, NewsCenterGlobalConfig.getInstance(this.context).getTapsShowDistance());
        }
        if (this.titleShowRange < 0) {
            this.titleShowRange = 0;
        }
    }

    /**
     * Applies the same alpha to the two ad views, the most-visit view and the hot-site view,
     * skipping any that are null.
     */
    public void setHeaderViewAlpha(float alpha) {
        if (this.bigAdView != null) {
            this.bigAdView.setAlpha(alpha);
        }
        if (this.narrowAdView != null) {
            this.narrowAdView.setAlpha(alpha);
        }
        if (this.mostVisitView != null) {
            this.mostVisitView.setAlpha(alpha);
        }
        if (this.hotSiteView != null) {
            this.hotSiteView.setAlpha(alpha);
        }
    }
}
