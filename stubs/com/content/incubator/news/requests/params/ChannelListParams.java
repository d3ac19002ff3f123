package com.content.incubator.news.requests.params;

/** Stand-in for the content (news) SDK's channel request parameters. */
public final class ChannelListParams {
    String withMenu;

    public void setWithMenu(String withMenu) {
        this.withMenu = withMenu;
    }

    public String withMenu() {
        return withMenu;
    }
}
