package unnamed;

/**
 * Owns the prediction worker.
 */
public final class PredictController {
    public PredictWorker worker;

    public PredictController() {
        worker = new PredictWorker();
    }
}
