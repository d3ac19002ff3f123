package unnamed;

public final class ConfigUpdater$3 implements Runnable {
    @Override
    public final void run() {
        // Makes sure the singleton exists before the static reset runs.
        FeedbackConfig.getInstance();
        FeedbackConfig.reset();
    }
}
