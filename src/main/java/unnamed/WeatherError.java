package unnamed;

/**
 * A failed weather or city request: an HTTP status, or 1000 (empty body), 1002 (no data or
 * result), 1003 (unreadable body), 1004 (network failure).
 */
public final class WeatherError {
    public final int code;
    public final String message;

    public WeatherError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WeatherError{" + code + ", " + message + "}";
    }
}
