package com.content.incubator.news.requests.bean;

import java.util.List;

/** Stand-in for a content (news) SDK bean, filled from the news service JSON by field name. */
public class ListBean extends NewsListBaseBean {
    private String title;
    private String summary;
    private String source;
    private long pubtime;
    private String ourl;
    private String durl;
    /** 11 small image, 12 no image, 13 big image, 14 three images. */
    private int show;
    private List<ImagesBean> images;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public long getPubtime() {
        return pubtime;
    }

    public String getOurl() {
        return ourl;
    }

    public String getDurl() {
        return durl;
    }

    public int getShow() {
        return show;
    }

    public List<ImagesBean> getImages() {
        return images;
    }
}
