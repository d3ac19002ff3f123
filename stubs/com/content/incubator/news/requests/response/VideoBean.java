package com.content.incubator.news.requests.response;

import com.content.incubator.news.requests.bean.NewsVideoBean;

import java.util.List;

/** Stand-in for a content (news) SDK reply, filled from the news service JSON by field name. */
public class VideoBean {
    private List<NewsVideoBean> list;

    public List<NewsVideoBean> getList() {
        return list;
    }
}
