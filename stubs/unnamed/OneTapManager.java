// Stand-in for the ad SDK's one-tap (single-click install) manager; only its condition hook is used.
package unnamed;

public final class OneTapManager {

    /** Asked whether one-tap offers may show. */
    public interface Condition {
        boolean shouldShowOneTap();
    }
}
