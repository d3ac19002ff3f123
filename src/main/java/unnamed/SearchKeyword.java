package unnamed;

/**
 * A trend word shown as a chip under the address bar, with an optional icon address.
 */
public final class SearchKeyword {
    public String word;
    public String icon;

    public SearchKeyword(String word) {
        this.word = word;
    }
}
