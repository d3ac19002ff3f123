/*
 * Carries a module list and a header callback, taken by reference from a builder whose list starts
 * empty with room for two items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ShuffleConfig {
    public List<ModuleInfo> items;
    public DataCallback header;

    /**
     * The byte argument is ignored; it only gives this public constructor a signature distinct
     * from the private one.
     */
    public ShuffleConfig(AdConfigBuilder builder, byte b) {
        this(builder);
    }

    private ShuffleConfig(AdConfigBuilder builder) {
        this.items = builder.items;
        this.header = builder.header;
    }

    public static final class AdConfigBuilder {
        public DataCallback header;
        public List<ModuleInfo> items;
        private final int maxCount = 2;

        public AdConfigBuilder() {
            items = new ArrayList(maxCount);
        }
    }
}
