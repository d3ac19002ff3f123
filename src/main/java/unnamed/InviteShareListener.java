/*
 * Lets the invite header show and hide a loading indicator.
 */
package unnamed;

public interface InviteShareListener {
    void showLoading(String text, boolean cancelable);
    /** hide loading */
    void hideLoading();
}
