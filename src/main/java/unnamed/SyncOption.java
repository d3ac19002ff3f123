package unnamed;

/**
 * Switches of the event sync.
 */
public enum SyncOption {
    ENABLE_ALEX
}
