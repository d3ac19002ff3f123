package unnamed;

/** A video found on the current page by get_v_u.js: its address, the page title and the page. */
public final class SuggestedPage {
    public String url;
    public String title;
    public String pageUrl;
}
