/*
 * Acts as a credit response handler that keeps successful response bodies in a file cache.
 * parseAndCache records when the body was stored and writes it under the configured cache key. No
 * request is built here; prepareRequest yields null, and prepareRequestObject casts its argument
 * and delegates to it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheNetStrategy extends BaseCreditParser {
    String cacheKey;
    Context context;

    public CacheNetStrategy(Context context, String cacheKey) {
        this.context = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public final HttpRequest prepareRequest(HttpRequest httpRequest) {
        return null;
    }

    @Override
    public final String parseAndCache(String body) {
        if (body != null) {
            if (!body.isEmpty()) {
                try {
                    // A body without error_code reads as -4112, so only an explicit 0 counts as
                    // success; text that is not a JSON object throws and is only logged in debug
                    // builds.
                    if (new JSONObject(body).optInt("error_code", -4112) == 0) {
                        if (!TextUtils.isEmpty(this.cacheKey)) {
                            // The write time in milliseconds goes under key_cache_time_ followed
                            // by the cache key, and it is stored before the body itself is
                            // written.
                            CreditValueStore.setLongValue(this.context, "key_cache_time_" + this.cacheKey, System.currentTimeMillis());
                            CreditFileCache.getInstance(this.context).writeCache(this.cacheKey, body);
                            return null;
                        }
                    }
                } catch (JSONException e) {
                    if (DebugConfig.DEBUG) {
                        Log.e("CacheNetStrategy", "", e);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final Object prepareRequestObject(Object request) {
        return prepareRequest((HttpRequest) request);
    }
}
