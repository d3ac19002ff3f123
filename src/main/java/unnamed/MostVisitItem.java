package unnamed;

/**
 * A page of the home page's "most visited" card.
 */
public final class MostVisitItem {
    public String title;
    public String url;
    public byte[] favicon;
    public String iconUrl;
}
