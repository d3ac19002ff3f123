package com.content.incubator.news.requests.bean;

/** Stand-in for a content (news) SDK bean, filled from the news service JSON by field name. */
public class NewsListBaseBean {
    /** 1 = a news article (ListBean). */
    protected int type = 1;

    public int getType() {
        return type;
    }
}
