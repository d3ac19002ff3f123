package unnamed;

import android.os.Bundle;

import java.util.Map;

/**
 * Adds extra string pairs to a stats bundle; a pair overwrites a key already there.
 */
public final class ExtraParams {

    public static void append(Bundle bundle, Map<String, String> params) {
        if (bundle == null || params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
    }
}
