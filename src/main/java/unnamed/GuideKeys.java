package unnamed;

/**
 * Preference keys of the privacy guide.
 */
public final class GuideKeys {
    /** The guide version installed before the current one; set only on an upgrade. */
    public static final String PREVIOUS_VERSION = "p_k_previous_fan_version";
}
