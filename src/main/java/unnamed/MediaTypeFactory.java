package unnamed;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * A media type such as "application/json; charset=utf-8", parsed once.
 */
public final class MediaTypeFactory {
    private final String value;
    private final String charset;

    private MediaTypeFactory(String value, String charset) {
        this.value = value;
        this.charset = charset;
    }

    /**
     * Returns null for null or blank text and for text without a "type/subtype" part.
     */
    public static MediaTypeFactory parse(String value) {
        if (value == null || value.indexOf('/') <= 0) {
            return null;
        }
        String charset = null;
        for (String part : value.split(";")) {
            String trimmed = part.trim();
            if (trimmed.toLowerCase(Locale.US).startsWith("charset=")) {
                charset = trimmed.substring(8).replace("\"", "").trim();
            }
        }
        return new MediaTypeFactory(value.trim(), charset);
    }

    /**
     * The declared charset, or fallback when none is declared or the name is unknown.
     */
    public Charset charset(Charset fallback) {
        try {
            return charset == null ? fallback : Charset.forName(charset);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
