package unnamed;

/**
 * The app's bus (EventDispatcher) under its short name: a() is the bus, a(o) registers, b(o)
 * unregisters, c(e) posts.
 */
public final class dem {
    private static final dem INSTANCE = new dem();

    public static dem a() {
        return INSTANCE;
    }

    public void a(Object subscriber) {
        EventDispatcher.BUS.register(subscriber);
    }

    public void b(Object subscriber) {
        EventDispatcher.BUS.unregister(subscriber);
    }

    public void c(Object event) {
        EventDispatcher.BUS.post(event);
    }
}
