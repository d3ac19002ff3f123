/*
 * Fills a vertical locker panel with a fixed header followed by either promotion cards or a news
 * or video feed. A message with what 1 sent to messageHandler checks how long ago promotions were
 * last requested. It then either asks dataManager to fetch them or replays its memory or file
 * cache into dataListener. dataListener shows up to a configured number of valid promotions,
 * resuming from a stored position when the data came from cache, and falls back to loadContent
 * when none can be shown. loadContent asks NewsVideoRotator which feed to load, and each rebuild
 * clears all children and re-adds the same headerView.
 */
package com.selvivo.locker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.content.incubator.news.requests.bean.Catesbean;
import com.content.incubator.news.requests.bean.ListBean;
import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.content.incubator.news.requests.bean.NewsListBaseBean;
import com.content.incubator.news.requests.bean.NewsVideoBean;
import com.selvivo.browser.app.SuperBrowserApplication;

import java.util.List;

import unnamed.CardHelper;
import unnamed.ChannelItem;
import unnamed.LockerConfig;
import unnamed.LockerPromotionRequest;
import unnamed.LockerRecommendConfig;
import unnamed.NewsDataManager;
import unnamed.NewsRequestConfig;
import unnamed.NewsVideoRotator;
import unnamed.PrefsReader;
import unnamed.PromotionDataListener;
import unnamed.PromotionDataManager;
import unnamed.PromotionItem;
import unnamed.PromotionRequestTask;
import unnamed.PromotionResult;
import unnamed.RequestConfig;
import unnamed.StatsReporter;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;
import unnamed.VideoRequestConfig;

public class LockerContentView extends LinearLayout {

    /**
     * Must be assigned before messageHandler handles a what-1 message, because the handler
     * dereferences it and installs dataListener as its listener.
     */
    public PromotionDataManager dataManager;

