/*
 * A BaseGuide whose only addition is the diy_block event type.
 */
package unnamed;

import android.app.Activity;

public final class BlockGuide extends BaseGuide {

    public BlockGuide(Activity activity) {
        super(activity);
    }

    @Override
    public String getType() {
        return "diy_block";
    }
}
