/*
 * Loads a tab's channel list from the network, picks one channel for the current language and
 * reports languages, channels and categories through DataCallback, falling back to cached
 * categories when the request fails. Cache files live in the app's files directory and are keyed
 * by tab title. Most cache reads, writes and deletes run on CacheHandler, which processes
 * integer-coded messages on the Looper given to the constructor, so cache work is serialized there
 * and callbacks served from cache run on that thread. News and video results are split by a tab's
 * weight: the first weight items are delivered and the rest are cached for the next read.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.content.incubator.data.LoadCallback;
import com.content.incubator.data.LoadResult;
import com.content.incubator.news.requests.CoreRequest;
import com.content.incubator.news.requests.bean.Catesbean;
import com.content.incubator.news.requests.bean.ListBean;
import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.content.incubator.news.requests.bean.NewsListBaseBean;
import com.content.incubator.news.requests.bean.NewsVideoBean;
import com.content.incubator.news.requests.bean.UserChannel;
import com.content.incubator.news.requests.params.ChannelListParams;
import com.content.incubator.news.requests.response.ChannelBean;
import com.content.incubator.news.requests.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 新闻首页的数据管理类。
 *
 * 用于处理首页的数据，包括获取数据、回调数据、写入缓存、读取缓存。
 */
public final class NewsFeedDataManager {

    private static final String TAG = "NewsFeedDataManager";

    /**
     * Shared with NewsListCallback and VideoListCallback, which use it for preferences and cache
     * file paths.
     */
    Context context;
    /**
     * Message codes: 1 reads news or video cache, 2 writes categories, 3 writes news, 4 writes
     * videos, 5 reads categories, 6 deletes a channel cache, 7 writes the language menu, 8 deletes
     * a news cache, 9 writes the channel list.
     */
    CacheHandler handler;

    /**
     * The caller picks the cache thread by choosing the Looper; the main looper would put file IO
     * on the UI thread.
     */
    NewsFeedDataManager(Context context, Looper looper) {
        this.context = context;
        this.handler = new CacheHandler(looper);
    }

    /*
        Channel 接口请求。
        如果国家判定为中国，并且中国新闻开关为关闭状态、语言未切换，则返回失败并删除 channel 缓存。
     */
    final void loadChannels(final DataCallback callback, final ItemInfo tab) {
        // Null and empty countries are both passed on as the empty string, since the first branch
        // covers both.
        String country = HomeNewsPreferences.getInstance(context).newsCountry;

        if (TextUtils.isEmpty(country)) {
            Utils.setNewsCountry(context, "");
        } else {
            Utils.setNewsCountry(context, country);
        }
        ChannelListParams params = new ChannelListParams();
        // The tab's URL is sent as the with-menu parameter, turned into text by concatenation.
        params.setWithMenu("" + tab.getUrl());

        CoreRequest.getInstance(context).requestChannel(new LoadCallback<ChannelBean>() {
            @Override
            public void success(LoadResult<ChannelBean> result) {
                if (result.data != null) {

                    /*
                        保存语言信息请求时间
                     */
                    HomeNewsPreferences.getInstance(context)
                            .writeLong(tab.getTitle()+"lang_request_time", System.currentTimeMillis());
                    // The response country is stored in memory and in preferences before the CN
                    // check, so the cache read in message 5 checks against this newest country.
                    ChannelBean channelBean = result.data;
                    Utils.setNewsCountry(context, channelBean.getNewsCountry());                  //一开始首先保存 newsCountry 到内存。——同时保存到内存和缓存
                    HomeNewsPreferences.getInstance(context).setNewsCountry(channelBean.getNewsCountry());
                    /*
                        中国国家，并且开关为关闭，并且当前你没有切换语言 -- return.
                     */
                    if (TextUtils.equals("CN", channelBean.getNewsCountry())
                            && !(NewsCenterConfig.getInstance(context).isRequestAllowed())
                            &&!(HomeNewsPreferences.getInstance(context).languageChanged)) {

                        // The China flag is set and a delete of this tab's channel cache is
                        // posted, so a later cache read queued behind it finds no channel file.
                        callback.onError("国家判定为中国，并且中国新闻开关为关闭状态，返回channel请求失败");

                        HomeNewsPreferences.getInstance(context).setChinaChannelRequest(true);
                        if (handler != null) {
                            // A pending message 6 is removed before this send, so at most one
                            // waits in the queue, even one queued for another tab.
                            handler.removeMessages(6);
                            handler.sendMessage(handler.obtainMessage(6, tab));
                        }
                        return;
                    }

                    //拿到以后，如果没被屏蔽，则必须进行重置 flag！

                    HomeNewsPreferences.getInstance(context).setChinaChannelRequest(false);

                    List<NewsLanguageBean> menuList = channelBean.getMenu();            //获取所有语言信息
                    // The menu is written only when non-empty, and a pending message 7 is dropped
                    // so only the newest menu is written.
                    if (menuList != null && menuList.size() > 0) {
                        if (handler != null) {
                            handler.removeMessages(7);
                            handler.sendMessage(handler.obtainMessage(7, menuList));    //保存所有语言到缓存
                        }
                    }

                    List<UserChannel> channels = channelBean.getChannels();
                    // With no channels, onError reports the response.
                    if (channels != null && channels.size() > 0) {
                        // channels is known to be non-empty here, which the channels.get(0)
                        // fallback in handleChannels relies on.
                        handleChannels(channels, menuList, callback, tab);
                    } else {
                        callback.onError("channel 请求成功，但是没有 channel 数据");
                    }
                } else {
                    callback.onError("channel 请求成功，但是没有任何数据");
                }
            }

            // A failed request serves cached categories through message 5 instead of reporting an
            // error directly.
            @Override
            public void failure(LoadResult<ChannelBean> result) {
                // 从缓存中获取。
                loadChannelCache(callback, tab);
            }
        }, params);
    }

