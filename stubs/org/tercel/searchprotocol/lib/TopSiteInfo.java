package org.tercel.searchprotocol.lib;

/** Stand-in for the search SDK's top-site bean. */
public class TopSiteInfo {
    /** Display order. */
    public int pos;
    public String title;
    public String imgUrl;
    public String url;
}
