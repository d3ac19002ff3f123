package unnamed;

import java.nio.charset.Charset;

/**
 * A body's media type as the credit code reads it: a(fallback) gives the declared charset.
 */
public abstract class cwb {
    public abstract Charset a(Charset fallback);
}
