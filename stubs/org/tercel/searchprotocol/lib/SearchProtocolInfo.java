package org.tercel.searchprotocol.lib;

/**
 * Stand-in for the search SDK's protocol request: the page position and which of the four data
 * models (0 engine, 1 hot word, 2 top site, 3 top rank) to fetch.
 */
public class SearchProtocolInfo {
    public String pos;
    public boolean[] dataModelArray = new boolean[4];

    public void setRequestAll() {
        for (int i = 0; i < dataModelArray.length; i++) {
            dataModelArray[i] = true;
        }
    }

    /** Copies pos and the flags of other into this object. */
    public void clone(SearchProtocolInfo other) {
        if (other == null) {
            return;
        }
        pos = other.pos;
        dataModelArray = other.dataModelArray == null ? null : other.dataModelArray.clone();
    }

    /** Which data models a request asks for: engines, hot words, top sites, top ranks. */
    public static class Builder {
        public boolean requestEngine;
        public boolean requestHotWord;
        public boolean requestTopSite;
        public boolean requestTopRank;

        public SearchProtocolInfo build() {
            SearchProtocolInfo info = new SearchProtocolInfo();
            info.dataModelArray[0] = requestEngine;
            info.dataModelArray[1] = requestHotWord;
            info.dataModelArray[2] = requestTopSite;
            info.dataModelArray[3] = requestTopRank;
            return info;
        }
    }
}
