/*
 * Each typed getter reads CloudValues.reader once and, when it is set, delegates with the given
 * value as the default. The two-key getString tries a primary key and then a fallback key. The
 * getValue, resolve, getStringByKeys and getStringForKeys overloads only forward to these getters.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Lets a cloud value, named by its short key, override a value taken from a .prop file. Values are
 * read through CloudValues.reader; with no reader, or no cloud value, the given value stands.
 */
public class PropertyStore {
    public int getInt(Context context, String key, int value) {
        // Read once into a local, so the null check and the call use the same reader even if
        // CloudValues.reader is replaced meanwhile.
        CloudValues.Reader reader = CloudValues.reader;
        return reader == null ? value : reader.getInt(context, key, value);
    }

    public long getLong(Context context, String key, long value) {
        CloudValues.Reader reader = CloudValues.reader;
        return reader == null ? value : reader.getLong(context, key, value);
    }

    public double getDouble(Context context, String key, double value) {
        CloudValues.Reader reader = CloudValues.reader;
        return reader == null ? value : reader.getDouble(context, key, value);
    }

    public String getString(Context context, String key, String value) {
        CloudValues.Reader reader = CloudValues.reader;
        return reader == null ? value : reader.getString(context, key, value);
    }

    /**
     * Two cloud keys for one value: the first one set wins, then the given value.
     */
    public String getString(Context context, String key, String fallbackKey, String value) {
        // Asks with null as default, so an unset or empty first key falls through to fallbackKey
        // and then to value; if key holds x, x comes back without fallbackKey being read. With no
        // reader both steps return their defaults, giving value.
        String first = getString(context, key, null);
        return TextUtils.isEmpty(first) ? getString(context, fallbackKey, value) : first;
    }

    public String getStringByKeys(Context context, String key, String fallbackKey, String value) {
        return getString(context, key, fallbackKey, value);
    }

    public String getStringForKeys(Context context, String key, String fallbackKey, String value) {
        return getString(context, key, fallbackKey, value);
    }

    /**
     * The overload is chosen by the type of value: an int default reads through getInt, a long
     * through getLong.
     */
    public int getValue(Context context, String key, int value) {
        return getInt(context, key, value);
    }

    public long getValue(Context context, String key, long value) {
        return getLong(context, key, value);
    }

    public String getValue(Context context, String key, String value) {
        return getString(context, key, value);
    }

    public String getValue(Context context, String key, String fallbackKey, String value) {
        return getString(context, key, fallbackKey, value);
    }

    /**
     * Same forwarding as getValue: resolve with an int, long or String default reaches the
     * matching getter.
     */
    public int resolve(Context context, String key, int value) {
        return getInt(context, key, value);
    }

    public long resolve(Context context, String key, long value) {
        return getLong(context, key, value);
    }

    public String resolve(Context context, String key, String value) {
        return getString(context, key, value);
    }

    public String resolve(Context context, String key, String fallbackKey, String value) {
        return getString(context, key, fallbackKey, value);
    }
}
