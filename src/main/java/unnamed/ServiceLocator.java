package unnamed;

import android.content.Context;

/** A system service by name, or null when the context has none (or is null). */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static Object getSystemService(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }
}
