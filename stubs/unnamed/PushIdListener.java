package unnamed;

/**
 * Stand-in for the push SDK's listener of one push channel. It keeps the channel id; the push
 * stand-in delivers no messages, so nothing else reaches it.
 */
public class PushIdListener implements PushListener {
    int pushId;

    @Override
    public void setPushId(int pushId) {
        this.pushId = pushId;
    }
}
