package unnamed;

/**
 * One site of the home page: a hot site, a most-visited page or a bookmark put on the home page.
 */
public final class HotSizeItem {
    public String title;
    public String url;
    public String iconUrl;
    public String summary;
    /** Name shown instead of the title when set. */
    public String name;
    /** Which built-in entry this is ("apusnews", "apusgame", "apusvideo"), or empty. */
    public String sourceId;
    /** Place on the home page; -1 for none yet. */
    public int index = -1;
    public boolean fromBookmark;
    /** 1 for a most-visited page. */
    public int type;
    /** Where the item came from; 3 for history. */
    public int source;
    public int color;
    public boolean darkColor;
    public int colorIndex;
    public int imageType;
    public boolean titleFromResource;
    public boolean highlighted;
    /** A hot site the user removed from the home page. */
    public boolean deleted;
    public String tag;
    public String thumbPath;
    public long id;
    public long lastVisit;
    /** Sort weight; negative for none. */
    public int score = -1;

    public HotSizeItem(byte unused) {
    }
}
