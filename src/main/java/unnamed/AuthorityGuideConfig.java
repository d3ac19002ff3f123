/*
 * Lazily creates one preferences object backed by the named prop file, using double-checked
 * locking on a volatile field. Only the first caller's context builds it; contexts passed in later
 * calls are ignored.
 */
package unnamed;

import android.content.Context;

public class AuthorityGuideConfig extends BasePrefs {

    private static volatile AuthorityGuideConfig instance;

    private AuthorityGuideConfig(Context context) {
        super(context, "news_feed_authority_guide.prop");

    }

    public static AuthorityGuideConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthorityGuideConfig.class) {
                if (instance == null) {
                    instance = new AuthorityGuideConfig(context);
                }
            }
        }
        return instance;
    }

}
