// Stand-in for the native ad front end's per-network request (part of the ad SDK that is not
// rebuilt): what the network adapters read from serverExtras' "request_paramters".
package unnamed;

import java.util.Map;

public class AdapterRequestParams {
    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }

    /** The network's unit id. */
    public String adUnitId;
    /** The placement this request serves; reports and the served-unit store are keyed by it. */
    public String placementId;
    public NativeRequestOptions.AdPlacement placement;
    public int adCount = 1;
    public long timeoutMillis = 15000L;
    public boolean loadIcon;
    public boolean loadMainImage;
    public boolean startMuted = true;
    public Gender gender;
    /** Share of the ad view that takes clicks; below 0 reads the placement's cloud value. */
    public double clickThreshold = -1;
    /** Per-network numbers, such as a network's click-guard delay under AdNetwork.timeoutKey. */
    public Map<String, Long> extras;
    public boolean realTime;

    /** A real-time request delivers the ad at once and leaves its images undownloaded. */
    public boolean isImagePreloadDisabled() {
        return realTime;
    }
}
