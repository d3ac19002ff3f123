package unnamed;

/** What the browser does for a tap on one of the app's notifications (see {@link NotificationHelper}). */
public interface NotificationListener {
    void onNotificationSettings();

    /** The result-page entry: open the home page. */
    void onNotificationTap();

    /** A hot word whose search page the intent itself opens: only counted. */
    void onNotificationHotword(String words);

    /** A hot word to search now; empty words open the home page. */
    void onHotwordNotification(String words);
}
