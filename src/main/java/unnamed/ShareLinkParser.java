package unnamed;

import android.content.Context;

/**
 * The data of invite/share_link ({"url"}) or share/share_income ({"link"}) as JSON text, which the
 * share screens read the link from.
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
        return response.optJSONObject("data").toString();
    }
}
