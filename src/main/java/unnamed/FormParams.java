package unnamed;

/**
 * The form body under the name the credit sync code uses.
 */
public final class FormParams {
    public static final class Builder extends FormHttpBody.Builder<Builder> {
    }
}
