/*
 * Abstract loader registry keyed by int id; implementations create loaders through LoaderCallbacks
 * and report whether any are running.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.content.Loader;

public abstract class LoaderManager {

    public abstract <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks);

    public abstract void destroyLoader(int id);

    /**
     * Defaults to false. Subclasses must implement initLoader and destroyLoader.
     */
    public boolean hasRunningLoaders() {
        return false;
    }

    /**
     * onCreateLoader receives only the args, not the loader id.
     */
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(Bundle args);

        void onLoaderReset();

        void onLoadFinished(D data);
    }
}
