package unnamed;

/**
 * A bookmark or history row as the lists show it.
 */
public final class BookmarkItem {
    public int id;
    public String title;
    public String url;
    public byte[] icon;
    /** Last visit time (history rows). */
    public long date;
    public boolean checked;

    public BookmarkItem(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
