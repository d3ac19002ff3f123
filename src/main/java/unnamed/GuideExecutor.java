package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the guide's storage work, run in order.
 */
public final class GuideExecutor implements Executor {

    private static final GuideExecutor INSTANCE = new GuideExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static GuideExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
