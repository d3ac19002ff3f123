package unnamed;

/**
 * What an H5 game page reports while it is played.
 */
public interface GameCallback {

    void onRemainGoldChanged(int remainGold);

    void onGameEvent();

    void onGoldCoinsChanged(int goldCoins, int chance);

    void onOccupyChanged(float occupyPercent);

    void onTypeEvent(String type);
}
