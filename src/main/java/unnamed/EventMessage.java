package unnamed;

/**
 * An event on the locker's bus: its id and up to two values.
 */
public class EventMessage {
    public final int id;
    public final Object data;
    public final Object extra;

    public EventMessage(int id) {
        this(id, null, null);
    }

    public EventMessage(int id, Object data) {
        this(id, data, null);
    }

    public EventMessage(int id, Object data, Object extra) {
        this.id = id;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "EventMessage{id=" + id + ", data=" + data + ", extra=" + extra + "}";
    }
}
