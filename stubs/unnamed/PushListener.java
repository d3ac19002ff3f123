package unnamed;

/** Stand-in for the push SDK's per-channel message listener. */
public interface PushListener {
    /** The push channel id the listener is registered under. */
    void setPushId(int pushId);
}
