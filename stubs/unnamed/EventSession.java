// Stand-in for the analytics SDK's upload session: the events it holds and the batch in flight.
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public class EventSession {
    private final List<AppEvent> events = new ArrayList<>();
    private AppEventBatch pendingBatch;

    public List<AppEvent> getEvents() {
        return events;
    }

    /** The batch being uploaded, or null. */
    public AppEventBatch getPendingBatch() {
        return pendingBatch;
    }
}
