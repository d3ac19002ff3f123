package unnamed;

import java.util.Set;

/**
 * Stand-in for the Matisse picker's selection builder. Each builder starts a fresh selection spec
 * that MatisseActivity then reads.
 */
public final class MatisseBuilder {
    /** The spec of the latest selection. */
    public static volatile Spec current = new Spec();

    public final MatisseActivityHost host;
    public final Spec spec;

    public MatisseBuilder(MatisseActivityHost host, Set<MediaMimeType> mimeTypes) {
        this.host = host;
        this.spec = new Spec();
        spec.mimeTypes = mimeTypes;
        current = spec;
    }

    public static final class Spec {
        public Set<MediaMimeType> mimeTypes;
        public int themeId;
        public boolean countable;
        public boolean singleMediaType;
        public int maxSelectable = 1;
        public int maxImageSelectable;
        public int maxVideoSelectable;
        public Object resultListener;
        public boolean originalEnabled;
        public MatisseImageEngine imageEngine;
    }
}
