package unnamed;

import android.graphics.Bitmap;

/** What the option menu and the home page's search bar ask of the browser (the main controller). */
public interface NavigationListener {
    TabManager getTabManager();

    void saveBookmark(String url, String title, Bitmap favicon);

    /** Switches between normal and incognito browsing. */
    void toggleIncognito();

    void dismissMenu();

    void onMenuAdShown();

    void onSearchBarClicked();

    /** Opens the search input, with {@code text} in it. */
    void openSearchPage(String text, boolean animate);

    /** Loads the text: an address as is, anything else as a search. */
    void search(String text);

    /**
     * A home site was pressed and held: the site grid's edit mode opens at the site in grid
     * position from, whose top lies to pixels below the home page's top.
     */
    void onTabMoved(int from, int to);
}
