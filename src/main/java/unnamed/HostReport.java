package unnamed;

/** One ad-block report for the handler: the page address with the matched rule or the blocked count. */
public class HostReport {
    public String url;
    public String ruleId;
    public int count;
}
