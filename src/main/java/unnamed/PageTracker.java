/*
 * Sends page click and custom events to the analytics library under the event name "page", tagged
 * with a type_s value, and holds a process-wide list of entry activity classes that each
 * setEntryActivities call replaces whole.
 */
package unnamed;

import android.os.Bundle;

import org.alex.analytics.AlexEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Click and custom events of pages; entry activities are the ones that start a visit.
 */
public final class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();
    private static final List<Class<?>> ENTRY_ACTIVITIES = new ArrayList<>();

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public static synchronized void setEntryActivities(List<Class<?>> activities) {
        // Clearing before adding leaves only the latest call's classes in the list.
        ENTRY_ACTIVITIES.clear();
        ENTRY_ACTIVITIES.addAll(activities);
    }

    public void trackClick(String name) {
        track("click", name);
    }

    public void trackCustom(String name) {
        track("custom", name);
    }

    private static void track(String type, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("type_s", type);
        AlexEvents.record("page", name, bundle);
    }
}
