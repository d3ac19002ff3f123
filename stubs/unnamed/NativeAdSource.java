// Stand-in for the native ad front end's list of ad sources (part of the ad SDK that is not rebuilt). key names
// the adapter class that loads a source; sources without an adapter in this build have none.
package unnamed;

public enum NativeAdSource {
    MOBPOWER_NATIVE(null),
    INMOBI_BANNER(null),
    INMOBI_NATIVE("org.galvalor.stark.nativeads.adapter.InMobiNative"),
    BAT_NATIVE(null),
    MOPUB_NATIVE(null),
    ALTAMOB_NATIVE("org.galvalor.stark.nativeads.adapter.AltamobNative"),
    FACEBOOK_NATIVE("org.galvalor.stark.nativeads.adapter.FacebookNative");

    public final String key;

    NativeAdSource(String key) {
        this.key = key;
    }
}