    /**
     * Kept from the constructor for preference reads, config lookups and building child views; the
     * cached branch of dataListener falls back to loadContent when it is null.
     */
    private Context context;
    /**
     * Inflated once in init and re-added at the top of every rebuild, so the header is always the
     * first child while content is shown.
     */
    View headerView;
    /**
     * Created lazily by the first news request in loadContent and reused afterwards; videoLoader
     * is a separate instance used only for video requests.
     */
    private NewsDataManager newsLoader;
    private NewsDataManager videoLoader;
    /**
     * Receives promotion results from dataManager; isCache is true when the result is replayed
     * from the memory cache rather than freshly requested, and any empty result or failure hands
     * the panel to loadContent.
     */
    private PromotionDataListener dataListener = new PromotionDataListener() {
        @Override
        public void onPromotionLoaded(PromotionResult promotionResult, boolean isCache) {
            // A null result, null list or empty list leaves nothing to promote, so the news or
            // video feed is loaded instead.
            if (promotionResult == null || promotionResult.items == null || promotionResult.items.size() <= 0) {
                loadContent();
                return;
            }
            // Fresh results start at the first item, while cached results resume where the
            // previous display stopped.
            int startIndex = 0;
            if (isCache) {
                if (context == null) {
                    loadContent();
                    return;
                }
                //config
                int showPromotionPosition = PrefsReader.getInt(context, "logic_default", "locker_show_promotion_position", 0);
                // Every item of the list has already been inspected: with 3 items and a stored
                // position of 3, the list restarts at 0 only if more than the interval has passed
                // since the last show time, otherwise the feed is loaded.
                if (showPromotionPosition >= promotionResult.items.size()) {
                    // all promotions were shown: start over only once the show interval has passed
                    long lastShowPromotionTime = PrefsReader.getLong(context, "logic_default", "locker_last_show_promotion_time", 0l);
                    long timeDiff = System.currentTimeMillis() - lastShowPromotionTime;
                    int locker_promotion_show_interval = LockerRecommendConfig.getInstance(context).getInt("locker.show.interval", 5);
                    // The configured value is in hours and non-positive values fall back to 5
                    // hours; for example 5 becomes 5 * 60 * 60 * 1000 = 18,000,000 ms.
                    if (locker_promotion_show_interval > 0) locker_promotion_show_interval = locker_promotion_show_interval * 60 * 60 * 1000;
                    else locker_promotion_show_interval = 5 * 60 * 60 * 1000;
                    if (timeDiff <= locker_promotion_show_interval) {
                        loadContent();
                        return;
                    }
                } else {
                    startIndex = showPromotionPosition;
                }
            }
            //add the header
            removeAllViews();
            addView(headerView);
            // Maximum number of items inspected in one display, default 2; negative values are
            // clamped to 0, which leaves only the header and so falls through to loadContent.
            int showCount = LockerRecommendConfig.getInstance(context).getInt("locker.show.count", 2);
            Log.d("LockerPromotionProp", "getShowCount: count=" + showCount);
            if (showCount < 0) {
                showCount = 0;
            }
            PromotionItem item = null;
            // every inspected item, shown or skipped, uses up one of the show count
            int giveUpshowCount = showCount;
            int index = startIndex;
            int size = promotionResult.items.size();
            // Stops when the budget is spent or the list ends; for example with budget 2 and start
            // 0, an item 0 without a title is skipped (budget 1, position 1), item 1 is shown
            // (budget 0, position 2), and no divider follows it.
            while (giveUpshowCount > 0 && index <= size - 1) {
                item = (PromotionItem) promotionResult.items.get(index);
                // An item is unusable when it is null, has status "0", or lacks a title, a url or
                // any image; LockerPromotionView opens the url and loads the first image.
                if (item == null || TextUtils.equals(item.status, "0") || TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.url) || item.images == null || item.images.length == 0) {
                    giveUpshowCount--;
                    index++;
                    // Saving the position after a skipped item too lets the next cached display
                    // continue past it.
                    PrefsReader.putInt(context, "logic_default", "locker_show_promotion_position", index);
                    // When the last item is skipped, the show time is stamped so the restart
                    // interval counts from now.
                    if (index == promotionResult.items.size()) {
                        PrefsReader.putLong(context, "logic_default", "locker_last_show_promotion_time", System.currentTimeMillis());
                    }
                    continue;
                }
                View child = new LockerPromotionView(context, item);
                addView(child);
                giveUpshowCount--;
                index++;
                PrefsReader.putInt(context, "logic_default", "locker_show_promotion_position", index);
                // The show time is stamped when the item at position 0 is displayed, which marks
                // the start of a pass through the list.
                if (index == 1) {
                    PrefsReader.putLong(context, "logic_default", "locker_last_show_promotion_time", System.currentTimeMillis());
                }
                // A divider separates shown items, except after the list's last item or once the
                // budget is spent.
                if (!(index == size || giveUpshowCount == 0)) {
                    addDivider();
                }
            }
            // A single child is just the header, meaning no promotion reached the panel.
            if (getChildCount() <= 1) {
                loadContent();
            } else {
                CardHelper.refreshCustomCard(getContext(), 503);
            }

        }

