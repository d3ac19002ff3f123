// Stand-in for the analytics SDK's app-event upload strategy interface (the SDK's uploader is not available).
package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * How the analytics SDK's uploader takes app events from a batch and when it retries. Every
 * member but getRetryCount has a plain default, since strategies implement different sets.
 */
public interface AppEventStrategy {

    int getRetryCount(List<AppEvent> batchEvents, long timePassed, int curCount, AppEventBatch appEventBatch);

    default List<AppEvent> fetchEvents(AppEventBatch appEventBatch) {
        return appEventBatch.getEvents();
    }

    default List<AppEvent> getEvents(AppEventBatch appEventBatch) {
        return appEventBatch.getEvents();
    }

    default long getDelayMillis(int retryCount) {
        return 0L;
    }

    default long getIntervalMillis(int retryCount) {
        return 0L;
    }

    default boolean isCompressed() {
        return false;
    }

    default boolean isBatchMode() {
        return false;
    }

    default boolean isEnabled() {
        return true;
    }

    default boolean shouldFlushOnExit() {
        return false;
    }
}
