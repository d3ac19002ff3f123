package com.content.incubator.news.requests.params;

/** Stand-in for the content (news) SDK's video list request parameters. */
public final class VideoListParam {
    int load;
    int category;
    String lang;

    public void setLoad(int load) {
        this.load = load;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int load() {
        return load;
    }

    public int category() {
        return category;
    }

    public String lang() {
        return lang;
    }
}
