package unnamed;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * The loader a {@link du} hands out: the support library's loader under the short name the
 * loader manager uses.
 */
public class eu<D> extends Loader<D> {

    public eu(Context context) {
        super(context);
    }
}
