package com.content.incubator.news.requests.bean;

/** Stand-in for a content (news) SDK bean, filled from the news service JSON by field name. */
public class ImagesBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
