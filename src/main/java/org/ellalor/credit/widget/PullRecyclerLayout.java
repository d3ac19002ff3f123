/*
 * Pull-to-refresh list container that loads data from a url, feeds it into a BaseListAdapter and
 * switches between loading, error, empty and content views. Calls of loadData run with an integer
 * mode: reload and tap-to-retry pass 16, a pull gesture or refresh passes 17, and mode 18 results
 * are appended instead of replacing the data. Each load may first deliver cached text through the
 * same callback, then starts a network request whose callback sets the adapter data, tracks the
 * last item id for paging and decides which state view to show. The atomic loading flag keeps a
 * second load from starting until the callback's onFinish clears it.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CacheKeyHelper;
import unnamed.CacheNetStrategy;
import unnamed.CipherUtils;
import unnamed.BaseListAdapter;
import unnamed.BaseParser;
import unnamed.CreditBaseModel;
import unnamed.CreditFileCache;
import unnamed.CreditValueStore;
import unnamed.HeaderInterceptor;
import unnamed.MediaTypeFactory;
import unnamed.NetDataParser;
import unnamed.NetRequest;
import unnamed.NetStrategy;
import unnamed.BytesHttpBody;
import unnamed.RequestBuilder;
import unnamed.NetRequestCallback;

/**
 * 集成了Adapter，SwipeRefreshLayout
 */
public class PullRecyclerLayout<T> extends MultiStateLayout {

    public static interface CustomLoadPolicy {

    }

    public static interface OnRequestFinishedListener<T> {

    }

    /**
     * Content type for the request body on every httpMethod other than 34, where the parameters go
     * into the url instead.
     */
    private static final MediaTypeFactory FORM_MEDIA_TYPE = MediaTypeFactory.parse("application/x-www-form-urlencoded");
    protected BaseListAdapter<T> adapter;
    /**
     * Extra strategies from setNetStrategy, added to each request after the cache strategy.
     */
    private NetStrategy[] netStrategies;

    /**
     * When true, loadData reads the file cache before the request and adds a CacheNetStrategy
     * keyed on the bare url.
     */
    public boolean cacheEnabled;

    private CustomLoadPolicy customLoadPolicy;

    private OnRequestFinishedListener onRequestFinishedListener;
    // 正在刷新或加载更多的标识
    private AtomicBoolean loading = new AtomicBoolean(false);
    // 是否可以下刷新
    private boolean refreshEnabled = true;

    /**
     * Set by loadData when cached text was found for a non-append load; the callback reads it to
     * avoid replacing shown cached content with the loading or error view.
     */
    private boolean loadedFromCache;
    // 最后一条数据的lastId
    private int lastId = 0;

    /**
     * When true and requestParams is set, each request gets a last_id parameter and onSuccess
     * records the id of the last list item.
     */
    public boolean paged;

    /**
     * Shared by the cache read and the network request, so cached data takes the same path as
     * fresh data; it reads requestMode, which loadData sets before either path runs.
     */
    private NetRequestCallback<T> requestCallback = new NetRequestCallback<T>() {

        @Override
        public void onSuccess(T data) {

            // Modes 16 and 17 replace the adapter data and mode 18 appends to it; any other mode
            // leaves the adapter untouched but still updates lastId.
            switch (requestMode) {
                case 16:
                case 17:
                    adapter.setData(data);
                    break;

                case 18:
                    adapter.appendData(data);
                    break;
            }

            // Example: a paged result of 20 items whose last element is a CreditBaseModel with id
            // 57 sets lastId to 57, so the next mode 18 request sends last_id=57; an empty list or
            // a last element of another type keeps the previous lastId.
            if (paged && data instanceof List) {
                List list = (List) data;
                int size = list.size();
                if (size > 0) {
                    Object last = list.get(size - 1);
                    if (last instanceof CreditBaseModel) {
                        lastId = ((CreditBaseModel) last).id;
                    }
                }
            }
        }

        @Override
        public void onStart() {

            // Only mode 16 can show the full loading view; pull refresh and append already have
            // their own indicator, so they hide it.
            switch (requestMode) {

                case 16:
                    // With cached content already on screen, the loading view is shown only if the
                    // cache time stored for this url is positive and not from today; otherwise the
                    // cached content stays visible.
                    if (loadedFromCache && !TextUtils.isEmpty(url)) {

                        long cacheTime = CreditValueStore.getLongValue(getContext(), "key_cache_time_".concat(url));

                        if (cacheTime > 0 && !DateUtils.isToday(cacheTime)) {
                            showLoading();
                            return;
                        }

                        hideLoading();
                    } else {
                        showLoading();
                    }
                    break;

                default:

                    hideLoading();
                    break;
            }
        }

        @Override
        public void onFinish() {

            // Clearing the flag here is what lets the next loadData call through the compareAndSet
            // guard.
            loading.set(false);
            stopRefreshing();
        }

        @Override
        public void onFailure(int code, String errorMessage) {
            // For code -4114 and for any other code the rule is the same: the error view appears
            // only when nothing came from the cache and the adapter is missing or holds null data,
            // so existing content stays visible after a failed refresh.
            if (code == -4114) {

                if (!loadedFromCache && (null == adapter || adapter.getData() == null)) {

                    showError();
                }
            } else if (null == adapter || adapter.getData() == null) {

                if (!loadedFromCache) {
                    showError();
                }
            }
        }

    };

