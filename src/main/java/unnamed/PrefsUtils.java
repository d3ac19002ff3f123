/*
 * Reads and writes strings in the private "weathersdk_data" preferences file. Writes go through
 * EditorCompat, which looks up Editor.apply once by reflection and falls back to commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PrefsUtils {
    /**
     * The default is turned into text first, so when the key is absent a default of -1 comes back
     * as "-1" and a null default as "null".
     */
    public static String getString(Context context, String key, Object defaultValue) {
        return context.getSharedPreferences("weathersdk_data", 0).getString(key, String.valueOf(defaultValue));
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("weathersdk_data", 0).edit();
        editor.putString(key, value);
        EditorCompat.applyEdits(editor);
    }

    static final class EditorCompat {
        /**
         * Resolved once when EditorCompat is initialized; null means apply could not be found, and
         * every write then commits.
         */
        private static final Method applyMethod = EditorCompat.lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        // uses apply() when available, otherwise falls back to commit()
        public static void applyEdits(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its reflective call threw; commit writes
            // synchronously on the calling thread.
            editor.commit();
        }
    }
}
