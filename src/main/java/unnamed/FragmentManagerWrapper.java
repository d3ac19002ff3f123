/*
 * Holds a support FragmentManager and hands out new transactions from it; callers commit the
 * returned transaction themselves.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * The support FragmentManager of a credit screen.
 */
public final class FragmentManagerWrapper {
    final FragmentManager manager;

    public FragmentManagerWrapper(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }
}
