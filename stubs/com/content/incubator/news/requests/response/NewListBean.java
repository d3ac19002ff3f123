package com.content.incubator.news.requests.response;

import com.content.incubator.news.requests.bean.ListBean;
import com.content.incubator.news.requests.bean.NewsListBaseBean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a content (news) SDK reply, filled from the news service JSON by field name. */
public class NewListBean {
    private List<ListBean> topList;
    private List<ListBean> promotionList;
    private List<ListBean> newsList;

    public List<NewsListBaseBean> getTopList() {
        return items(topList);
    }

    public List<NewsListBaseBean> getPromotionList() {
        return items(promotionList);
    }

    public List<NewsListBaseBean> getNewsList() {
        return items(newsList);
    }

    private static List<NewsListBaseBean> items(List<ListBean> list) {
        return list == null ? null : new ArrayList<NewsListBaseBean>(list);
    }
}
