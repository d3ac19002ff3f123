// Stand-in for the interstitial front end's list of ad sources (part of the ad SDK that is not rebuilt). No
// interstitial network adapter is in this build, so no source names one.
package unnamed;

public enum InterstitialAdSource {
    INMOBI_INTERSTITIAL, MOPUB_INTERSTITIAL, ALTAMOB_INTERSTITIAL;

    public final String key = null;
}
