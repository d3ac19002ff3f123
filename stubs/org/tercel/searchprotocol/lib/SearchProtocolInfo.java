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

    /** Builder: a engine, b hot word, c top site, d top rank. */
    public static class a {
        public boolean a;
        public boolean b;
        public boolean c;
        public boolean d;

        public SearchProtocolInfo a() {
            SearchProtocolInfo info = new SearchProtocolInfo();
            info.dataModelArray[0] = a;
            info.dataModelArray[1] = b;
            info.dataModelArray[2] = c;
            info.dataModelArray[3] = d;
            return info;
        }
    }
}
