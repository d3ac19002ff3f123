package unnamed;

import android.content.Context;

/**
 * The common headers under the name the task list uses.
 */
public final class RequestHeaderProvider extends HeaderInterceptor {
    public RequestHeaderProvider(Context context) {
        super(context);
    }
}