    /*
        处理 Channel：选出当前语言对应的 channel，保存语言信息，回调并缓存语言列表和栏目。
     */
    final void handleChannels(final List<UserChannel> channels, final List<NewsLanguageBean> menuList, final DataCallback callback, ItemInfo tab) {
        // userLang stays empty unless the user switched language, which makes the loop match on
        // the system locale instead.
        String userLang = "";
        UserChannel temp = null;
        if (HomeNewsPreferences.getInstance(context).languageChanged) {
            userLang = HomeNewsPreferences.getInstance(context).newsLang;
        }

        List<ChannelItem> channelItems = new ArrayList<>();
        // Each channel becomes a ChannelItem whether it matches or not, and temp is overwritten on
        // every match, so the last match wins: for channels en, hi, en with system language en,
        // temp is the third one.
        for (int i=0;i<channels.size();i++) {
            UserChannel temp_user_channel = channels.get(i);
            if (TextUtils.isEmpty(userLang)) {
                String channelLang = temp_user_channel.getLang();
                Locale locale = Locale.getDefault();
                // Guards against a null default locale by matching against the empty string.
                String localLang = locale == null ? "" : locale.getLanguage();
                if (TextUtils.equals(channelLang, localLang)) {                                                     //未切换语言时，选择与系统语言一致的 channel
                    temp = temp_user_channel;
                }
            } else {
                if (TextUtils.equals(temp_user_channel.getLang(), userLang)) {
                    temp = temp_user_channel;
                }
            }
            channelItems.add(new ChannelItem(temp_user_channel.getLang(), temp_user_channel.getText(), temp_user_channel.getNewsCountry()));
        }

        if (temp == null) {
            temp = channels.get(0);                                                             //当初次设置，或者语言发生切换后 语言不存在时，默认请求第一个
        }

        // Only non-empty values overwrite preferences, so an empty country, language or text
        // leaves the stored one unchanged.
        if (!TextUtils.isEmpty(temp.getNewsCountry())) {
            HomeNewsPreferences.getInstance(context).setNewsCountry(temp.getNewsCountry());
        }
        if (!TextUtils.isEmpty(temp.getLang())) {
            HomeNewsPreferences.getInstance(context).setNewsLang(temp.getLang());
        }
        if (!TextUtils.isEmpty(temp.getText())) {
            HomeNewsPreferences.getInstance(context).setCheckedLanguageText(temp.getText());
        }

        if (callback != null) {
            // menuList may be null or empty here; only channelItems is sure to be non-empty.
            callback.onChannels(menuList, channelItems);
        }

        // channelItems has one entry per channel, so this holds whenever the caller passed
        // channels; a pending message 9 is dropped so only the latest list is written.
        if (channelItems.size() > 0) {
            if (handler != null) {
                handler.removeMessages(9);
                handler.sendMessage(handler.obtainMessage(9, channelItems));
            }
        }

        //通过 onCategories 将栏目数据回调，并写入缓存
        List<Catesbean> catesbeans = temp.getCates();
        if (catesbeans != null && catesbeans.size() > 0) {
            // Categories are reported with isFromCache false, then message 2 is posted without
            // removing earlier ones, so every queued category write runs in order.
            callback.onCategories(catesbeans, false);


            CategoryCacheWrite write = new CategoryCacheWrite(catesbeans, tab);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(2, write));
            }

        } else {
            callback.onError("channel 请求成功，但是没有数据返回");
        }
    }


    /*
        加载 Channel 缓存。
     */
    public final void loadChannelCache (DataCallback callback, ItemInfo itemInfo) {
        // Returns at once; the cache is read on the handler thread and the callback runs there.
        // Every pending request is served in order.
        if (handler != null) {
            // Message 5 applies the same CN check as loadChannels, using the country stored in
            // preferences.
            handler.sendMessage(handler.obtainMessage(5, new LoadRequest(callback, itemInfo)));
        }
    }



    /*
        数据管理处理器。
     */
    final class CacheHandler extends Handler {

        CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj without checking, so senders must pair each code with the
            // payload type listed on the handler field.
            switch (msg.what) {
                case 1:
                    //新闻缓存
                    LoadRequest request = (LoadRequest) msg.obj;
                    // The NewsChannel and VideoChannel checks are independent; a tab of neither
                    // type gets no callback.
                    if (request.tab instanceof NewsChannel) {
                        File infoFile = newsCacheFile(context, request.tab.getTitle());
                        // A missing file leaves the string null; a parse exception leaves the list
                        // null, which ends in onFailure.
                        String breakNewsCacheStr = (infoFile == null || !infoFile.exists()) ? null : FileUtils.readFile(infoFile);
                        //解析文件
                        List<ListBean> breakNewsList = null;
                        try {
                            breakNewsList = JsonUtils.fromJson(breakNewsCacheStr, ListBean.class);
                        } catch (Exception e) {
                            // 解析失败时按无缓存处理
                        }

                        // Copying into a list of the base type lets the cached beans be passed to
                        // onNews and trimmed.
                        ArrayList<NewsListBaseBean> definitiveBreakNewsList = new ArrayList<>();
                        if (breakNewsList != null && breakNewsList.size() > 0) {
                            definitiveBreakNewsList.addAll(breakNewsList);
                        }

                        if (definitiveBreakNewsList.size() > 0) {
                            // news_center receives the whole cache and the file is left as it is;
                            // titles other than news_center and locker get no callback at all.
                            if (TextUtils.equals(request.tab.getTitle(), "news_center")) {
                                //回调缓存数据
                                request.callback.onNews(definitiveBreakNewsList, null, request.tab.priority, 1);

                            }

                            // Same split as deliverNews, except the remainder is written directly
                            // because this already runs on the handler thread.
                            if (TextUtils.equals(request.tab.getTitle(), "locker")) {
                                int size = definitiveBreakNewsList.size();
                                ItemInfo info = request.tab;
                                int weight = info.getWeight();
                                // With 10 cached items and weight 4, items 0 to 3 are delivered
                                // and the other 6 are rewritten; with weight 0 an empty list is
                                // delivered and all 10 stay cached.
                                if (size <= weight) {
                                    request.callback.onNews(definitiveBreakNewsList, null, request.tab.priority, 1);
                                    // Posts message 8, which runs after this message finishes.
                                    clearNewsCache(request.tab.getTitle());
                                } else {
                                    List<NewsListBaseBean> currentList = new ArrayList<>();
                                    for (int position=0;position<weight;position++) {
                                        currentList.add(definitiveBreakNewsList.get(position));
                                    }
                                    request.callback.onNews(currentList, null, request.tab.priority, 1);
                                    // removeAll removes by equals, so the remainder keeps the
                                    // original order minus the delivered items.
                                    definitiveBreakNewsList.removeAll(currentList);
                                    String cache = JsonUtils.toJson(definitiveBreakNewsList);
                                    writeCacheFile(context, cache, request.tab.getTitle(), 2);
                                }
                            }
                        } else {
                            request.callback.onFailure("解析 breakNewsCacheStr 缓存失败");
                        }
                    }

                    //视频缓存
                    if (request.tab instanceof VideoChannel) {
                        File videoFile = videoCacheFile(context, request.tab.getTitle());
                        String videoCacheStr = (videoFile == null || !videoFile.exists()) ? null : FileUtils.readFile(videoFile);
                        //解析文件
                        List<NewsVideoBean> videoCache = null;
                        try {
                            videoCache = JsonUtils.fromJson(videoCacheStr, NewsVideoBean.class);
                        } catch (Exception e) {
                            // 解析失败时按无缓存处理
                        }
                        if (videoCache != null && videoCache.size() > 0) {
                            VideoChannel info = (VideoChannel) request.tab;
                            //回调缓存数据
                            int size = videoCache.size();
                            int weight = info.getWeight();
                            // When everything fits, the video file is deleted right here on the
                            // handler thread.
                            if (weight >= size) {
                                request.callback.onVideos(videoCache, info.priority, 1);

                                File file = videoCacheFile(context, info.getTitle());
                                if (file.exists()) {
                                    try {
                                        FileUtils.delete(file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                List<NewsVideoBean> currentList = new ArrayList<>();
                                for (int position=0;position<weight;position++) {
                                    currentList.add(videoCache.get(position));
                                }
                                request.callback.onVideos(currentList, info.priority, 1);

                                // The remainder is posted as message 4; any pending video write,
                                // even one for another tab, is dropped first.
                                videoCache.removeAll(currentList);
                                VideoCacheWrite videoCacheWrite = new VideoCacheWrite(videoCache, info);
                                if (handler != null) {
                                    handler.removeMessages(4);
                                    handler.sendMessage(handler.obtainMessage(4, videoCacheWrite));
                                }
                            }
                        } else {
                            request.callback.onFailure("解析 VideoCacheStr 缓存失败");
                        }
                    }
                    break;
                case 2:
                    /*
                        处理加载 Category 后写入缓存
                     */
                    CategoryCacheWrite write = (CategoryCacheWrite) msg.obj;
                    // Type 1 in writeCacheFile maps to the tab's channel cache file, the same file
                    // message 5 reads.
                    List<Catesbean> catesbeans = write.categories;
                    String cateCache = JsonUtils.toJson(catesbeans);
                    writeCacheFile(context, cateCache, write.tab.getTitle(), 1);
                    break;
                case 3:
                    /*
                        将拿到的新闻写入缓存，只缓存常规新闻（ListBean）。
                     */
                    NewsCacheWrite cacheWrite = (NewsCacheWrite) msg.obj;
                    List<ListBean> normalNews = new ArrayList<>();
                    List<NewsListBaseBean> urgencyNewsList = cacheWrite.newsItems;
                    // Only beans with type 1 that are ListBean instances are kept: from 5 items
                    // with 2 such beans, the file holds those 2.
                    int size = urgencyNewsList.size();
                    for (int index=0;index<size;index++) {
                        NewsListBaseBean bean = urgencyNewsList.get(index);
                        if (bean.getType() == 1 && bean instanceof ListBean) {
                            normalNews.add((ListBean) bean);
                        }
                    }
                    String cacheStr = JsonUtils.toJson(normalNews);
                    // Type 2 maps to newsCacheFile, the file message 1 reads for news tabs.
                    writeCacheFile(context, cacheStr, cacheWrite.tab.getTitle(), 2);
                    break;
                case 4:
                    /*
                        将视频写入缓存
                     */
                    VideoCacheWrite videoWrite = (VideoCacheWrite) msg.obj;
                    String videoCacheStr = JsonUtils.toJson(videoWrite.videos);
                    // Type 3 maps to videoCacheFile keyed by the tab title.
                    writeCacheFile(context, videoCacheStr, videoWrite.tab.getTitle(), 3);
                    break;
                case 5:
                    /*
                        读取栏目缓存
                     */
                    LoadRequest loadRequest = (LoadRequest) msg.obj;
                    // A missing file or parse error both lead to the onError branch below.
                    File file = channelCacheFile(context, loadRequest.tab.getTitle());
                    String channelCacheStr = (file == null || !file.exists()) ? null : FileUtils.readFile(file);
                    //解析文件
                    List<Catesbean> cate = null;
                    try {
                        cate = JsonUtils.fromJson(channelCacheStr, Catesbean.class);
                    } catch (Exception e) {
                        // 解析失败时按无缓存处理
                    }
                    // Cached categories are withheld under the same CN, request-switch and
                    // language rule that loadChannels applies to network data.
                    if (cate != null && cate.size() > 0) {

                        //记录的国家为中国，并且开关为关闭，并且没有切换语言，则不回调栏目
                        if (TextUtils.equals(HomeNewsPreferences.getInstance(context).newsCountry, "CN")
                                && !(NewsCenterConfig.getInstance(context).isRequestAllowed())
                                && !(HomeNewsPreferences.getInstance(context).languageChanged)) {
                            loadRequest.callback.onError("中国地区，暂时不允许请求新闻");
                        } else {
                            loadRequest.callback.onCategories(cate, true);
                        }
                    } else {
                        loadRequest.callback.onError("channle缓存加载失败，或者没有channel缓存");
                    }
                    break;
                case 6:
                    //用户来自中国，并且当前开关为关闭，删除保存的 channel 缓存 -- 不确保删除成功
                    ItemInfo itemInfo = (ItemInfo) msg.obj;
                    // The file is keyed by the title of the tab that was blocked.
                    File channelCache = channelCacheFile(context, itemInfo.getTitle());
                    if (channelCache.exists()) {
                        try {
                            FileUtils.delete(channelCache);
                        } catch (IOException e) {

                        }
                    }
                    break;
                case 7:
                    //将语言菜单信息写入缓存
                    List<NewsLanguageBean> menuList = (List<NewsLanguageBean>) msg.obj;
                    String newsLanguageMenu = JsonUtils.toJson(menuList);
                    // Type 4 ignores the key and always writes one fixed file, so the menu is
                    // shared by all tabs.
                    writeCacheFile(context, newsLanguageMenu, "", 4);
                    break;
                case 8:
                    //清空新闻缓存
                    String cacheKey = (String) msg.obj;
                    // A null or empty key deletes nothing.
                    if (!TextUtils.isEmpty(cacheKey)) {
                        File cacheFile = newsCacheFile(context, cacheKey);
                        if (cacheFile.exists()) {
                            try {
                                FileUtils.delete(cacheFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                case 9:
                    List<ChannelItem> channelItemList = (List<ChannelItem>)msg.obj;

                    // Uses ChannelJsonUtils rather than JsonUtils; type 5 writes one fixed file
                    // and ignores the null key.
                    String items = ChannelJsonUtils.toJson(channelItemList);
                    writeCacheFile(context, items, null, 5);
                    break;
                default:
                    break;
            }
        }
    }

    /*
        新闻加载后，写入缓存
     */
    final class NewsCacheWrite {
        /**
         * Payload of message 3; only type-1 ListBean entries of newsItems reach the file.
         */
        List<NewsListBaseBean> newsItems;
        ItemInfo tab;

        public NewsCacheWrite(List<NewsListBaseBean> newsItems, ItemInfo tab) {
            this.newsItems = newsItems;
            this.tab = tab;
        }

    }

    /*
        视频加载后，写入缓存
     */
    final class VideoCacheWrite {
        /**
         * Payload of message 4; it holds the given list itself, so the sender must not change it
         * after posting.
         */
        List<NewsVideoBean> videos;
        ItemInfo tab;

        VideoCacheWrite(List<NewsVideoBean> videos, ItemInfo tab) {
            this.videos = videos;
            this.tab = tab;
        }
    }

    /*
        栏目加载后，写入缓存
     */
    final class CategoryCacheWrite {
        /**
         * Payload of message 2, written to the channel cache file of tab.
         */
        List<Catesbean> categories;
        ItemInfo tab;

        CategoryCacheWrite(List<Catesbean> categories, ItemInfo tab) {
            this.categories = categories;
            this.tab = tab;
        }
    }

    /*
        数据回调接口。
     */
    public interface DataCallback {
        void onCategories(List<Catesbean> category, boolean isFromCache);                       //栏目回调
        void onChannels(List<NewsLanguageBean> channels, List<ChannelItem> items);               //channel 回调
        void onFailure(String errorMsg);                                //新闻、视频加载失败回调
        void onError(String errorMsg);                                  //栏目加载失败回调
        /**
         * isFromCache is 1 for cache reads and 0 for network results; hotList is null on the cache
         * and locker paths.
         */
        void onNews(List<NewsListBaseBean> newsList, List<NewsListBaseBean> hotList, int priority, int isFromCache);                            //新闻回调
        void onVideos(List<NewsVideoBean> videos, int priority, int isFromCache);                                //视频回调
    }

    /*
        加载请求：回调与对应的 tab。
     */
    public static final class LoadRequest {

        /**
         * Payload of messages 1 and 5, and the argument deliverNews uses for the callback, weight
         * and priority.
         */
        DataCallback callback;
        ItemInfo tab;

        LoadRequest(DataCallback callback, ItemInfo tab) {
            this.callback = callback;
            this.tab = tab;
        }

    }

    /*
        获取新闻缓存文件路径
     */
    static File newsCacheFile(Context context, String cacheKey) {
        // The tab title plus a fixed suffix names the file, so each title gets one news, one
        // channel and one video file.
        return new File(context.getFilesDir().getAbsolutePath(), cacheKey + "n_c.db");
    }

    /*
        获取栏目首页的频道缓存文件路径
     */
    static File channelCacheFile(Context context, String cacheKey) {
        return new File(context.getFilesDir().getAbsolutePath(), cacheKey + "c_l.db");
    }

    /*
        获取视频缓存文件路径
     */
    static File videoCacheFile(Context context, String cacheKey) {
        return new File(context.getFilesDir().getAbsolutePath(), cacheKey + "v_c.db");
    }

    /*
        按 tab 的 weight 回调新闻：不超过 weight 时全部回调并清空新闻缓存，否则只回调前 weight 条，剩余部分写入新闻缓存。
     */
    static void deliverNews(NewsFeedDataManager manager, List<NewsListBaseBean> list, LoadRequest request, boolean fromCache) {
        // With 7 items and weight 3, items 0 to 2 are delivered and items 3 to 6 are written to
        // the news cache; a weight of 0 or less delivers an empty list and caches everything.
        int size = list.size();
        int weight = request.tab.getWeight();
        if (size <= weight) {
            request.callback.onNews(list, null, request.tab.priority, fromCache ? 1 : 0);
            // The clear is posted as message 8 and runs later on the handler thread.
            manager.clearNewsCache(request.tab.getTitle());
            return;
        }
        List<NewsListBaseBean> currentList = new ArrayList<>();
        for (int position=0;position<weight;position++) {
            currentList.add(list.get(position));
        }
        request.callback.onNews(currentList, null, request.tab.priority, fromCache ? 1 : 0);
        list.removeAll(currentList);
        String cache = JsonUtils.toJson(list);
        // This write runs on the calling thread, not through the handler.
        manager.writeCacheFile(manager.context, cache, request.tab.getTitle(), 2);
    }


    /*
        用于向缓存写入数据（包括新闻，视频，栏目，语言菜单，channel 列表）。
     */
    private void writeCacheFile(Context context, String content, String cacheKey, int type) {
        BufferedWriter channelWriter = null;
        FileWriter fileWriter = null;
        try {
            File channelFile = null;
            // Types 1 to 3 derive the file from the key; any other type leaves channelFile null
            // and returns without writing.
            switch (type) {
                case 1:
                    //栏目
                    channelFile = channelCacheFile(context, cacheKey);
                    break;
                case 2:
                    //新闻
                    channelFile = newsCacheFile(context, cacheKey);
                    break;
                case 3:
                    //视频
                    channelFile = videoCacheFile(context, cacheKey);
                    break;
                case 4:
                    //language menu list
                    channelFile = new File(context.getFilesDir().getAbsolutePath(), "b_n_m_c.db");
                    break;
                case 5:
                    channelFile = new File(this.context.getFilesDir().getAbsolutePath(), "language_cache_file");
                    break;
                default:
                    break;
            }

            if (channelFile == null) {
                return;
            }

            // The old file is deleted and recreated so the new content replaces it rather than
            // being appended.
            if (channelFile.exists()) {
                FileUtils.delete(channelFile);
            }
            if (!channelFile.exists()) {
                channelFile.createNewFile();
            }
            fileWriter = new FileWriter(channelFile);
            channelWriter = new BufferedWriter(fileWriter);
            channelWriter.write(content);
            channelWriter.flush();

        } catch (Exception e) {
            // 写缓存失败时忽略
        } finally {
            // The buffered writer is closed first so its buffer is flushed before the underlying
            // writer closes.
            IoUtils.close(channelWriter);
            IoUtils.close(fileWriter);
        }
    }

    /*
        发送清空新闻缓存的消息。
     */
    private void clearNewsCache(String cacheKey) {
        // Clearing is posted to the handler from any thread; queued clears for other titles are
        // kept.
        Log.d(TAG, "clearNewsCache: thread = " + Thread.currentThread().getName());
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(8, cacheKey));
        }
    }


    public final void clearCache(ItemInfo itemInfo) {
        // Clears only the news cache for this tab's title; channel and video files stay.
        clearNewsCache(itemInfo.getTitle());
    }

}
