/*
 * Creates one shared instance on the first call. Building it builds the controller, and the
 * controller's worker starts its own handler thread at that moment.
 */
package unnamed;

import android.content.Context;

/**
 * Process-wide holder of the battery prediction controller.
 */
public final class PredictServiceLocator {
    private static PredictServiceLocator instance;

    public final PredictController controller;

    private PredictServiceLocator() {
        controller = new PredictController();
    }

    public static synchronized PredictServiceLocator getInstance(final Context context) {
        if (instance == null) {
            instance = new PredictServiceLocator();
        }
        return instance;
    }
}
