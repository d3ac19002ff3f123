/*
 * Settings handed to the locker SDK, assembled through a builder. Callers set the builder's public
 * fields directly and collect custom cards with addAction. build copies the builder's values by
 * reference into the config.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SmartLockerConfig {
    public String tag;
    public ShuffleConfig config;
    public BundleProvider theme;
    public StateListener listener;
    List<CustomCardCache.Builder> actions;
    SmartLockerSdk.Callback callback;
    short flags;
    LockerSettings settings;
    boolean hotWordEnabled;
    /** The host's client id, for the weather requests; may be null. */
    public String clientId;

    public SmartLockerConfig(LockerConfigBuilder builder) {
        this.callback = builder.callback;
        // The actions list is shared, not copied, so addAction calls on the builder after build
        // still change this config's list.
        this.actions = builder.actions;
        this.tag = builder.tag;
        this.flags = builder.flags;
        this.config = builder.config;
        this.theme = builder.theme;
        this.settings = builder.settings;
        this.listener = builder.listener;
        this.hotWordEnabled = builder.hotWordEnabled;
        this.clientId = builder.clientId;
    }

    public interface StateListener {
        void onResult(boolean success);
    }

    /**
     * The theme, settings and actions fields are package-private, so code outside the package can
     * set only the public fields and add cards through addAction.
     */
    public final static class LockerConfigBuilder {
        public String tag;
        public ShuffleConfig config;
        public SmartLockerSdk.Callback callback;
        BundleProvider theme;
        LockerSettings settings;
        public short flags;
        public StateListener listener;
        public boolean hotWordEnabled = false;
        public String clientId;
        public boolean debug;
        List<CustomCardCache.Builder> actions = new ArrayList();

        /**
         * Returns the builder so calls can be chained; a null card is added as-is.
         */
        public final LockerConfigBuilder addAction(CustomCardCache.Builder card) {
            this.actions.add(card);
            return this;
        }

        public final SmartLockerConfig build() {
            return new SmartLockerConfig(this);
        }
    }
}
