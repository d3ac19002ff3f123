/*
 * Holds the request paths and a settable server base URL; callers join the base URL with a path to
 * form each endpoint.
 */
package unnamed;

public final class ApiConfig {
    private static String baseUrl;
    public static String weatherDataPath = "/api/v3/weather/get_data";
    public static String citySearchPath = "/api/v3/city/search";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
