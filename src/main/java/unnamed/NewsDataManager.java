/*
 * Decides, per channel, whether to serve news, video or language data from an on-disk cache or to
 * request it, then passes results to one listener. Loader work runs on a background looper shared
 * by every instance. NewsFeedDataManager and CoreRequest report back through loaderCallback. News,
 * video, category and error results are wrapped in Messages for ManagerHandler, which calls the
 * listener on the thread that built the manager; language results call the listener directly. load
 * or loadLanguages must run first, because they set the channel and listener that requestNews, the
 * cache helpers and the callback read later.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.content.incubator.news.requests.CoreRequest;
import com.content.incubator.news.requests.bean.Catesbean;
import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.content.incubator.news.requests.bean.NewsListBaseBean;
import com.content.incubator.news.requests.bean.NewsVideoBean;
import com.content.incubator.news.requests.params.NewsListParam;
import com.content.incubator.news.requests.params.VideoListParam;
import com.content.incubator.news.requests.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

/**
 * 新闻数据管理类
 */

public final class NewsDataManager {
    /**
     * Every method except onLanguagesLoaded and onLanguageEmpty is called through ManagerHandler.
     */
    public interface NewsDataListener {
        void onNewsLoaded(List<NewsListBaseBean> primaryList, List<NewsListBaseBean> secondaryList,
                          int pageIndex, boolean hasMoreData);

        void onLanguagesLoaded(List<NewsLanguageBean> languageBeans, List<ChannelItem> channels);

        void onLanguageEmpty();

        void onError(String message);

        void onCategoriesLoaded(List<Catesbean> categories);

        void onLoadEmpty();

        void onVideoLoaded(List<NewsVideoBean> videos);
    }

    /**
     * Uses Handler's no-argument constructor, so it runs on the looper of the thread that created
     * the owning manager. The weak reference lets queued messages be dropped once the manager is
     * collected, instead of keeping it alive.
     */
    final static class ManagerHandler extends Handler {
        WeakReference<NewsDataManager> owner;

        ManagerHandler(NewsDataManager manager) {
            owner = new WeakReference<>(manager);
        }

        @Override
        public final void handleMessage(Message msg) {
            NewsDataManager manager = owner.get();
            if (manager == null)
                return;
            // Message codes: 1 is news lists, with the page index in arg1 and the has-more flag in
            // arg2 (nonzero means true); 4 is videos; 2 is error text; 5 is categories; 3 is an
            // empty load. For video and category messages the extra ints in arg1 and arg2 are not
            // read here.
            switch (msg.what) {
                case 1:
                    if (manager.listener != null) {
                        manager.listener.onNewsLoaded(((NewsListResult) msg.obj).primaryList,
                                ((NewsListResult) msg.obj).secondaryList, msg.arg1, msg.arg2 != 0);
                    }
                    return;
                case 4:
                    if (manager.listener != null) {
                        manager.listener.onVideoLoaded((List<NewsVideoBean>) msg.obj);
                    }
                    return;
                case 2:
                    if (manager.listener != null) {
                        manager.listener.onError((String) msg.obj);
                    }
                    return;
                case 5:
                    if (manager.listener != null) {
                        manager.listener.onCategoriesLoaded((List<Catesbean>) msg.obj);
                    }
                    return;
                case 3:
                    if (manager.listener != null) {
                        manager.listener.onLoadEmpty();
                    }
                    break;
            }
        }
    }

    /**
     * Bundles both news lists because a Message carries only one obj.
     */
    final class NewsListResult {
        List<NewsListBaseBean> primaryList;
        List<NewsListBaseBean> secondaryList;

        public NewsListResult(List<NewsListBaseBean> primaryList, List<NewsListBaseBean> secondaryList) {
            this.primaryList = primaryList;
            this.secondaryList = secondaryList;
        }
    }

    /**
     * Static, so one started thread is reused by every instance created afterwards.
     */
    private static HandlerThread handlerThread;
    ManagerHandler handler;
    private Context context;
    NewsFeedDataManager loader;
    NewsDataListener listener;
    /**
     * Holds the channel from the latest load or loadLanguages call. Callbacks read it when they
     * run, so a newer call changes which channel the results of earlier requests act on.
     */
    ItemInfo channel;

