package org.tercel.searchprotocol.lib;

import java.util.List;

/** Stand-in for the search SDK's search-engine bean. */
public class SEInfo {
    public String key;
    public String name;
    public String iconDownloadUrl;
    /** Brand colour as text, e.g. "#4285F4". */
    public String color;
    public List<SEChannelInfo> channelInfoList;
}
