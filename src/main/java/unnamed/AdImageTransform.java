package unnamed;

import android.content.Context;

/**
 * Rounds a site icon's corners by 8dp.
 */
public final class AdImageTransform extends RoundedCornersTransformation {

    public AdImageTransform(Context context) {
        super(context, ToastUtils.dp2px(context, 8.0F));
    }
}
