package unnamed;

/**
 * The client the quiz, login and sign-in screens share.
 */
public final class HttpClientHolder {
    private static final HttpClientHolder INSTANCE = new HttpClientHolder();
    public final HttpClient client = new HttpClient();

    public static HttpClientHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Cancels the shared client's calls that carry this tag.
     */
    public void cancel(Object tag) {
        client.cancel(tag);
    }
}
