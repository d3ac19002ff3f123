package unnamed;

/**
 * EventDispatcher under the name the locker cards use: the same bus.
 */
public class EventBus extends EventDispatcher {
}
