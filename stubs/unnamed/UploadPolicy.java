// Stand-in for the analytics SDK's upload policy interface (the SDK's uploader is not available).
package unnamed;

import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

/**
 * Asked by the uploader whether to send now: checkUpload gives 0 (wait), 1 (send) or 2 (send the
 * pending batch).
 */
public interface UploadPolicy {
    boolean isFirst();

    boolean isEnabled();

    List<AppEvent> loadEvents(EventSession eventSession);

    int checkUpload(List<AppEvent> list, long sinceLast, int lastResult, EventSession eventSession);

    long getRetryInterval(int failCount);
}