        // A failed request leaves the news or video feed as the only content source.
        @Override
        public void onPromotionFailed() {
            loadContent();
        }
    };


    public LockerContentView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LockerContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Lays the children out vertically, inflates the header once and reserves 8dp of bottom
     * padding below the last child.
     */
    private void init() {
        setOrientation(VERTICAL);
        headerView = View.inflate(getContext(), 2130968959, null);
        // Per View.setOnClickListener, passing null still marks the header clickable, so taps on
        // it are consumed with no action.
        headerView.setOnClickListener(null);
        setPadding(0, 0, 0, ToastUtils.dpToPx(context, 8.0f));
    }


    /**
     * Bound to the main looper, so the cache replay below and the view changes it causes run on
     * the UI thread.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Minimum gap between server requests in hours, default 6; non-positive values
                    // fall back to 6.
                    int time_gap = LockerRecommendConfig.getInstance(getContext()).getInt("locker.promotion.request.interval", 6);
                    if (time_gap <= 0) time_gap = 6;
                    LockerPromotionRequest request = new LockerPromotionRequest(getContext());
                    PromotionDataManager manager = dataManager;
                    manager.listener = dataListener;
                    Context managerContext = manager.context;
                    // The last request time is read from the "browser_promotion" shared
                    // preferences under the cache key with "request_time" appended.
                    String requestTimeKey = manager.cacheKey + "request_time";
                    long lastRequestTime = managerContext.getSharedPreferences("browser_promotion", 0).getLong(requestTimeKey, 0L);
                    // request from the server only when the interval (in hours) has passed
                    if (Math.abs(System.currentTimeMillis() - lastRequestTime) >= time_gap * 3600000L) {
                        // With the default of 6 hours the threshold above is 6 * 3,600,000 =
                        // 21,600,000 ms; Math.abs makes a clock set backwards count as elapsed
                        // time too.
                        if (PromotionDataManager.DEBUG) {
                            // When PromotionDataManager.DEBUG is set the request runs as a
                            // PromotionRequestTask on TaskExecutor; otherwise requestData is
                            // called directly on this thread.
                            TaskExecutor.getInstance().execute(new PromotionRequestTask(manager, request));
                            return;
                        }
                        manager.requestData(request);
                        return;
                    }
                    if (PromotionDataManager.DEBUG) {
                        Log.d("PromotionDataManager", "checkToRequestData: 时间间隔之内，不请求服务端数据，加载文件缓存");
                    }
                    // Inside the interval, a non-empty memory cache is replayed to dataListener
                    // with isCache true, so display resumes from the stored position.
                    if (manager.cachedResult != null && manager.cachedResult.items != null && manager.cachedResult.items.size() > 0) {
                        if (manager.listener != null) {
                            manager.listener.onPromotionLoaded(manager.cachedResult, true);
                            if (PromotionDataManager.DEBUG) {
                                Log.d("PromotionDataManager", "checkToRequestData: 内存缓存不为空，直接返回");
                            }
                        }
                    } else {
                        // With no memory cache, the file cache for the same key is loaded instead
                        // of calling the listener here.
                        manager.loadFileCache(manager.cacheKey);
                        if (PromotionDataManager.DEBUG) {
                            Log.d("PromotionDataManager", "checkToRequestData: 内存缓存为空，加载文件缓存");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Picks the next content type from NewsVideoRotator: -1 shows nothing new, 1 requests news, 2
     * requests videos, and any other value does nothing. Current children stay until a request
     * returns items, so an empty or failed load leaves the panel as it was.
     */
    public final void loadContent() {
        int contentType = NewsVideoRotator.getInstance(getContext()).nextContentType();
        if(contentType == -1){
            return;
        }
        switch (contentType){
            case 1:
                //start to request news
                RequestConfig newsRequestConfig = new NewsRequestConfig();
                newsRequestConfig.isLoaded = true;
                newsRequestConfig.isFixed = true;
                if(newsLoader == null){
                    newsLoader = new NewsDataManager(context);
                }
                NewsDataManager.NewsDataListener newsCallback = new NewsDataManager.NewsDataListener() {

                    @Override
                    public void onCategoriesLoaded(List<Catesbean> categories) {

                    }

                    @Override
                    public void onLanguagesLoaded(List<NewsLanguageBean> allLanguages, List<ChannelItem> selectedLanguages) {

                    }

                    @Override
                    public void onLanguageEmpty() {

                    }

                    @Override
                    public void onNewsLoaded(List<NewsListBaseBean> hotItems, List<NewsListBaseBean> items, int lastDataType, boolean isLoadMore) {
                        Log.d("LockerContentView", "onSuccess: list .size = " + (hotItems == null ? 0 : hotItems.size()));
                        // A null or empty hot list leaves the existing children untouched.
                        if (hotItems != null && hotItems.size() != 0){
                            removeAllViews();
                            addView(headerView);
                            // Counts entries that produced a view; it decides whether the card is
                            // refreshed and which stats event is logged.
                            int adCount = 0;
                            for(int i = 0 ; i < hotItems.size() ; i++){
                                // Only entries of type 1 are cast to ListBean and rendered; other
                                // types add neither a view nor a divider.
                                int type = hotItems.get(i).getType();
                                View child = null;
                                if(type == 1){
                                    ListBean listBean = (ListBean) hotItems.get(i);
                                    // The show value picks the card style; any value other than 11
                                    // to 14 adds no view.
                                    switch (listBean.getShow()){
                                        case 11:
                                            //small image show 1
                                            child = new SingleSmallImageView(getContext(), listBean);
                                            addView(child);
                                            adCount++;
                                            StatsReporter.logStyleEvent("b_locker_content_item", "one_small_image", "b_locker");
                                            break;
                                        case 12:
                                            //no image show
                                            child = new LockerNoImageView(getContext(), listBean);
                                            addView(child);
                                            adCount++;
                                            StatsReporter.logStyleEvent("b_locker_content_item", "no_image", "b_locker");
                                            break;
                                        case 13:
                                            //big image show
                                            child = new BigImageView(getContext(), listBean);
                                            addView(child);
                                            adCount++;
                                            StatsReporter.logStyleEvent("b_locker_content_item", "big_image", "b_locker");
                                            break;
                                        case 14:
                                            //small image show 3
                                            child = new MultiSmallImageView(getContext(), listBean);
                                            addView(child);
                                            adCount++;
                                            StatsReporter.logStyleEvent("b_locker_content_item", "muli_small_image", "b_locker");
                                            break;
                                            default:
                                                //do nothing
                                    }

                                    // A divider follows each type-1 entry unless it sits at the
                                    // last list position, whether or not its show value produced a
                                    // view.
                                    if(i != hotItems.size() - 1){
                                        addDivider();
                                    }
                                }
                            }
                            // The card is refreshed only when at least one item view was added,
                            // and either a have_content or a no_content event is logged.
                            if(adCount > 0){
                                CardHelper.refreshCustomCard(getContext(), 503);
                                StatsReporter.logSourceEvent("b_locker_content", "have_content");
                            }else{
                                StatsReporter.logSourceEvent("b_locker_content", "no_content");
                            }
                        }
                    }

                    @Override
                    public void onLoadEmpty() {
                        // Only logs, and the panel keeps its current children.
                        Log.d("LockerContentView", "onRequestStart: 是时候开始真正的请求了");

                    }

                    @Override
                    public void onError(String failedReason) {
                        // A failure logs and reports no_content without changing the children.
                        Log.d("LockerContentView", "onFailed: failedReason = " + failedReason);
                        StatsReporter.logSourceEvent("b_locker_content", "no_content");

                    }

                    @Override
                    public void onVideoLoaded(List<NewsVideoBean> videos) {

                    }
                };

                newsLoader.load(newsRequestConfig,newsCallback);
                break;
            case 2:
                //start request video
                VideoRequestConfig videoRequestConfig = new VideoRequestConfig();
                videoRequestConfig.isLoaded = true;
                videoRequestConfig.isFixed = true;
                // The video category is read through LockerConfig with the application context
                // rather than this view's context.
                videoRequestConfig.category = LockerConfig.getInstance(SuperBrowserApplication.appContext).getVideoCategory();
                if(videoLoader == null){
                    videoLoader = new NewsDataManager(context);
                }
                // Only onVideoLoaded acts, so errors and empty loads leave the panel unchanged.
                NewsDataManager.NewsDataListener videoCallback = new NewsDataManager.NewsDataListener() {
                    @Override
                    public void onCategoriesLoaded(List<Catesbean> categories) {

                    }

                    @Override
                    public void onLanguagesLoaded(List<NewsLanguageBean> allLanguages, List<ChannelItem> selectedLanguages) {

                    }

                    @Override
                    public void onLanguageEmpty() {

                    }

                    @Override
                    public void onNewsLoaded(List<NewsListBaseBean> hotItems, List<NewsListBaseBean> items, int lastDataType, boolean isLoadMore) {

                    }

                    @Override
                    public void onLoadEmpty() {

                    }

                    @Override
                    public void onError(String failedReason) {

                    }

                    @Override
                    public void onVideoLoaded(List<NewsVideoBean> videos) {
                        if (videos != null && videos.size() != 0){
                            removeAllViews();
                            addView(headerView);
                            // Every video uses the video mode of SingleSmallImageView, with a
                            // divider between consecutive cards.
                            for(int i = 0 ; i < videos.size() ; i++){
                                NewsVideoBean listBean = videos.get(i);
                                View child = new SingleSmallImageView(getContext(), listBean);
                                addView(child);
                                if(i != videos.size() - 1){
                                    addDivider();
                                }

                            }
                            CardHelper.refreshCustomCard(getContext(), 503);

                        }
                    }

                };
                videoLoader.load(videoRequestConfig, videoCallback);


                break;

        }


    }


    final void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getContext().getResources().getColor(2131361858));
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        int horizontalMargin = getResources().getDimensionPixelSize(2131230933);
        int topMargin = ToastUtils.dpToPx(getContext(), 8.0f);
        params.setMargins(horizontalMargin, topMargin, horizontalMargin, topMargin);
        divider.setLayoutParams(params);

        addView(divider);

    }
}
