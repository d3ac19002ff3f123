package unnamed;

import android.app.Fragment;

/**
 * Abstract fragment base declaring layout, visibility, first-visible, hidden and data-loaded hooks
 * for subclasses, plus two protected flags they can track.
 */
public abstract class BaseAuthFragment extends Fragment {
    protected boolean visibleToUser;
    protected boolean dataLoaded;

    public abstract int getLayoutId();

    public abstract void setVisibleToUser(boolean visible);

    public abstract void onFirstVisible();

    public abstract void onHidden();

    public abstract void setDataLoaded(boolean dataLoaded);
}
