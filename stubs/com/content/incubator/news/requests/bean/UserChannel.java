package com.content.incubator.news.requests.bean;

import java.util.List;

/** Stand-in for a content (news) SDK bean, filled from the news service JSON by field name. */
public class UserChannel {
    private String lang;
    private String text;
    private String newsCountry;
    private List<Catesbean> cates;

    public String getLang() {
        return lang;
    }

    public String getText() {
        return text;
    }

    public String getNewsCountry() {
        return newsCountry;
    }

    public List<Catesbean> getCates() {
        return cates;
    }
}
