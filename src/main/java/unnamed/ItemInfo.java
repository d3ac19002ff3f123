/*
 * Abstract description of a scheduled item: a title, a URL, a weight and a start and end time,
 * plus mutable flags for priority, fixed, loaded and expired state.
 */
package unnamed;

public abstract class ItemInfo {
    public int priority = 0;
    public boolean isFixed = false;
    public boolean isLoaded = false;
    public boolean isExpired = false;

    public abstract String getTitle();

    public abstract String getUrl();

    public abstract int getWeight();

    public abstract long getStartTime();

    public abstract long getEndTime();
}
