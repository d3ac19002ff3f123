package unnamed;

import android.content.Context;

/**
 * The reward video loader of the credit center's goods detail page, one per process.
 */
public final class GoodsRewardAdLoader extends RewardAdLoader {
    private static GoodsRewardAdLoader instance;

    public static synchronized GoodsRewardAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new GoodsRewardAdLoader();
        }
        return instance;
    }
}
