package unnamed;

/** Blocked-ad count of one host: written per page load, read summed per host for the ad-block screen. */
public class MarkedAdItem {
    public String host;
    public int hostHash;
    public int blockedCount;
    /** Sum of blockedCount over the host's rows, set when read back. */
    public long count;
    public String title;
}
