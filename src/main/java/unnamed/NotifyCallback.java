package unnamed;

/**
 * Told when something the listener shows has changed.
 */
interface NotifyCallback {
    void onNotify();
}
