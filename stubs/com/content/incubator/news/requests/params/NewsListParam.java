package com.content.incubator.news.requests.params;

/** Stand-in for the content (news) SDK's news list request parameters. */
public final class NewsListParam {
    int load;
    int channel;
    String lang;

    /** 0 = first page, 1 = more. */
    public void setLoad(int load) {
        this.load = load;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int load() {
        return load;
    }

    public int channel() {
        return channel;
    }

    public String lang() {
        return lang;
    }
}
