/*
 * Plain data container with no logic. OverviewItem.done is a Boolean, so it can also be null.
 */
package unnamed;

import java.util.List;

public final class CreditOverview {
    public static final class OverviewItem{ public int type; public long time; public Boolean done; }
    public List<OverviewItem> items;
    public long credits;
    public int level;
    public float progress;
    public float rate;
    public long expireTime;
}
