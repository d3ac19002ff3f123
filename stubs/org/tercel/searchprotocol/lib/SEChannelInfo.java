package org.tercel.searchprotocol.lib;

/** Stand-in for the search SDK's search-channel bean (web, images, news...) of an engine. */
public class SEChannelInfo {
    public String channelKey;
    public String channelName;
    public String channelUrl;
}
