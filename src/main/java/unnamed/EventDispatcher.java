package unnamed;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one event bus, greenrobot's EventBus. Its subscribers mark their methods with the
 * app's own annotations (det, EventSubscriber), which an index hands to the bus.
 */
public class EventDispatcher {
    static final org.greenrobot.eventbus.EventBus BUS = org.greenrobot.eventbus.EventBus.builder()
            .addIndex(new AnnotationIndex()).build();
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getDefault() {
        return INSTANCE;
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public void post(Object event) {
        BUS.post(event);
    }

    /**
     * Kept as the last event of its type, for sticky subscribers that register later.
     */
    public void postSticky(Object event) {
        BUS.postSticky(event);
    }

    /**
     * Delivered before this returns to subscribers of the posting thread (and of the main thread
     * when posted there); others get it on their own thread.
     */
    public void postImmediate(Object event) {
        BUS.post(event);
    }

    /**
     * Finds the annotated subscriber methods a class declares; a class with none is left to the
     * bus's own lookup.
     */
    static final class AnnotationIndex implements SubscriberInfoIndex {
        @Override
        public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
            List<SubscriberMethodInfo> methods = new ArrayList<>();
            for (Method method : subscriberClass.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1) {
                    continue;
                }
                det shortForm = method.getAnnotation(det.class);
                EventSubscriber longForm = method.getAnnotation(EventSubscriber.class);
                if (shortForm != null) {
                    methods.add(new SubscriberMethodInfo(method.getName(), params[0], shortForm.a(), 0, shortForm.b()));
                } else if (longForm != null) {
                    methods.add(new SubscriberMethodInfo(method.getName(), params[0], longForm.threadMode(), 0,
                            longForm.sticky()));
                }
            }
            if (methods.isEmpty()) {
                return null;
            }
            return new SimpleSubscriberInfo(subscriberClass, false, methods.toArray(new SubscriberMethodInfo[0]));
        }
    }
}
