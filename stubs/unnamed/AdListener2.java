// Stand-in for the native ad front end's load listener (part of the ad SDK that is not rebuilt).
package unnamed;

public interface AdListener2 {
    void onAdLoaded(NativeAd2 ad);

    void onAdFailed(AdError2 error);
}
