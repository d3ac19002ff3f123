package unnamed;

/**
 * Last row of the notify-clean result feed.
 */
public class FooterItem {
}
