/*
 * Keeps one logger per tag, so lookups with the same tag share one object. Every logging call
 * turns into AlexEvents.record with that tag, an event name and a Bundle. The many static lookups
 * all funnel into get, and numeric event ids become their decimal string.
 */
package unnamed;

import android.os.Bundle;

import org.alex.analytics.AlexEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * A logger for one channel (tag), handing its events to the analytics SDK.
 */
public class Analytics {
    /**
     * The class lock in get guards this map, and nothing removes entries, so each tag's logger
     * lives as long as the process.
     */
    private static final Map<String, Analytics> CHANNELS = new HashMap<>();
    String tag;

    public static synchronized Analytics get(String tag) {
        Analytics logger = CHANNELS.get(tag);
        if (logger == null) {
            logger = new Analytics();
            logger.tag = tag;
            CHANNELS.put(tag, logger);
        }
        return logger;
    }

    public static Analytics getInstance(String tag) {
        return get(tag);
    }

    public static Analytics getTracker(String tag) {
        return get(tag);
    }

    public static Analytics getLogger(String tag) {
        return get(tag);
    }

    public static Analytics forChannel(String tag) {
        return get(tag);
    }

    public static Analytics forTag(String tag) {
        return get(tag);
    }

    public void logEvent(int eventId, Bundle params) {
        // For example, eventId 42 is recorded under the name "42".
        AlexEvents.record(tag, String.valueOf(eventId), params);
    }

    public Delegate getDelegate() {
        return Delegate.INSTANCE;
    }

    /**
     * What every channel shares: the SDK's own channel ("sdk").
     */
    public static final class Delegate {
        static final Delegate INSTANCE = new Delegate();

        public Analytics getSdkLogger() {
            // Resolves through the same map, so it is the same object as get("sdk").
            return get("sdk");
        }
    }

    public void log(int eventId, Bundle params) {
        logEvent(eventId, params);
    }

    public void sendEvent(int eventId, Bundle params) {
        logEvent(eventId, params);
    }

    public void logEvent(String name) {
        // The event is recorded with no parameters (null bundle).
        AlexEvents.record(tag, name, null);
    }

    public void logAction(String name) {
        logEvent(name);
    }

    public void logEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action_s", action);
        params.putString("label_s", label);
        // The category becomes the event name, and action and label go under fixed keys.
        AlexEvents.record(tag, category, params);
    }

    public void logScreen(String screen) {
        Bundle params = new Bundle();
        params.putString("name_s", screen);
        // Every screen is recorded under the one event name "screen", told apart only by name_s.
        AlexEvents.record(tag, "screen", params);
    }

    public void logTriple(String name, String flag1, String flag2) {
        logTripleWithExtras(name, flag1, flag2, new Bundle());
    }

    public void logTripleWithExtras(String name, String flag1, String flag2, Bundle extras) {
        // The extras are copied first, so adding the flags leaves the caller's bundle unchanged.
        Bundle params = new Bundle(extras);
        params.putString("flag1_s", flag1);
        params.putString("flag2_s", flag2);
        AlexEvents.record(tag, name, params);
    }
}
