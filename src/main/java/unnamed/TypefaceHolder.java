/*
 * Lazily created, process-wide holder whose typeface field starts empty; TimeTextDelegate fills it
 * from fontFileName in the assets on first use and later callers share it.
 */
package unnamed;

import android.graphics.Typeface;

public class TypefaceHolder {
    static String fontFileName = "iconic.ttf";
    Typeface typeface;

    private static TypefaceHolder instance;

    public static TypefaceHolder getInstance() {
        if (instance == null) {
            synchronized (TypefaceHolder.class) {
                if (instance == null) {
                    instance = new TypefaceHolder();
                }
            }
        }
        return instance;
    }

}
