package org.alex.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Alex analytics SDK's event upload: events are kept in memory (the latest 500)
 * instead of being sent.
 */
public final class AlexEvents {
    private static final int MAX = 500;
    private static final List<Event> EVENTS = new ArrayList<>();

    public static synchronized void record(String tag, String name, Bundle params) {
        if (EVENTS.size() == MAX) {
            EVENTS.remove(0);
        }
        EVENTS.add(new Event(tag, name, params == null ? new Bundle() : new Bundle(params)));
    }

    public static synchronized List<Event> recorded() {
        return new ArrayList<>(EVENTS);
    }

    public static final class Event {
        public final String tag;
        public final String name;
        public final Bundle params;

        Event(String tag, String name, Bundle params) {
            this.tag = tag;
            this.name = name;
            this.params = params;
        }
    }
}
