// Stand-in for the reward video front end's load listener (part of the ad SDK that is not rebuilt).
package unnamed;

public interface RewardAdListener {
    void onAdLoaded(RewardAd ad);

    void onAdFailed(NativeAdError error);
}
