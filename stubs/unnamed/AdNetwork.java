// Stand-in for the native ad front end's list of ad networks (part of the ad SDK that is not rebuilt).
// code is the short name used in strategy strings such as "an:<id>,ab:<id>"; callers read it under
// several names (networkName, reportName, key), all the same constant.
package unnamed;

public enum AdNetwork {
    FACEBOOK_NATIVE("an"),
    ADMOB_NATIVE("ab"),
    MY_TARGET_NATIVE("mt"),
    UNION_OFFER("uo"),
    UNION_RECOMMEND_NATIVE("ur"),
    APP_LOVIN_NATIVE("al"),
    ALTAMOB_NATIVE("at"),
    APP_MONET_BANNER("am"),
    INMOBI_NATIVE("im"),
    MOPUB_NATIVE("mp"),
    FAMILY_APP_UNION("fu"),
    /** The plain ad the stand-in hands out when asked to fill. */
    PLAIN("plain");

    public final String code;
    public final String networkName;
    public final String reportName;
    public final String key;
    /** Key of this network's timeout in a request's extras. */
    public final String timeoutKey;

    AdNetwork(String code) {
        this.code = code;
        this.networkName = code;
        this.reportName = code;
        this.key = code;
        this.timeoutKey = code + "_timeout";
    }
}
