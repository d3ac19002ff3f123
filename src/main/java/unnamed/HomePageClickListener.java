package unnamed;

/**
 * Where the native quiz home sends the page it wants opened: the host loads the url in its web
 * view.
 */
public interface HomePageClickListener {
    void loadUrl(String url);

    default void onUrlClick(String url) {
        loadUrl(url);
    }
}
