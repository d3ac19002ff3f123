package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The questionnaire page: its address comes from url_config.prop ("questionnaire.url") with the
 * user's ids as query parameters.
 */
public final class QuestionnaireApi {

    public static final class Params {
        public String clientId;
        public String channelId;
        public int productId;
    }

    /** The page for these ids, or null when no questionnaire address is configured. */
    static String buildUrl(Context context, Params params) {
        String base = UrlConfig.getInstance(context).get("questionnaire.url", "");
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        return Uri.parse(base).buildUpon()
                .appendQueryParameter("clientId", params.clientId)
                .appendQueryParameter("channelId", params.channelId)
                .appendQueryParameter("productId", String.valueOf(params.productId))
                .build().toString();
    }
}
