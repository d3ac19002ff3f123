package unnamed;

/**
 * The reward of game 1, given as soon as its video completes: the video is counted and the game
 * gets one more chance.
 */
public final class GameRewardManager {

    public static final class Holder {
        public static final GameRewardManager INSTANCE = new GameRewardManager();
    }

    public void onReward(String payload) {
        GameCounter.getInstance(AppContext.context).increment(1);
        H5GameHelper.Holder.INSTANCE.onAdRewarded(payload);
    }
}
