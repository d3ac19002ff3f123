package unnamed;

public final class WebUrls {

    /**
     * Read at class load from the AB test config, falling back to the given default. The main
     * process replaces apiBaseUrl when the cloud changes it; later changes do not reach the finals.
     */
    public static String apiBaseUrl = AbTestConfig.getString("kGv8mbl", "https://api.app.example/");

    /**
     * It starts equal to the base.
     */
    public static String currentApiUrl = apiBaseUrl;

    public static final String indexUrl = AbTestConfig.getString("hP3Zjgz", "https://web.app.example/index.html");

    public static final String homepageUrl = indexUrl;

    /**
     * Each route is a hash fragment appended to the homepage URL.
     */
    public static final String mainRoute = homepageUrl + "#/main";

    public static final String ruleRoute = homepageUrl + "#/rule";

    public static final String inviteRoute = homepageUrl + "#/invite";

    public static final String balanceRoute = homepageUrl + "#/balance";

    public static final String rankRoute = homepageUrl + "#/rank";

    public static final String userCenterRoute = homepageUrl + "#/user-center";

    public static final String carnivalRoute = homepageUrl + "#/carnival";

    public static final String setQuestionRoute = homepageUrl + "#/set-question";

    /**
     * Ends in "code=", so callers append the code value.
     */
    public static final String shareDetailRoute = homepageUrl + "#/share-detail?code=";

}
