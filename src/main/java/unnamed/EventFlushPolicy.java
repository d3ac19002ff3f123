/*
 * Fixed AppEventStrategy. The retry interval is 5000 ms for retry counts up to 10 and 500 ms from
 * 11 on. Every batch's events are sent unfiltered, the retry count is always 1, and the strategy
 * is always enabled and never flushes on exit.
 */
package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public final class EventFlushPolicy implements AppEventStrategy {
    @Override
    public final long getIntervalMillis(int retryCount) {
        return retryCount > 10 ? 500L : 5000L;
    }

    @Override
    public final List<AppEvent> getEvents(AppEventBatch batch) {
        return batch.getEvents();
    }

    @Override
    public final int getRetryCount(List<AppEvent> eventCacheFilter, long defaultIntervalMillis, int retryCount, AppEventBatch batch) {
        return 1;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean shouldFlushOnExit() {
        return false;
    }
}
