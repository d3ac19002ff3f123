/*
 * Upload policy that always reports itself as first and enabled and returns the session's events
 * as they are. checkUpload returns 1 if any event has strategy id 4, if there are more events than
 * the normal-use record limit, or if the time since the last upload is over the limit for the last
 * result. Otherwise it returns 2 when the session holds a pending batch and 0 when it does not.
 */
package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public final class UploadStrategy implements UploadPolicy {

    @Override
    public final boolean isFirst() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final List<AppEvent> loadEvents(EventSession eventSession) {
        SyncConfig.SyncMode.AUTO.ordinal();
        return eventSession.getEvents();
    }


    @Override
    public final int checkUpload(List<AppEvent> list, long sinceLast, int lastResult, EventSession eventSession) {
        boolean hasRealtimeEvent = false;
        List<AppEvent> appEventList = list;
        long intervalMillis = sinceLast;
        int previousResult = lastResult;
        for (AppEvent appEvent : appEventList) {
            if ("4".equals(appEvent.getStrategyId())) {
                hasRealtimeEvent = true;
                break;
            }
        }


        if (hasRealtimeEvent) {
            return 1;
        }

        if (appEventList.size() > UploadLimit.MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE.getValue()) {
            return 1;
        }

        // A lastResult of 0 selects the success interval limit and any other value the failure
        // limit; a negative interval also returns 1.
        if (previousResult == 0) {
            if (intervalMillis > UploadLimit.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE.getValue() || intervalMillis < 0) {
                return 1;
            }
        } else if (intervalMillis > UploadLimit.MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE.getValue() || intervalMillis < 0) {
            return 1;
        }

        if (eventSession.getPendingBatch() != null) {
            return 2;
        }

        return 0;
    }


    @Override
    public final long getRetryInterval(int failCount) {
        // More than 10 failures shortens the interval to 500, otherwise it is 5000: failCount 11
        // gives 500 and 10 gives 5000.
        return failCount > 10 ? 500 : 5000;// 默认上传间隔时间
    }


}
