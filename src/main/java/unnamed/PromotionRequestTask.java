/*
 * Wraps one requestData call as a Runnable; since requestData hands its work to TaskExecutor,
 * running this task only queues the request and returns.
 */
package unnamed;

/**
 * Runs a promotion request on an executor thread.
 */
public final class PromotionRequestTask implements Runnable {
    private final PromotionDataManager manager;
    private final LockerPromotionRequest request;

    public PromotionRequestTask(final PromotionDataManager manager, final LockerPromotionRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        manager.requestData(request);
    }
}
