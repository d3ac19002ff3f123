package unnamed;

/**
 * EventDispatcher under another name: the same bus.
 */
public class EventHub extends EventDispatcher {
}
