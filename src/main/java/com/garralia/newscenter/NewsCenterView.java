/*
 * Shows news categories as tabbed pages. It asks NewsDataManager for the category list, then
 * builds or updates a ViewCache adapter and binds it to the view pager and tab strip. A result or
 * error that arrives within one second of a refresh is sent through MainHandler and applied later
 * by the same steps. updateState keeps the display flags in fields and pushes them to the adapter,
 * every cached page and the status views. Tapping the error view retries the load, and page
 * changes after the first are logged as analytics events.
 */
package com.garralia.newscenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garralia.newscenter.view.DefaultLoadingView;
import com.garralia.newscenter.view.NewsCenterErrorView;
import com.garralia.newscenter.widget.NewsCenterViewPager;
import com.garralia.newscenter.widget.PagerSlidingTabStrip;
import com.garralia.newscenter.widget.ProgressWheel;
import com.content.incubator.news.requests.bean.Catesbean;
import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.content.incubator.news.requests.bean.NewsListBaseBean;
import com.content.incubator.news.requests.bean.NewsVideoBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AppResourceIds;
import unnamed.CachedView;
import unnamed.ChannelItem;
import unnamed.FontSizeHelper;
import unnamed.HomeNewsPreferences;
import unnamed.NewsCenterListener;
import unnamed.NewsCenterRequest;
import unnamed.NewsDataManager;
import unnamed.NewsRequest;
import unnamed.ViewCache;

public class NewsCenterView extends FrameLayout {
    /**
     * Created on the first successful category load and reused afterwards, with only its category
     * list replaced.
     */
    public ViewCache adapter;
    public List<Catesbean> categories;
    public NewsCenterViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public int currentPosition;
    /**
     * True until the first onPageSelected call, which only records the position and logs nothing.
     */
    private boolean firstSelection;
    /**
     * -1 means no page has been selected yet.
     */
    private int lastPosition;
    private Context context;
    private boolean showEmpty;
    private boolean loggedIn;
    private int loadingStyle;
    private boolean networkAvailable;
    private boolean darkMode;
    /**
     * Set to the current time when a refresh starts and to 0 otherwise. A load without refresh
     * therefore always measures a delta far above one second and is applied at once.
     */
    private long requestStartTime;
    public NewsCenterErrorView errorView;
    public DefaultLoadingView loadingView;
    public ProgressWheel progressWheel;
    public NewsCenterListener categoryListener;
    private FontSizeHelper fontSizeHelper;
    /**
     * Records whether the current load is a refresh; onError copies it into refreshing.
     */
    private boolean requestingCategories;
    private NewsDataManager requestManager;
    public boolean refreshing;
    private NewsRequestCallback callback;
    /**
     * Carries the deferred success (what 2) and failure (what 1) messages back to the thread that
     * created this view.
     */
    private MainHandler handler;
    /**
     * Stays null unless the context is an Activity; the adapter is built from its fragment
     * manager.
     */
    private Activity activity;

    public NewsCenterView(Context context) {
        super(context);
        this.firstSelection = true;
        this.lastPosition = -1;
        init(context);
    }

