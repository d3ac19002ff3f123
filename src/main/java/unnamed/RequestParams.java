package unnamed;

/**
 * As Builder, the form body under the name the login and credit code use.
 */
public final class RequestParams {
    public static final class Builder extends FormHttpBody.Builder<Builder> {
        public Builder put(String name, String value) {
            return add(name, value);
        }
    }
}
