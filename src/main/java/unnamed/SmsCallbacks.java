package unnamed;

/**
 * Callbacks waiting for the result of an SMS share; the contact page clears them when it closes.
 */
public final class SmsCallbacks {
    public static ShareCallback shareCallback;
    public static ShareCallback resultCallback;
}
