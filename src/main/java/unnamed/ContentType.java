package unnamed;

/**
 * The media-type parser under the name the sign-in and quiz screens use.
 */
public final class ContentType {
    public static MediaTypeFactory parse(String value) {
        return MediaTypeFactory.parse(value);
    }
}
