// Stand-in for the native ad front end's error codes (part of the ad SDK that is not rebuilt).
package unnamed;

/**
 * Outcome of one ad request, as the native front end and its adapters report it. {@link #code} is
 * the number sent in load and fail reports; {@link #detail} is the readable reason.
 */
public enum NativeAdError {
    RESULT_0K(0, "ok"),
    UNSPECIFIED(1, "unspecified"),
    NETWORK_NO_FILL(2, "no fill"),
    NETWORK_TIMEOUT(3, "timeout"),
    NETWORK_INVALID_PARAMETER(4, "invalid parameter"),
    NETWORK_INVALID_REQUEST(5, "invalid request"),
    INTERNAL_ERROR(6, "internal error"),
    CONNECTION_ERROR(7, "connection error"),
    SERVER_ERROR(8, "server error"),
    LOAD_TOO_FREQUENTLY(9, "load too frequently"),
    IMAGE_DOWNLOAD_FAILURE(10, "image download failure"),
    IMAGE_URL_EMPTY(11, "image url empty"),
    SDK_VERSION_NOT_SUPPORT(12, "sdk version not supported"),
    NO_APPKEY(13, "no app key"),
    NO_AD(14, "no ad"),
    INIT_NOT_COMLETE(15, "init not complete"),
    AD_LOAD_TO0_FREQ(16, "ad load too frequently"),
    GDPR_COMPLIANCE_ENFORCED(17, "gdpr compliance enforced");

    public final int code;
    public final String detail;

    NativeAdError(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }
}
