package unnamed;

/**
 * Body factories under the names the credit and quiz code use.
 */
public final class RequestBodyFactory {
    public static BytesHttpBody create(MediaTypeFactory type, String content) {
        return BytesHttpBody.create(type, content);
    }

    public static final class ParamsBuilder extends FormHttpBody.Builder<ParamsBuilder> {
    }
}
