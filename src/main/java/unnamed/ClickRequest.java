package unnamed;

/** An ad click to open: its URL, the app it advertises, and how long the opening may take. */
public final class ClickRequest {
    public String url;
    public String packageName;
    public long timeoutMillis;
}