    public NewsDataManager(Context context) {
        this.context = context;
        // Loader work runs on one background thread shared by all instances. It must be started
        // before getLooper(), which returns null otherwise.
        synchronized (NewsDataManager.class) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("home_news_data_thread");
                handlerThread.start();
            }
        }
        handler = new ManagerHandler(this);
        loader = new NewsFeedDataManager(this.context, handlerThread.getLooper());
    }

    /**
     * A null item or listener makes this a no-op. Cache files are named from the title plus n_c.db
     * for news or v_c.db for video; for any other channel type the file stays null and every cache
     * check fails.
     */
    public final void load(ItemInfo item, NewsDataListener listener) {
        if (item != null && listener != null) {
            this.channel = item;
            this.listener = listener;
            Calendar calendar = Calendar.getInstance();
            File file = null;
            if (this.channel instanceof NewsChannel)
                file = new File(this.context.getFilesDir().getAbsolutePath(), item.getTitle() + "n_c.db");
            if (this.channel instanceof VideoChannel)
                file = new File(this.context.getFilesDir().getAbsolutePath(), item.getTitle() + "v_c.db");
            // For the locker channel with a nonzero start time, calls made at minute 0 or 30 only
            // read the cache, and do nothing if no cache file exists. For example, 10:30 serves
            // the cache, while 10:31 falls through to the checks below.
            if (TextUtils.equals(this.channel.getTitle(), "locker")) {
                if (this.channel.getStartTime() != 0 &&
                        (calendar.get(Calendar.MINUTE) == 0 || calendar.get(Calendar.MINUTE) == 30)) {
                    if (file != null && file.exists()) {
                        loadFromCache();
                    }
                    return;
                }
            }
            // Priority 0 prefers a fresh cache, priority 1 always asks the network, and any other
            // value reports a failure that reaches the listener as onError.
            if (this.channel.priority == 0) {
                long currentTime = System.currentTimeMillis();
                long newsTime = 0, videoTime = 0;
                if (this.channel instanceof NewsChannel) {
                    newsTime = HomeNewsPreferences.getInstance(this.context)
                            .readTimestamp(item.getTitle() + "news_request_time");
                }
                if (this.channel instanceof VideoChannel) {
                    videoTime = HomeNewsPreferences.getInstance(this.context)
                            .readTimestamp(item.getTitle() + "video_request_time");
                }
                // Uses the news timestamp when one is stored, otherwise the video one. Example:
                // stored 600000 ms ago with a start time of 1800000 gives a diff of 600000, which
                // is inside the window, so a fixed, unexpired channel with a cache file loads from
                // cache. With nothing stored, both timestamps are 0 and the diff equals the whole
                // current time.
                long timeDiff = currentTime - (newsTime == 0 ? videoTime : newsTime);
                if (timeDiff > 0 && timeDiff < this.channel.getStartTime()
                        && this.channel.isFixed && !this.channel.isExpired
                        && file != null && file.exists()) {
                    loadFromCache();
                } else {
                    // news_center shows cached news first and then refreshes; locker only
                    // refreshes; other titles load nothing in this branch.
                    if (TextUtils.equals(this.channel.getTitle(), "news_center")) {
                        if (this.channel instanceof NewsChannel
                                && this.channel.isFixed && file != null && file.exists()) {
                            loadFromCache();
                            loadWithLanguageCheck();
                        } else {
                            loadWithLanguageCheck();
                        }
                    } else if (TextUtils.equals(this.channel.getTitle(), "locker")) {
                        loadWithLanguageCheck();
                    }
                }
            } else if (this.channel.priority == 1) {
                requestNews();
            } else {
                this.loaderCallback.onFailure("loadType 超过规定范围，直接返回");
            }
        }
    }

    /**
     * Within getEndTime milliseconds of the last language request, an existing cache file returns
     * the cached channels. With no file, a China-flagged install whose config disallows requests
     * gets an error. Every other case, including an expired window, asks the network.
     */
    public final void loadLanguages(ItemInfo item, NewsDataListener listener) {
        if (item != null) {
            this.channel = item;
            this.listener = listener;
            long timeDiff = HomeNewsPreferences.getInstance(this.context)
                    .readLong(this.channel.getTitle() + "lang_request_time");
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - timeDiff;
            File file = new File(this.context.getFilesDir().getAbsolutePath(), this.channel.getTitle() + "c_l.db");
            if (diff < this.channel.getEndTime()) {
                if (file.exists()) {
                    this.loader.loadChannelCache(this.loaderCallback, this.channel);
                    return;
                } else if (HomeNewsPreferences.getInstance(context).chinaChannelRequest &&
                        !NewsCenterConfig.getInstance(this.context).isRequestAllowed()) {
                    this.loaderCallback.onError("中国地区目前暂时不允许请求频道信息，直接返回失败");
                    return;
                }
            }
            this.loader.loadChannels(this.loaderCallback, this.channel);
        }
    }

    private void loadFromCache() {
        if (this.loader != null) {
            NewsFeedDataManager feedManager = this.loader;
            NewsFeedDataManager.DataCallback callback = this.loaderCallback;
            ItemInfo item = this.channel;
            if (feedManager.handler != null && callback != null && item != null) {
                NewsFeedDataManager.LoadRequest task = new NewsFeedDataManager.LoadRequest(callback, item);
                // Removes any pending cache load, so only the latest request stays queued on the
                // loader's thread.
                feedManager.handler.removeMessages(1);
                feedManager.handler.sendMessage(feedManager.handler.obtainMessage(1, task));
            }
        }
    }

    /**
     * If the channel is loaded and its language data is older than getEndTime, languages are
     * refetched instead of news. onChannels only notifies the listener, so in that case no news is
     * requested.
     */
    private void loadWithLanguageCheck() {
        long langRequestTime = HomeNewsPreferences.getInstance(this.context)
                .readLong(this.channel.getTitle() + "lang_request_time");
        long diff = System.currentTimeMillis() - langRequestTime;
        if (this.channel.isLoaded && diff > this.channel.getEndTime()) {
            if (this.loader != null) {
                this.loader.loadChannels(this.loaderCallback, this.channel);
            }
        } else {
            requestNews();
        }
    }

    /**
     * May be called off the creating thread. Each result is posted to handler so the listener runs
     * on the creating thread; onChannels is the exception and calls the listener on the calling
     * thread.
     */
    private NewsFeedDataManager.DataCallback loaderCallback = new NewsFeedDataManager.DataCallback() {
        @Override
        public final void onNews(List<NewsListBaseBean> primaryList,
                                 List<NewsListBaseBean> secondaryList, int pageIndex, int hasMoreData) {
            if (NewsDataManager.this.handler != null) {
                NewsDataManager.this.handler
                        .sendMessage(NewsDataManager.this.handler.obtainMessage(
                                1, pageIndex, hasMoreData,
                                new NewsListResult(primaryList, secondaryList)));
            }
        }

        @Override
        public final void onVideos(List<NewsVideoBean> videos, int channelId, int flag) {
            if (NewsDataManager.this.handler != null) {
                NewsDataManager.this.handler
                        .sendMessage(NewsDataManager.this.handler.obtainMessage(
                                4, channelId, flag, videos));
            }
        }

        @Override
        public final void onFailure(String message) {
            if (NewsDataManager.this.handler != null) {
                NewsDataManager.this.handler.sendMessage(
                        NewsDataManager.this.handler.obtainMessage(2, message));
            }
        }

        @Override
        public final void onError(String message) {
            if (NewsDataManager.this.handler != null) {
                NewsDataManager.this.handler.sendMessage(
                        NewsDataManager.this.handler.obtainMessage(2, message));
            }
        }

        @Override
        public final void onCategories(List<Catesbean> categories, boolean fromCache) {
            if (NewsDataManager.this.handler != null) {
                // Drops a pending category message so the listener gets only the newest list.
                NewsDataManager.this.handler.removeMessages(5);
                NewsDataManager.this.handler
                        .sendMessage(NewsDataManager.this.handler.obtainMessage(
                                5, fromCache ? 1 : 0, -1,
                                categories));
            }
            // Everything from here runs on the calling thread, not through handler.
            if (NewsDataManager.this.channel == null || NewsDataManager.this.listener == null) {
                return;
            }
            // locker takes the first category's id as its news channel and then requests news. A
            // fresh network list for news_center clears that channel's cache instead.
            if (TextUtils.equals(NewsDataManager.this.channel.getTitle(), "locker")) {
                if (NewsDataManager.this.channel instanceof NewsChannel)
                    ((NewsChannel) NewsDataManager.this.channel).channelId = categories.get(0).getId();
                NewsDataManager.this.requestNews();
            } else if (TextUtils.equals(NewsDataManager.this.channel.getTitle(), "news_center") && !fromCache) {
                NewsDataManager.this.loader.clearCache(NewsDataManager.this.channel);
            }
        }

        @Override
        public final void onChannels(List<NewsLanguageBean> languageBeans,
                                     List<ChannelItem> channels) {
            if (NewsDataManager.this.listener != null) {
                if ((languageBeans == null) || (languageBeans.size() <= 0)) {
                    NewsDataManager.this.listener.onLanguageEmpty();
                } else {
                    NewsDataManager.this.listener.onLanguagesLoaded(languageBeans, channels);
                }
            }
        }
    };

    /**
     * Needs channel set by load. Channels that are neither news nor video send nothing.
     */
    final void requestNews() {
        if (this.loader != null) {
            NewsFeedDataManager feedManager = this.loader;
            NewsFeedDataManager.DataCallback callback = this.loaderCallback;
            ItemInfo item = this.channel;
            if (item instanceof NewsChannel) {
                // News is refused only when the country is CN, the config disallows requests and
                // the language has not been changed; if any one of these fails, the request goes
                // through.
                if (TextUtils.equals(HomeNewsPreferences.getInstance(feedManager.context).newsCountry, "CN")
                        && !NewsCenterConfig.getInstance(feedManager.context).isRequestAllowed()
                        && !HomeNewsPreferences.getInstance(feedManager.context).languageChanged) {
                    callback.onFailure("中国地区，并且中国地区的新闻开关为关闭状态");
                    return;
                }
                NewsListParam param = new NewsListParam();
                param.setLoad(item.priority);
                param.setChannel(((NewsChannel) item).channelId);
                String lang = HomeNewsPreferences.getInstance(feedManager.context).newsLang;
                HomeNewsPreferences.getInstance(feedManager.context);
                // An empty stored language leaves the parameter unset, so the request carries no
                // language.
                if (!TextUtils.isEmpty(lang)) {
                    param.setLang(lang);
                }
                Utils.setNewsCountry(feedManager.context,
                        HomeNewsPreferences.getInstance(feedManager.context).newsCountry);
                CoreRequest.getInstance(feedManager.context)
                        .requestList(new NewsListCallback(feedManager, item, callback), param);
            }
            if (item instanceof VideoChannel) {
                VideoListParam param = new VideoListParam();
                param.setLoad(item.priority);
                // The category defaults to 301 unless the channel sets another one.
                param.setCategory(((VideoChannel) item).category);
                String lang = HomeNewsPreferences.getInstance(feedManager.context).newsLang;
                if (!TextUtils.isEmpty(lang)) {
                    param.setLang(lang);
                }
                CoreRequest.getInstance(feedManager.context)
                        .requestVideo(new VideoListCallback(feedManager, item, callback), param);
            }
        }
    }

    /**
     * Clears the cache directly on the calling thread, unlike clearChannelCache.
     */
    public final void refreshChannel(ItemInfo item) {
        if (this.loader != null)
            this.loader.clearCache(item);
    }

    /**
     * Queues cache clearing as message 6 on the loader thread and removes any pending one first,
     * so repeated calls collapse into one.
     */
    public final void clearChannelCache(ItemInfo item) {
        if (this.loader != null) {
            NewsFeedDataManager feedManager = this.loader;
            if (feedManager.handler != null) {
                feedManager.handler.removeMessages(6);
                feedManager.handler.sendMessage(feedManager.handler.obtainMessage(6, item));
            }
        }
    }
}
