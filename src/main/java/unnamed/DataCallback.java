package unnamed;

import android.content.Context;

/**
 * Told when the user opens an item of the lock screen's shuffle bar.
 */
public interface DataCallback {
    void onDataReady(Context context, ModuleInfo moduleInfo);
}
