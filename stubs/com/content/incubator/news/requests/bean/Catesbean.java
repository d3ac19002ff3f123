package com.content.incubator.news.requests.bean;

/** Stand-in for a content (news) SDK bean, filled from the news service JSON by field name. */
public class Catesbean {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
