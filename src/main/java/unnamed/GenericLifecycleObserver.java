/*
 * Single callback receiving a page lifecycle event together with the owner that raised it.
 */
package unnamed;

public interface GenericLifecycleObserver {
    void onResult(PageLifecycleOwner owner, Lifecycle.Event event);
}
