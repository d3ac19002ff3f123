package unnamed;

import android.content.Context;

/**
 * The link of invite/share_link ("url") or share/share_income ("link").
 */
public final class ShareLinkParser extends BaseParser {
    public ShareLinkParser(Context context) {
        super(context);
    }

    @Override
    protected Object parse(String body) {
        if (response == null || response.optJSONObject("data") == null) {
            return null;
        }
        org.json.JSONObject data = response.optJSONObject("data");
        return data.has("url") ? data.optString("url") : data.optString("link", null);
    }
}
