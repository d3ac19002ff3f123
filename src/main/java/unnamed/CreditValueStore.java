/*
 * A string key-value store backed by the credit ContentProvider at content URI code 105, with rows
 * holding share_key and share_value. Typed setters store String.valueOf of the value, and typed
 * getters parse it back, turning a missing, empty or unparsable entry into 0, 0.0 or false. The
 * score, cache timestamps, invite codes and valid task types are kept here under fixed keys.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.ellalor.credit.dao.CreditDBProvider;

public final class CreditValueStore {

    public static String getStringValue(Context context, String key) {
        // Reads the first matching row only. A null cursor, no match or a read error gives null,
        // and once opened the cursor is closed on every path.
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getContentUri(context, 105), null, "share_key= ?", new String[]{key}, null);
        String resultValue = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    resultValue = cursor.getString(cursor.getColumnIndex("share_value"));
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.e("CreditScoreFactory", "getValue: ", e);
                }
            } finally {
                cursor.close();
            }
            return resultValue;
        }
        return null;
    }

    /**
     * Returns true only when the provider's insert yields a non-null Uri; any exception is logged
     * in debug builds and reported as false.
     */
    public static boolean setStringValue(Context context, String key, String value) {
        boolean result = false;
        ContentValues cv = new ContentValues();
        cv.put("share_key", key);
        cv.put("share_value", value);
        try {
            result = context.getContentResolver().insert(CreditDBProvider.getContentUri(context, 105), cv) != null;
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("CreditScoreFactory", "setValue: ", e);
            }
        }
        return result;
    }

    public static boolean setLongValue(Context context, String key, long value) {
        return setStringValue(context, key, String.valueOf(value));
    }

    public static long getScore(Context context) {
        return getLongValue(context, "key_score");
    }

    public static boolean setIntValue(Context context, String key, int value) {
        return setStringValue(context, key, String.valueOf(value));
    }

    /**
     * For example, a stored "7" gives 7, while "abc" or a value beyond int range fails to parse
     * and gives 0.
     */
    public static int getIntValue(Context context, String key) {
        String storedValue = getStringValue(context, key);
        if (TextUtils.isEmpty(storedValue)) {
            return 0;
        }
        try {
            return Integer.valueOf(storedValue);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("CreditScoreFactory", "getBoolean: ", e);
            }
            return 0;
        }
    }

    public static boolean setBooleanValue(Context context, String key, boolean value) {
        return setStringValue(context, key, String.valueOf(value));
    }

    public static boolean getBooleanValue(Context context, String key) {
        String stringValue = getStringValue(context, key);
        if (TextUtils.isEmpty(stringValue)) {
            return false;
        }
        try {
            // Boolean.valueOf does not throw: "true" in any letter case gives true, and any other
            // text gives false.
            return Boolean.valueOf(stringValue).booleanValue();
        } catch (Exception e) {
            if (!DebugConfig.DEBUG) {
                return false;
            }
            Log.e("CreditScoreFactory", "getBoolean: ", e);
            return false;
        }
    }

    public static boolean removeValue(Context context, String key) {
        // Returns true for any non-negative deleted-row count, including 0 when the key was
        // absent.
        return context.getContentResolver().delete(CreditDBProvider.getContentUri(context, 105), "share_key=?", new String[]{key}) >= 0;
    }

    public static float getFloatValue(Context context, String key) {
        String stringValue = getStringValue(context, key);
        if (TextUtils.isEmpty(stringValue)) {
            return 0.0f;
        }
        try {
            return Float.valueOf(stringValue).floatValue();
        } catch (Exception e) {
            if (!DebugConfig.DEBUG) {
                return 0.0f;
            }
            Log.e("CreditScoreFactory", "getIntValue: ", e);
            return 0.0f;
        }
    }

    /**
     * Returns a boxed Long, which getScore unboxes. An empty or missing value gives 0, and a
     * NumberFormatException is logged in debug builds and gives 0.
     */
    public static Long getLongValue(Context context, String key) {
        String stringValue = getStringValue(context, key);
        if (TextUtils.isEmpty(stringValue)) {
            return 0L;
        }
        try {
            return Long.valueOf(stringValue);
        } catch (NumberFormatException e) {
            if (DebugConfig.DEBUG) {
                Log.e("CreditScoreFactory", "getIntValue: ", e);
            }
            return 0L;
        }
    }

    /**
     * Valid task types are stored under credit.valid.type_ followed by the type, so
     * setValidTaskType(context, "1", state) writes the entry getValidTaskType reads back.
     */
    public static boolean setValidTaskType(Context context, String taskType, String state) {
        return setStringValue(context, "credit.valid.type_".concat(taskType), state);
    }

    public static boolean removeValidTaskType(Context context, int type) {
        // Deletes the credit.valid.type_ row for the type, reporting success unless the delete
        // returns -1.
        return context.getContentResolver().delete(CreditDBProvider.getContentUri(context, 105), "share_key = ? ", new String[]{"credit.valid.type_" + type}) != -1;
    }

    public static String getValidTaskType(Context context) {
        return getStringValue(context, "credit.valid.type_1");
    }

    public static boolean setScore(Context context, long value) {
        if (DebugConfig.DEBUG) {
            Log.i("syncCredit", "OldCredit->" + getScore(context));
            Log.i("syncCredit", "NewestCredit->" + value);
        }
        // The previous score is read only for the debug log; the new value is written to key_score
        // as a decimal string.
        return setLongValue(context, "key_score", value);
    }
}