    /**
     * Last mode passed to loadData; read by the callback to choose between replace and append and
     * how to show progress.
     */
    private int requestMode;
    // 记录参数, 在重试时使用
    protected String url;
    protected String requestParams;
    protected int httpMethod;

    private SwipeRefreshLayout swipeRefreshLayout;

    protected StateRecyclerView recyclerView;

    public PullRecyclerLayout(Context context) {
        this(context, null);
    }

    public PullRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds a SwipeRefreshLayout holding a StateRecyclerView at full size (-1 is MATCH_PARENT)
     * and makes it this layout's content; the recycler view gets this layout so adapter changes
     * can switch between empty and content views.
     */
    public PullRecyclerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        swipeRefreshLayout = new SwipeRefreshLayout(context);

        StateRecyclerView stateRecyclerView = new StateRecyclerView(context);
        stateRecyclerView.setHasFixedSize(true);
        stateRecyclerView.setVerticalScrollBarEnabled(true);
        stateRecyclerView.setMultiStateLayout(this);

        swipeRefreshLayout.addView(stateRecyclerView, new ViewGroup.LayoutParams(-1, -1));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A pull gesture always reloads from the first page with mode 17, which resets
                // lastId to 0 when paging.
                loadData(17);
            }
        });

        swipeRefreshLayout.setColorSchemeColors(Color.GRAY, Color.GRAY);

        // The pull distance, in pixels, needed before the refresh listener fires.
        swipeRefreshLayout.setDistanceToTriggerSync(200);

        recyclerView = stateRecyclerView;

        setContentView(swipeRefreshLayout);
    }

    /**
     * The loading view's enabled state copies refreshEnabled only at bind time; a later
     * setRefreshEnabled call changes just the main SwipeRefreshLayout.
     */
    @Override
    protected final void bindLoadingView(ViewGroup loadingView) {
        super.bindLoadingView(loadingView);
        loadingView.setEnabled(refreshEnabled);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A listener set through loadingClickListener replaces the default retry entirely;
                // without one, a tap shows loading and reloads with mode 16.
                if (loadingClickListener != null) {

                    loadingClickListener.onClick(view);
                    return;
                }

                showLoading();

                loadData(16);

            }
        });

        // When a header occupies the top, the refresh spinner of a SwipeRefreshLayout state view
        // is moved down by headerHeight so it does not draw under the header.
        if (headerHeight != 0 && loadingView instanceof SwipeRefreshLayout) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) loadingView;
            swipeRefreshLayout.setProgressViewOffset(false, headerHeight, headerHeight);
        }

    }

    public final void setRefreshEnabled(boolean enabled) {

        this.refreshEnabled = enabled;
        if (swipeRefreshLayout != null) {

            swipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Same tap-to-retry and spinner-offset handling as the loading view, with errorClickListener
     * taking precedence over the default mode 16 reload.
     */
    @Override
    protected final void bindErrorView(ViewGroup errorView) {
        super.bindErrorView(errorView);
        errorView.setEnabled(refreshEnabled);
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (errorClickListener != null) {

                    errorClickListener.onClick(view);
                    return;
                }

                showLoading();

                loadData(16);
            }
        });

        if (headerHeight != 0 && errorView instanceof SwipeRefreshLayout) {

            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) errorView;
            swipeRefreshLayout.setProgressViewOffset(false, headerHeight, headerHeight);
        }
    }

    public final void reload() {

        loadData(16);
    }

    public final void refresh() {

        loadData(17);
    }

    /**
     * Any non-null customLoadPolicy makes this return without loading, as does an empty url;
     * otherwise the parameter string is built, the cache is consulted and the request is executed.
     */
    public final void loadData(int mode) {

        if (TextUtils.isEmpty(url) && null == customLoadPolicy) {

            return;
        } else if (null != customLoadPolicy) {

            return;
        }

        // Only one load runs at a time: a call made while the flag is still set is dropped, not
        // queued.
        if (!loading.compareAndSet(false, true)) {

            return;
        }

        requestMode = mode;

        // Reset before the cache read so the callback sees only this load's cache result.
        loadedFromCache = false;
        String requestUrl = url;
        BytesHttpBody request = null;
        StringBuffer bf = null;

        // With null requestParams no body or url parameters are added, and the last_id paging
        // parameter is not sent either.
        if (requestParams != null) {
            bf = new StringBuffer(requestParams);

            if (paged) {

                int last_id = 0;
                // Modes 16 and 17 restart paging by clearing lastId and sending last_id=0; other
                // modes send the id recorded from the previous page.
                if (mode == 16 || mode == 17) {

                    lastId = 0;
                } else {

                    last_id = lastId;
                }

                bf.append("&last_id=").append(last_id);
            }

            try {
                // For httpMethod 34 the parameter string is encrypted with the CacheKeyHelper key,
                // encoded by CipherUtils, URL-encoded as UTF-8 and appended to the url with no
                // separator added; for other methods it becomes a form body and the url is sent as
                // is.
                if (httpMethod == 34) {

                    String paramsStr = bf.toString();
                    String tEnParamsStr = CipherUtils.encrypt(paramsStr, CacheKeyHelper.getKey());
                    tEnParamsStr = URLEncoder.encode(CipherUtils.encode(tEnParamsStr), "UTF-8");
                    requestUrl += tEnParamsStr;
                } else {

                    request = BytesHttpBody.create(FORM_MEDIA_TYPE, bf.toString());
                }
            } catch (Exception e) {

            }
        }

        // Cached data goes through the same callback, synchronously, before the network call,
        // except when appending a page (mode 18). The cache key is url without parameters, so
        // every page shares one entry. loadedFromCache is set even when there is no parser.
        if (cacheEnabled) {

            String cacheResult = null;
            try {

                cacheResult = CreditFileCache.getInstance(getContext()).readCache(url);
                if (mode != 18 && !TextUtils.isEmpty(cacheResult)) {

                    if (null != netDataParser) {
                        T data = netDataParser.parse(true, cacheResult);
                        requestCallback.onSuccess(data);
                    }
                    loadedFromCache = true;
                }
            } catch (Exception e) {

            }
        } else {

            // Without caching the parser is reset before each request so it starts without state
            // from a previous load.
            if (null != netDataParser) {

                netDataParser.reset();
            }
        }

        // The builder gets the parameter-bearing requestUrl, while the cache strategy below is
        // keyed on the bare url, matching the key used for the cache read.
        RequestBuilder requestBuilder = NetRequest.getInstance(getContext()).newBuilder().url(requestUrl).method(httpMethod).interceptor(new HeaderInterceptor(getContext())).parser(netDataParser).body(request)
                .callback(requestCallback);
        if (cacheEnabled) {
            requestBuilder.addNetStrategy(new CacheNetStrategy(getContext(), url));
        }

        if (null != netStrategies) {
            for (NetStrategy strategy : netStrategies) {

                requestBuilder.addNetStrategy(strategy);
            }
        }

        requestBuilder.build().execute();

    }

    public BaseListAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Throws when no adapter is set, so callers must call setAdapter first.
     */
    public T getData() {

        if (null == adapter) {

            throw new RuntimeException("adapter is null, must invoke setAdapter method before.");
        }

        return adapter.getData();
    }

    /**
     * Counts the header as one item when headerHeight is positive.
     */
    public int getHeaderCount() {

        return headerHeight > 0 ? 1 : 0;
    }

    public OnRequestFinishedListener getOnRequestFinishedListener() {

        return onRequestFinishedListener;
    }

    public StateRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public String getRequestParams() {

        return requestParams;
    }

    /**
     * When the field is null this returns a new, unattached instance, so changes made to it do not
     * affect this layout.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {

        if (swipeRefreshLayout == null) {

            return new SwipeRefreshLayout(getContext());
        } else {

            return swipeRefreshLayout;
        }
    }

    /**
     * Clears the spinner on the main SwipeRefreshLayout and on any state view that is itself a
     * SwipeRefreshLayout, since each of them can show one.
     */
    public final void stopRefreshing() {
        if (swipeRefreshLayout != null) {

            swipeRefreshLayout.setRefreshing(false);
        }

        if (loadingView != null && loadingView instanceof SwipeRefreshLayout) {

            ((SwipeRefreshLayout) loadingView).setRefreshing(false);
        }

        if (errorView != null && errorView instanceof SwipeRefreshLayout) {

            ((SwipeRefreshLayout) errorView).setRefreshing(false);
        }

        if (emptyView != null && emptyView instanceof SwipeRefreshLayout) {

            ((SwipeRefreshLayout) emptyView).setRefreshing(false);
        }
    }

    /**
     * Also hands the adapter to the recycler view, which observes it to switch between the empty
     * and content views.
     */
    public void setAdapter(BaseListAdapter adapter) {

        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setCustomLoadPolicy(CustomLoadPolicy customLoadPolicy) {
        this.customLoadPolicy = customLoadPolicy;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    private BaseParser<T> netDataParser;

    /**
     * The parser must be a BaseParser, or the cast throws ClassCastException.
     */
    public void setNetDataParser(NetDataParser<T> parser) {
        this.netDataParser = (BaseParser<T>) parser;
    }

    public void setNetStrategy(NetStrategy... strategies) {

        this.netStrategies = strategies;
    }

    public void setOnRequestSuccessListener(OnRequestFinishedListener onRequestSuccessListener) {
        this.onRequestFinishedListener = onRequestSuccessListener;
    }

    public void setRequestParams(String requestParams) {

        this.requestParams = requestParams;
    }

    /**
     * Only replaces the reference used by setRefreshEnabled, stopRefreshing and
     * getSwipeRefreshLayout; the layout built in the constructor stays in the view tree with its
     * refresh listener.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void setUrl(String url) {

        this.url = url;
    }


}
