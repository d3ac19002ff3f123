package com.content.incubator.news.requests.bean;

import java.util.List;

/** Stand-in for a content (news) SDK bean, filled from the news service JSON by field name. */
public class NewsVideoBean {
    private String article_title;
    /** Publication time in ms, as text. */
    private String ptime;
    /** Length in seconds. */
    private int duration;
    private List<PictureInfo> photos;
    private String sourceId;
    private String origin_source_url;

    public String getArticle_title() {
        return article_title;
    }

    public String getPtime() {
        return ptime;
    }

    public int getDuration() {
        return duration;
    }

    public List<PictureInfo> getPhotos() {
        return photos;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getOrigin_source_url() {
        return origin_source_url;
    }
}
