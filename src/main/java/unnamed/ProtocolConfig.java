package unnamed;

/**
 * Identity values the search protocol sends with each request (see SearchDeviceInfo).
 */
public final class ProtocolConfig {
    public static String clientId = "";
    public static String channelId = "";
    public static int pid;
    public static String packageName = "";
}
