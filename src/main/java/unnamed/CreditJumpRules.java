/*
 * Lazily created singleton property store over credit_jump_rules.prop, read as UTF-8, whose
 * entries map task ids to activity class names for CreditNavigator.startTask.
 */
package unnamed;

import android.content.Context;

public class CreditJumpRules extends BasePropertyStore {
    private static CreditJumpRules instance;

    private CreditJumpRules(Context context) {
        super(context, "credit_jump_rules.prop", "UTF-8", true);
    }

    public static CreditJumpRules getInstance(Context context) {
        if (instance == null) {
            synchronized (CreditJumpRules.class) {
                if (instance == null) {
                    // The application context keeps the shared instance from holding an activity.
                    instance = new CreditJumpRules(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
