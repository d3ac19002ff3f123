package unnamed;

/**
 * The host app's side of the notify-clean result feed: whether its call and lock-screen features
 * are already on (then their cards are not offered), what a card's button does, and the screen the
 * back button leads to.
 */
public interface CleanListener {
    boolean isCallHandled();

    boolean isLockHandled();

    void onCallClick();

    void onLockClick();

    Class getResultActivity();
}
