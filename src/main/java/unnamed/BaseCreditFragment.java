/*
 * Base fragment for the credit screens that turns two separate Android signals, the view being
 * created and the user-visible hint, into a single onBecomeVisible call. Subclasses override that
 * hook to load data. It also keeps the host context and the child fragment manager for subclasses,
 * and a static factory maps an int type to one of three concrete fragments.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public abstract class BaseCreditFragment extends Fragment {
    protected boolean visibleFlag;
    protected boolean viewCreated;
    protected FragmentManager childFragmentManager;
    protected Context hostContext;

    /**
     * Types 1, 2 and 3 map to the home, list and history fragments. Any other value returns null,
     * so callers must check the result.
     */
    public static BaseCreditFragment create(int type) {
        switch(type) {
            default:
                return null;
            case 1:
                return new CreditHomeFragment();
            case 2:
                return new CreditListFragment();
            case 3:
                return new CreditHistoryFragment();
        }
    }

    /**
     * Subclasses read visibleFlag to ignore refresh requests that arrive before the page was first
     * shown.
     */
    public void onBecomeVisible() {
        visibleFlag = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childFragmentManager = this.getChildFragmentManager();
        viewCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires only when the page is both hinted visible and has a view created since the last
        // firing. Clearing viewCreated afterwards stops a later resume or hint from calling
        // onBecomeVisible again until the view is rebuilt.
        if (this.getUserVisibleHint() && this.viewCreated) {
            onBecomeVisible();
            viewCreated = false;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is the same guard as in onResume, so whichever of the two events comes second does
        // the one call.
        if (isVisibleToUser && viewCreated) {
            onBecomeVisible();
            viewCreated = false;
        }

    }
}
