/*
 * Declares a callback type whose single method, invoke, takes no arguments and returns nothing.
 */
package unnamed;

public interface ActionCallbacks {
    interface Callback {
        void invoke();
    }
}
