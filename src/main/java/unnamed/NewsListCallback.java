/*
 * Handles the news-list response for one tab: it merges top, promotion and regular news in that
 * order and then routes them by tab title. A news_center tab gets the regular list and the
 * top-plus-promotion list as separate arguments, and only its regular news is cached, and only
 * when the tab has priority 0 and is fixed. A locker tab gets the merged list through deliverNews,
 * which delivers up to weight items and caches the rest. An empty or missing response reports
 * onFailure.
 */
package unnamed;

import android.text.TextUtils;

import com.content.incubator.data.LoadCallback;
import com.content.incubator.data.LoadResult;
import com.content.incubator.news.requests.bean.NewsListBaseBean;
import com.content.incubator.news.requests.response.NewListBean;

import java.util.ArrayList;
import java.util.List;

 final class NewsListCallback implements LoadCallback<NewListBean> {

        NewsFeedDataManager manager;
        ItemInfo item;
        NewsFeedDataManager.DataCallback callback;

        NewsListCallback(NewsFeedDataManager manager, ItemInfo item,NewsFeedDataManager.DataCallback callback) {
            this.manager = manager;
            this.item = item;
            this.callback = callback;
        }

        @Override
        public void success(LoadResult<NewListBean> result) {

            // The locker request time is written on every success, even when the response turns
            // out empty.
            if (TextUtils.equals(item.getTitle(), "locker")) {
                HomeNewsPreferences.getInstance(manager.context)
                        .writeTimestamp(item.getTitle()+"news_request_time", System.currentTimeMillis());
            }


            if (result.data != null) {
                List<NewsListBaseBean> allData = new ArrayList<>();
                List<NewsListBaseBean> topPromotionList = new ArrayList<>();                //头条 + 榜单，单独回调

                List<NewsListBaseBean> topList = result.data.getTopList();
                List<NewsListBaseBean> promotionList = result.data.getPromotionList();
                List<NewsListBaseBean> newsList = result.data.getNewsList();

                // allData holds top, then promotion, then news, so deliverNews hands out top items
                // first.
                if (topList != null) {              //优先级加载排序：头条 -> 榜单 -> 新闻。
                    allData.addAll(topList);
                    topPromotionList.addAll(topList);
                }

                if (promotionList != null) {
                    allData.addAll(promotionList);
                    topPromotionList.addAll(promotionList);
                }

                if (newsList != null) {
                    allData.addAll(newsList);
                }

                if (allData.size() > 0) {
                    // The news_center timestamp is written only when data is non-empty and the tab
                    // is fixed.
                    if (TextUtils.equals(item.getTitle(),"news_center") && item.isFixed) {
                        HomeNewsPreferences.getInstance(manager.context)
                                .writeTimestamp(item.getTitle()+"news_request_time", System.currentTimeMillis());
                    }
                    if (TextUtils.equals(item.getTitle(),"news_center")) {
                        // newsList may be null here while the top or promotion lists carry data.
                        callback.onNews(newsList, topPromotionList, item.priority, 0);

                        if (item.priority == 0 && item.isFixed) {
                            if (newsList != null && newsList.size() > 0) {
                                NewsFeedDataManager.NewsCacheWrite cache = manager.new NewsCacheWrite(newsList, item);
                                if (manager.handler != null) {
                                    // A pending news write, for any tab, is dropped so only this
                                    // write runs.
                                    manager.handler.removeMessages(3);
                                    manager.handler.sendMessage(manager.handler.obtainMessage(3, cache));           //写缓存
                                }
                            }
                        }
                    }

                    if (TextUtils.equals(item.getTitle(), "locker")) {
                        // fromCache false makes isFromCache 0, and the tail of allData replaces
                        // the news cache.
                        NewsFeedDataManager.deliverNews(manager, allData, new NewsFeedDataManager.LoadRequest(callback, item), false);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure("请求成功，但是top，promotion，newslist数据都为空");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailure("请求成功，result.data 结构体为null");
                }
            }
        }

        @Override
        public void failure(LoadResult<NewListBean> result) {
            if (callback != null) {
                // A null result gets a fixed message instead of result.message.
                String failureMessage = result != null ? result.message : "请求失败，返回结果为null";
                callback.onFailure(failureMessage);
            }
        }

    }
