package com.content.incubator.news.requests.response;

import com.content.incubator.news.requests.bean.NewsLanguageBean;
import com.content.incubator.news.requests.bean.UserChannel;

import java.util.List;

/** Stand-in for a content (news) SDK reply, filled from the news service JSON by field name. */
public class ChannelBean {
    private String newsCountry;
    private List<NewsLanguageBean> menu;
    private List<UserChannel> channels;

    public String getNewsCountry() {
        return newsCountry;
    }

    public List<NewsLanguageBean> getMenu() {
        return menu;
    }

    public List<UserChannel> getChannels() {
        return channels;
    }
}
