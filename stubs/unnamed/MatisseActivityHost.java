package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/** Stand-in for the Matisse picker's entry holder: the activity or fragment that gets the result. */
public final class MatisseActivityHost {
    public final WeakReference<Activity> activityRef;
    public final WeakReference<Fragment> fragmentRef;

    public MatisseActivityHost(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
        fragmentRef = null;
    }
}
