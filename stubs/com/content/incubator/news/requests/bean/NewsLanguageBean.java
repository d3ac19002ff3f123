package com.content.incubator.news.requests.bean;

/** Stand-in for a content (news) SDK bean, filled from the news service JSON by field name. */
public class NewsLanguageBean {
    private String text;
    private String lang;
    private String country;
    private boolean select;

    public String getText() {
        return text;
    }

    public String getLang() {
        return lang;
    }

    public String getCountry() {
        return country;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
