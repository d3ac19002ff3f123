package unnamed;

import android.app.Activity;

/**
 * Guide created for type 2; it only adds the "diy_notify" tag.
 */
public final class NotifyGuide extends BaseGuide {

    public NotifyGuide(Activity activity) {
        super(activity);
    }

    @Override
    public String getType() {
        return "diy_notify";
    }
}
