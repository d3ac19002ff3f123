package com.content.incubator.news.requests.bean;

/** Stand-in for a content (news) SDK bean, filled from the news service JSON by field name. */
public class PictureInfo {
    private String origin_url;

    public String getOrigin_url() {
        return origin_url;
    }
}
