package unnamed;

import android.content.Context;

/**
 * The reward video loader of the credit center's task list, one per process.
 */
public final class TaskRewardAdLoader extends RewardAdLoader {
    private static TaskRewardAdLoader instance;

    public static synchronized TaskRewardAdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new TaskRewardAdLoader();
        }
        return instance;
    }
}
