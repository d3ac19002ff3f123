package unnamed;

/**
 * What the news center asks of its host: open a story, show the usage permission guide, open the
 * language settings, and count a showing of the news center.
 */
public interface NewsCenterListener {
    /** url is the story's durl, else its ourl; categoryId is -1 without a category. */
    void onNewsClicked(String url, int categoryId);

    void showPermissionGuide();

    void openLanguageSettings();

    void onNewsCenterSeen();
}
