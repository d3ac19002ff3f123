package unnamed;

/**
 * Value holder for one reward entry inside a RewardGroup.
 */
public final class RewardItem2 extends CreditBaseModel{
    public int count;
    public float ratio;
    public long stamp;
    public String imageUrl;
    public int rewardType;
    public String label;
    public int order;
}
