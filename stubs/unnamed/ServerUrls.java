package unnamed;

/** Stand-in for the Neptune SDK's server addresses: two hosts and three request paths. */
public final class ServerUrls {
    public final String activateHost;
    public final String updateHost;
    public final String activatePath;
    public final String configPath;
    public final String filePath;

    public ServerUrls(String activateHost, String updateHost, String activatePath, String configPath, String filePath) {
        this.activateHost = activateHost;
        this.updateHost = updateHost;
        this.activatePath = activatePath;
        this.configPath = configPath;
        this.filePath = filePath;
    }
}
