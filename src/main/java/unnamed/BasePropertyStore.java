package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

/**
 * A .prop reader whose hosts may be listed several to a key.
 */
public class BasePropertyStore extends BasePrefs {
    private static final Random RANDOM = new Random();

    public BasePropertyStore(Context context, String fileName, String charset, boolean fromFiles) {
        super(context, fileName, charset, fromFiles);
    }

    /**
     * The value is a comma-separated host list; one of its first maxCount entries is picked at
     * random, so load spreads over them. Null when the key is absent.
     */
    public final String getRandomHost(String key, int maxCount) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] hosts = value.split(",");
        int count = Math.max(1, Math.min(maxCount, hosts.length));
        return hosts[RANDOM.nextInt(count)].trim();
    }
}
