/*
 * A list entry: NewsListAdapter shows the title for its index and highlights the entry when
 * selected.
 */
package unnamed;

public final class NewsItem {

    public int index;

    public boolean selected = false;

    public NewsItem(int index) {
        this.index = index;
        selected = false;
    }
}
