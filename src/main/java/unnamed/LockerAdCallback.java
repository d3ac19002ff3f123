package unnamed;

/**
 * Result of a lock-screen native ad request; the loaders take it as their AdLoadCallback.
 */
public interface LockerAdCallback extends AdLoadCallback {
}
