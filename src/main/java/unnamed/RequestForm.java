package unnamed;

/**
 * The form body under the name the profile screen uses.
 */
public final class RequestForm {
    public static final class Builder extends FormHttpBody.Builder<Builder> {
    }
}
