package org.tercel.searchprotocol.lib;

/** Stand-in for the search SDK's hot-word bean. */
public class HWInfo {
    /** The page position the word belongs to. */
    public String pos;
    public String txt;
    /** Tag text shown beside the word. */
    public String comment;
    public String tagImgUrl;
}
