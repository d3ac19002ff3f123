/*
 * One invite-log entry, filled by InviteLogParser from an element of the data's logs array.
 */
package unnamed;

public final class InvitedFriend extends CreditBaseModel{
    public int count;
    public float ratio;
    public long stamp;
    public String imageUrl;
    public int rewardType;
    public String label;
    public int order;
}
