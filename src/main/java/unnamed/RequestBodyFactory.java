package unnamed;

/**
 * Body factories under the names the credit and quiz code use.
 */
public final class RequestBodyFactory {
    public static Request2 create(MediaTypeFactory type, String content) {
        return Request2.create(type, content);
    }

    public static final class ParamsBuilder extends FormHttpBody.Builder<ParamsBuilder> {
    }
}
