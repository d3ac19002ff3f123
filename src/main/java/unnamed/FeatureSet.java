package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Posted (sticky) when the user grants consent: the consent module ids now allowed ("F_ALL" for
 * all of them, "FM_196" settings, "FM_15" memory, "FM_269" battery, "FM_271" weather).
 */
public final class FeatureSet {

    private final Set<String> features = new HashSet<>();

    public FeatureSet(Collection<String> features) {
        this.features.addAll(features);
    }

    public boolean hasFeature(String feature) {
        return features.contains(feature);
    }

    /** Everything, or the device settings the control bar needs. */
    public boolean isFullAccess() {
        return hasFeature("F_ALL") || hasFeature("FM_196");
    }
}
