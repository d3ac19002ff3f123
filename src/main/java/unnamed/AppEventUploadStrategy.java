/*
 * Sends an AppEventBatch's events exactly as the batch returns them, with no compression and no
 * batch mode. Retries are fixed: getRetryCount ignores its arguments and returns 1, and
 * getDelayMillis returns 500 ms for any retry count.
 */
package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * App Event Batch Upload Strategy
 *
 */
public final class AppEventUploadStrategy implements AppEventStrategy {

    @Override
    public List<AppEvent> fetchEvents(AppEventBatch appEventBatch) {
        SyncConfig.SyncMode.AUTO.ordinal();
        return appEventBatch.getEvents();
    }

    @Override
    public int getRetryCount(List<AppEvent> batchEvents, long timePassed, int curCount, AppEventBatch appEventBatch) {
        return 1;
    }

    @Override
    public long getDelayMillis(int retryCount) {
        return 500L;
    }

    @Override
    public boolean isCompressed() {
        return false;
    }

    @Override
    public boolean isBatchMode() {
        return false;
    }
}
