package unnamed;

import android.support.v4.app.Fragment;

/**
 * A lock-screen page that hears when it is shown, hidden or released.
 */
public abstract class VisibilityAwareFragment extends Fragment {
    public void onVisibilityChanged(boolean visible) {
    }

    public void onRelease() {
    }
}
