package unnamed;

/**
 * A request channel of the news service (news or video), as the lock screen holds it.
 */
public abstract class RequestConfig extends ItemInfo {
}
