package unnamed;

import android.content.Context;

/**
 * Looks a string resource up by name.
 */
public final class StringResolver {

    /**
     * The string named name in the app's resources, or the name itself when there is none.
     */
    public static String resolve(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
