package unnamed;

/**
 * One language channel of the news service: its language code, menu text and news country.
 */
public final class ChannelItem {
    public final String lang;
    public final String text;
    public final String country;

    public ChannelItem(String lang, String text, String country) {
        this.lang = lang;
        this.text = text;
        this.country = country;
    }
}
