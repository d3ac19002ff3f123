package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.content.incubator.news.requests.bean.Catesbean;
import com.content.incubator.news.requests.bean.ListBean;
import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.content.incubator.news.requests.bean.NewsListBaseBean;
import com.content.incubator.news.requests.bean.NewsVideoBean;
import com.garralia.newscenter.widget.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * One category page of the news center: a list of the category's news rows. The first load (or a
 * reload) shows the top stories then the news, a language card after the third row until a
 * language is chosen or the card is closed, and a load-more row that fetches the next page when
 * scrolled into view. A reload that was asked for shows a toast row with the number of stories
 * for two seconds. Stories already on the page are not added again; a next page without new ones
 * ends loading more.
 */
public final class CachedView extends FrameLayout implements NewsDataManager.NewsDataListener,
        NewsFeedAdapter.OnLanguageCardListener {
    static final int LANGUAGE_CARD_ROW = 3;
    /** Closing the language card hides it on every page for the life of the process. */
    static boolean languageCardClosed;

    public boolean isActive;
    public boolean reloaded;
    public boolean showLoadingView = true;
    public NewsCenterListener listener;
    final Catesbean category;
    final NewsFeedAdapter adapter;
    public final RecyclerView list;
    final ProgressWheel progress;
    final View errorView;
    private NewsDataManager manager;
    boolean loading;
    private int requestedPage;
    /** The refresh progress row put on top of the page while it reloads; made once. */
    NewsFeedItem placeholderItem;
    private boolean hasMore = true;
    private boolean loaded;

    public CachedView(Context context, Catesbean category) {
        super(context);
        this.category = category;
        LayoutInflater.from(context).inflate(AppResourceIds.Layouts.fragment_recycleview_layout, this);
        list = (RecyclerView) findViewById(AppResourceIds.Ids.news_recycleview);
        progress = (ProgressWheel) findViewById(AppResourceIds.Ids.load_progress_bar);
        errorView = findViewById(AppResourceIds.Ids.news_error_view);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        adapter = new NewsFeedAdapter(context);
        adapter.category = category;
        adapter.languageCardListener = this;
        final LinearLayoutManager layout = new LinearLayoutManager(context);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (layout.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    /** Loads the first page unless the page has news already. */
    final void loadIfEmpty() {
        if (!loaded && !loading) {
            request(0);
        }
    }

    /** Back to the top of the page, stopping any fling. */
    public void recycle() {
        list.stopScroll();
        list.scrollToPosition(0);
    }

    /** Loads the first page again, replacing the rows. */
    public void reload() {
        hasMore = true;
        request(0);
    }

    final void loadMore() {
        if (loaded && hasMore && !loading) {
            request(1);
        }
    }

    private void request(int page) {
        if (manager == null) {
            manager = new NewsDataManager(getContext());
        }
        loading = true;
        requestedPage = page;
        if (page == 0 && !loaded) {
            progress.setVisibility(showLoadingView ? VISIBLE : GONE);
            errorView.setVisibility(GONE);
        }
        NewsCenterRequest request = new NewsCenterRequest(getContext());
        request.channelId = category.getId();
        request.priority = page;
        manager.load(request, this);
    }

    /**
     * The news center's display state: default theme, full-screen theme, picture theme, night
     * mode and the theme colour.
     */
    public void updateState(boolean defaultTheme, boolean fullScreenTheme, boolean pictureTheme, boolean night, int color) {
        adapter.isNightMode = night;
        adapter.isLightTheme = fullScreenTheme || pictureTheme;
        adapter.isCardStyle = defaultTheme;
        adapter.textColor = color;
        progress.applyTheme(night, defaultTheme, fullScreenTheme, pictureTheme, color);
        adapter.itemActionListener = listener;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNewsLoaded(List<NewsListBaseBean> primaryList, List<NewsListBaseBean> secondaryList, int pageIndex, boolean fromCache) {
        loading = false;
        progress.setVisibility(GONE);
        errorView.setVisibility(GONE);
        List<NewsFeedItem> rows = adapter.newsItems == null ? new ArrayList<NewsFeedItem>() : adapter.newsItems;
        removeRows(rows, NewsFeedItem.ITEM_TYPE_LOAD_MORE);
        int added = 0;
        if (pageIndex == 0) {
            rows.clear();
            added = addNews(rows, secondaryList);
        }
        added += addNews(rows, primaryList);
        // A next page holding only stories already shown means there are no more.
        hasMore = pageIndex == 0 || added > 0;
        if (pageIndex == 0 && !languageCardClosed && !HomeNewsPreferences.getInstance(getContext()).languageChanged
                && rows.size() >= LANGUAGE_CARD_ROW) {
            rows.add(LANGUAGE_CARD_ROW, new NewsFeedItem(NewsFeedItem.ITEM_TYPE_LANGUAGE_RECOMMEND, null));
        }
        if (hasMore) {
            rows.add(new NewsFeedItem(NewsFeedItem.ITEM_TYPE_LOAD_MORE, null));
        }
        adapter.newsItems = rows;
        adapter.notifyDataSetChanged();
        loaded = true;
        if (pageIndex == 0 && reloaded) {
            reloaded = false;
            final NewsFeedItem toast = new NewsFeedItem(NewsFeedItem.ITEM_TYPE_REFRESH_TOAST, null);
            toast.extra = getResources().getString(R.string.news_refresh_toast, added);
            adapter.addItem(toast);
            list.scrollToPosition(0);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.removeItem(toast);
                }
            }, 2000L);
        }
    }

    /** Adds the stories not in rows yet (by page URL); returns how many. */
    private static int addNews(List<NewsFeedItem> rows, List<NewsListBaseBean> news) {
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (NewsFeedItem row : rows) {
            if (row.news != null) {
                shown.add(row.news.getOurl());
            }
        }
        int added = 0;
        if (news != null) {
            for (NewsListBaseBean bean : news) {
                if (bean instanceof ListBean && shown.add(((ListBean) bean).getOurl())) {
                    rows.add(new NewsFeedItem(NewsFeedItem.ITEM_TYPE_NEWS, (ListBean) bean));
                    added++;
                }
            }
        }
        return added;
    }

    private static void removeRows(List<NewsFeedItem> rows, int type) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).type == type) {
                rows.remove(i);
            }
        }
    }

    /** A failed first load shows the error view; a failed next page means there is no more. */
    @Override
    public void onError(String message) {
        loading = false;
        progress.setVisibility(GONE);
        if (!loaded) {
            errorView.setVisibility(VISIBLE);
            return;
        }
        if (requestedPage == 0) {
            return;
        }
        hasMore = false;
        if (adapter.newsItems != null) {
            removeRows(adapter.newsItems, NewsFeedItem.ITEM_TYPE_LOAD_MORE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadEmpty() {
        onError(null);
    }

    @Override
    public void onLanguageChoice(boolean isClose, int index) {
        if (!isClose) {
            if (listener != null) {
                listener.openLanguageSettings();
            }
            return;
        }
        languageCardClosed = true;
        if (adapter.newsItems != null) {
            removeRows(adapter.newsItems, NewsFeedItem.ITEM_TYPE_LANGUAGE_RECOMMEND);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLanguagesLoaded(List<NewsLanguageBean> languageBeans, List<ChannelItem> channels) {
    }

    @Override
    public void onLanguageEmpty() {
    }

    @Override
    public void onCategoriesLoaded(List<Catesbean> categories) {
    }

    @Override
    public void onVideoLoaded(List<NewsVideoBean> videos) {
    }
}
