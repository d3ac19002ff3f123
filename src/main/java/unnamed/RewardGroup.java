/*
 * Data holder for a titled group of InvitedFriend items with type, id, count, ratio and order.
 */
package unnamed;

import java.util.List;

public final class RewardGroup extends CreditBaseModel{
    public String title;
    public int groupType;
    public int groupId;
    public int count;
    public float ratio;
    public int order;
    public List<InvitedFriend> items;
}
