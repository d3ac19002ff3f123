/*
 * Runnable that gets the FeedbackConfig instance, then calls its reset.
 */
package unnamed;

public final class FeedbackConfigUpdateTask implements Runnable {
    @Override
    public final void run() {
        FeedbackConfig.getInstance();
        FeedbackConfig.reset();
    }
}
