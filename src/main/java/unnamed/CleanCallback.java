package unnamed;

/**
 * A host app's hook into the notify-clean flow, kept beside the CleanListener in NotifyCanceller.
 * Nothing in the flow calls it yet.
 */
public interface CleanCallback {
}
