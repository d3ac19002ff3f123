/*
 * Contract for any type that can hand out its Lifecycle.
 */
package unnamed;

public interface PageLifecycleOwner {
    Lifecycle getLifecycle();
}
