package unnamed;

/**
 * Filled by the filters. Type 3 items carry their text in title and leave url null.
 */
public final class SuggestionItem {

    public String title;//content,title
    public String url;
    public byte[] icon;
    public String touchIconUrl;
    // 1 bookmark, 2 history, 3 content suggestion
    public int type;
}
