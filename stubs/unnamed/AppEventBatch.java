// Stand-in for the analytics SDK's batch of app events waiting for upload.
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.biz.core.domain.AppEvent;

public class AppEventBatch {
    private final List<AppEvent> events = new ArrayList<>();

    public List<AppEvent> getEvents() {
        return events;
    }
}
