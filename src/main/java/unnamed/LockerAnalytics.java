/*
 * Collects locker analytics events and hands them to one static Listener; while no listener is
 * set, every event is dropped. The click helpers build a bundle with category, name and source
 * under EVENT_CLICK, and the show helpers build one with category and name under EVENT_SHOW. Both
 * kinds go through log on the shared instance. Modules register Fillers by name, and appendParams
 * runs them in registration order to add their state to a caller's bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The locker's analytics: events go to the host's Listener (StatsReporter wires it); before
 * that they are dropped. Three-part events (category, name, source) are clicks, two-part ones
 * (category, name) are shows.
 */
public final class LockerAnalytics {
    private static final int EVENT_CLICK = 67262581;
    private static final int EVENT_SHOW = 67240565;
    private static final LockerAnalytics INSTANCE = new LockerAnalytics();
    /**
     * Volatile so that a listener set on one thread is seen by events logged on other threads.
     */
    private static volatile Listener listener;
    /**
     * The LinkedHashMap keeps registration order; registering the same module again replaces its
     * filler but keeps its first position.
     */
    private static final Map<String, Filler> FILLERS = new LinkedHashMap<>();

    public static LockerAnalytics getInstance() {
        return INSTANCE;
    }

    public static void setListener(Listener newListener) {
        listener = newListener;
    }

    static boolean hasListener() {
        return listener != null;
    }

    /**
     * The filler adds a module's current state to every sync.
     */
    public static void register(String module, Filler filler) {
        synchronized (FILLERS) {
            FILLERS.put(module, filler);
        }
    }

    public static void appendParams(Bundle out) {
        synchronized (FILLERS) {
            // This runs under the FILLERS lock, so register calls wait until every filler has
            // written, and a later filler can overwrite keys that an earlier one wrote.
            for (Filler filler : FILLERS.values()) {
                filler.fill(out);
            }
        }
    }

    public void log(int eventId, Bundle bundle) {
        // The listener is read once into a local, so a concurrent setListener(null) between the
        // check and the call cannot cause a null dereference.
        Listener currentListener = listener;
        if (currentListener != null) {
            currentListener.onEvent(eventId, bundle);
        }
    }

    private static void click(String category, String name, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("category_s", category);
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", source);
        INSTANCE.log(EVENT_CLICK, bundle);
    }

    private static void show(String category, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("category_s", category);
        bundle.putString("name_s", name);
        INSTANCE.log(EVENT_SHOW, bundle);
    }

    /**
     * The five three-argument helpers below all log the same click event and differ only in name.
     */
    public static void logEvent(String category, String name, String source) {
        click(category, name, source);
    }

    public static void logClick(String category, String name, String source) {
        click(category, name, source);
    }

    public static void reportEvent(String category, String name, String source) {
        click(category, name, source);
    }

    public static void report(String category, String name, String source) {
        click(category, name, source);
    }

    public static void trackWithSource(String category, String name, String source) {
        click(category, name, source);
    }

    /**
     * The five two-argument helpers below all log the same show event.
     */
    public static void logEvent(String category, String name) {
        show(category, name);
    }

    public static void reportEvent(String category, String name) {
        show(category, name);
    }

    public static void logShow(String category, String name) {
        show(category, name);
    }

    public static void reportPage(String category, String name) {
        show(category, name);
    }

    public static void track(String category, String name) {
        show(category, name);
    }

    /**
     * A switch turned from one state to the other.
     */
    public static void logSwitch(String name, String from, String to) {
        // Uses the same local-copy pattern as log, but switch changes go to onTripleEvent rather
        // than onEvent.
        Listener currentListener = listener;
        if (currentListener != null) {
            currentListener.onTripleEvent(name, from, to);
        }
    }

    /**
     * An event the caller built whole, name_s included.
     */
    public static void logBundle(Bundle bundle) {
        // The caller's bundle is sent unchanged under the show event id, so no category or name
        // keys are added.
        INSTANCE.log(EVENT_SHOW, bundle);
    }

    public static void report(Bundle bundle) {
        logBundle(bundle);
    }

    public interface Filler {
        void fill(Bundle out);
    }

    public interface Listener {
        void onEvent(int nameId, Bundle extra);

        void onEventExtra(int nameId, Bundle extra);

        void onTripleEvent(String name, String flag1, String flag2);

        void onClick(String name);

        void onCustom(String name);
    }
}