    public NewsCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.firstSelection = true;
        this.lastPosition = -1;
        init(context);
    }

    public void setNewsRequestCallback(NewsRequestCallback callback) {
        this.callback = callback;
    }

    private void init(Context context) {
        this.context = context;
        this.handler = new MainHandler(this);
        if (this.context instanceof Activity) {
            this.activity = (Activity) this.context;
        }
        LayoutInflater.from(this.context).inflate(AppResourceIds.Layouts.news_center_layout, this);
        this.errorView = (NewsCenterErrorView) this.findViewById(AppResourceIds.Ids.empty_view);
        this.loadingView = (DefaultLoadingView) this.findViewById(AppResourceIds.Ids.loading_view);
        this.progressWheel = (ProgressWheel) this.findViewById(AppResourceIds.Ids.load_progress_bar);
        this.tabStrip = (PagerSlidingTabStrip) this.findViewById(AppResourceIds.Ids.tab);
        // All status views start hidden; only the retry click or a load result changes them.
        this.progressWheel.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        // Retrying swaps the error view for the loading views and reloads without a refresh. The
        // cache is kept, and the result is applied without the one-second wait.
        this.errorView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                NewsCenterView.this.errorView.setVisibility(View.GONE);
                NewsCenterView.this.loadingView.setVisibility(View.VISIBLE);
                NewsCenterView.this.progressWheel.setVisibility(View.VISIBLE);
                NewsCenterView.this.loadCategories(false);
            }
        });
        this.viewPager = (NewsCenterViewPager) findViewById(AppResourceIds.Ids.viewpager);
        // The pager asks this callback whether to intercept scrolling; with no owner callback set
        // it answers false.
        this.viewPager.setCallback(new NewsCenterViewPager.InterceptCallback() {
            @Override
            public final boolean validateGestureDetector() {
                if (NewsCenterView.this.callback != null) {
                    return NewsCenterView.this.callback.interceptScroll();
                } else {
                    return false;
                }
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                NewsCenterView.this.currentPosition = position;
                // E.g. the first call with 0 only sets lastPosition to 0; selecting page 2
                // afterwards logs from "0" to "2", and reselecting the same page logs nothing.
                if (!NewsCenterView.this.firstSelection && NewsCenterView.this.currentPosition != NewsCenterView.this.lastPosition) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "news_tab");
                    bundle.putString("from_position_s", NewsCenterView.this.lastPosition + "");
                    bundle.putString("to_position_s", String.valueOf(position));
                    Analytics.getInstance("default").logEvent(67241077, bundle);
                }

                NewsCenterView.this.firstSelection = false;
                NewsCenterView.this.lastPosition = position;
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A refresh first zeroes the stored request time, clears the channel cache and refreshes the
     * channel. Either way the result comes back through the listener below, where only
     * onCategoriesLoaded and onError act.
     */
    public final void loadCategories(final boolean refresh) {
        NewsRequest request = new NewsCenterRequest(context);
        request.isLoaded = true;
        if (requestManager == null) {
            requestManager = new NewsDataManager(context);
        }
        if (refresh) {
            HomeNewsPreferences.getInstance(context).writeLong("news_centerlang_request_time", 0L);
            this.requestStartTime = System.currentTimeMillis();
            requestManager.clearChannelCache(request);
            requestManager.refreshChannel(request);
            requestingCategories = true;
        } else {
            requestStartTime = 0L;
            requestingCategories = false;
        }

        requestManager.loadLanguages(request, new NewsDataManager.NewsDataListener() {
            @Override
            public final void onLanguageEmpty() {
            }

            @Override
            public final void onLanguagesLoaded(List<NewsLanguageBean> languages, List<ChannelItem> topNewsLists) {
            }
            @Override
            public final void onCategoriesLoaded(List<Catesbean> categorieList) {
                // The loading state stays visible for at least one second after a refresh
                long delta = System.currentTimeMillis() - requestStartTime;
                if (delta > 1000L) {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    progressWheel.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    categories = categorieList;
                    // Needs activity to be non-null, so this path requires the view to have been
                    // built with an Activity context.
                    if (adapter == null) {
                        adapter = new ViewCache(activity.getFragmentManager(), categories);
                    } else {
                        adapter.categories = categories;
                    }
                    adapter.listener = categoryListener;
                    adapter.fontSizeHelper = fontSizeHelper;
                    // Runs before setAdapter so the adapter already carries the current flags when
                    // the pager asks it for pages.
                    updateState(networkAvailable, showEmpty, darkMode, loggedIn, loadingStyle);
                    viewPager.setAdapter(adapter);
                    viewPager.setOffscreenPageLimit(1);
                    // tabStrip is the layout's tab strip (id tab); an owner may replace it.
                    tabStrip.setViewPager(viewPager);

                    if (callback != null) {
                        callback.onDataLoaded();
                    }

                    // On refresh the pager returns to the first tab, and every cached page marked
                    // active reloads and is flagged as reloaded.
                    if (refresh) {
                        adapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(0);
                        if (adapter.cachedViews != null && adapter.cachedViews.size() > 0) {
                            for (Map.Entry<Integer, CachedView> entry : adapter.cachedViews.entrySet()) {
                                if (entry.getValue().isActive) {
                                    CachedView page = entry.getValue();
                                    page.reload();
                                    page.reloaded = true;
                                }
                            }
                        }
                    }
                } else {
                    // Removing any pending message 2 first leaves only the newest result queued.
                    // E.g. a refresh answered after 300 ms is applied 700 ms later, with arg1
                    // carrying the refresh flag as 1 or 0.
                    handler.removeMessages(2);
                    handler.sendMessageDelayed(handler.obtainMessage(2, refresh ? 1 : 0, 0, categorieList), 1000L - delta);
                }
            }

            @Override
            public final void onNewsLoaded(List<NewsListBaseBean> topList, List<NewsListBaseBean> recNewsLists, int categoryType, boolean refresh) {
            }

            @Override
            public final void onLoadEmpty() {
            }

            @Override
            public final void onVideoLoaded(List<NewsVideoBean> dataList) {
            }

            @Override
            public final void onError(String errorCode) {
                // refreshing reports whether the failed load was a refresh.
                if (requestingCategories) {
                    refreshing = true;
                } else {
                    refreshing = false;
                }
                long delta = System.currentTimeMillis() - requestStartTime;
                // An error within one second of a refresh shows the error view only after the rest
                // of that second, via message 1; later errors show it at once.
                if (delta < 1000L) {
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000L - delta);
                } else {
                    viewPager.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    progressWheel.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Stores the flags so a later load can reapply them, then forwards them to the adapter, each
     * non-null cached page and each status view. Before any adapter exists, only the fields and
     * status views are updated.
     */
    public final void updateState(boolean networkAvailable, boolean showEmpty, boolean darkMode, boolean loggedIn, int loadingStyle) {
        this.showEmpty = showEmpty;
        this.loggedIn = loggedIn;
        this.loadingStyle = loadingStyle;
        this.networkAvailable = networkAvailable;
        this.darkMode = darkMode;
        if (adapter != null) {
            adapter.showEmpty = showEmpty;
            adapter.loggedIn = loggedIn;
            adapter.loadingStyle = loadingStyle;
            adapter.networkAvailable = networkAvailable;
            adapter.darkMode = darkMode;
            if (adapter.cachedViews != null && adapter.cachedViews.size() != 0) {
                for (Integer integer : adapter.cachedViews.keySet()) {
                    CachedView newsView = adapter.cachedViews.get(integer);
                    if (newsView != null) {
                        newsView.updateState(networkAvailable, showEmpty, darkMode, loggedIn, loadingStyle);
                    }
                }
            }
        }
        if (errorView != null) {
            errorView.applyTheme(loggedIn, networkAvailable, showEmpty, darkMode);
        }
        if (loadingView != null) {
            loadingView.setAnimationState(loggedIn, showEmpty, darkMode, networkAvailable);
        }
        if (progressWheel != null) {
            progressWheel.applyTheme(loggedIn, networkAvailable, showEmpty, darkMode, loadingStyle);
        }
        if (tabStrip != null) {
            tabStrip.setDefaultThemeStyle(networkAvailable);
        }
    }

    public void setShowLoadingView(boolean showLoadingView) {
        if (adapter == null) {
            return;
        }

        if (adapter.cachedViews == null) {
            return;
        }
        // Looks pages up by the values 0 to size minus one, so only pages cached under those keys
        // receive the flag; null entries are skipped.
        for (int i = 0; i < adapter.cachedViews.entrySet().size(); i++) {
            CachedView newsView = adapter.cachedViews.get(i);
            if (newsView == null) {
                continue;
            }
            newsView.showLoadingView = showLoadingView;
        }
    }

    /**
     * Lets the owner hear when categories were shown or the error view appeared, and decide
     * whether the pager intercepts scroll gestures.
     */
    public interface NewsRequestCallback {
        void onDataLoaded();
        void onLoadFailed();

        boolean interceptScroll();
    }

    /**
     * Holds the view weakly so a queued delayed message does not keep it alive; messages arriving
     * after the view is collected are dropped.
     */
    static final class MainHandler extends Handler {
        WeakReference<NewsCenterView> viewRef;

        MainHandler(NewsCenterView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            NewsCenterView newsView = viewRef.get();
            if (newsView == null) {
                return;
            }

            // Message 1 repeats the immediate error path of onError, and message 2 the success
            // path of onCategoriesLoaded, with arg1 set to 1 for a refresh.
            switch (msg.what) {
                case 1:
                    newsView.viewPager.setVisibility(View.GONE);
                    newsView.loadingView.setVisibility(View.GONE);
                    newsView.progressWheel.setVisibility(View.GONE);
                    newsView.errorView.setVisibility(View.VISIBLE);
                    if (newsView.callback != null) {
                        newsView.callback.onLoadFailed();
                    }
                    break;
                case 2:
                    List<Catesbean> categories = (List<Catesbean>) msg.obj;
                    boolean refresh = msg.arg1 == 1;
                    // A null list is handled as a failure: the error view is shown and
                    // onLoadFailed is reported.
                    if (categories != null) {
                        newsView.errorView.setVisibility(View.GONE);
                        newsView.loadingView.setVisibility(View.GONE);
                        newsView.progressWheel.setVisibility(View.GONE);
                        newsView.viewPager.setVisibility(View.VISIBLE);
                        newsView.categories = categories;
                        if (newsView.adapter == null) {
                            newsView.adapter = new ViewCache(newsView.activity.getFragmentManager(), newsView.categories);
                        } else {
                            newsView.adapter.categories = newsView.categories;
                        }
                        newsView.adapter.listener = newsView.categoryListener;
                        newsView.adapter.fontSizeHelper = newsView.fontSizeHelper;
                        newsView.updateState(newsView.networkAvailable, newsView.showEmpty, newsView.darkMode, newsView.loggedIn, newsView.loadingStyle);
                        newsView.viewPager.setAdapter(newsView.adapter);
                        newsView.viewPager.setOffscreenPageLimit(1);
                        newsView.tabStrip.setViewPager(newsView.viewPager);

                        if (newsView.callback != null) {
                            newsView.callback.onDataLoaded();
                        }

                        if (refresh) {
                            newsView.adapter.notifyDataSetChanged();
                            newsView.viewPager.setCurrentItem(0);
                            if (newsView.adapter.cachedViews != null && newsView.adapter.cachedViews.size() > 0) {
                                for (Map.Entry<Integer, CachedView> entry : newsView.adapter.cachedViews.entrySet()) {
                                    if (entry.getValue().isActive) {
                                        CachedView page = entry.getValue();
                                        page.reload();
                                        page.reloaded = true;
                                    }
                                }
                            }
                        }
                    } else {
                        newsView.viewPager.setVisibility(View.GONE);
                        newsView.loadingView.setVisibility(View.GONE);
                        newsView.progressWheel.setVisibility(View.GONE);
                        newsView.errorView.setVisibility(View.VISIBLE);
                        if (newsView.callback != null) {
                            newsView.callback.onLoadFailed();
                        }
                    }
                    break;
            }
        }
    }
}
