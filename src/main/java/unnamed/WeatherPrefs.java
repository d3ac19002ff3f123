/*
 * Holds one shared preferences object backed by "wglobal.prop" through BasePrefs. It is created
 * lazily with double-checked locking, and resetInstance can replace it.
 */
package unnamed;

import android.content.Context;

public class WeatherPrefs extends BasePrefs {

    /**
     * volatile, so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile WeatherPrefs instance;
    public Context appContext;
    public PropertyStore store = new PropertyStore();

    public static WeatherPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (WeatherPrefs.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton keeps no reference to an
                    // Activity.
                    instance = new WeatherPrefs(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Always builds a new object. Callers that kept the old one still use the old one.
     */
    public static void resetInstance(Context context){
        synchronized (WeatherPrefs.class) {
            instance = new WeatherPrefs(context.getApplicationContext());
        }
    }

    private WeatherPrefs(Context context) {
        super(context, "wglobal.prop");
        this.appContext = context;
    }
}
