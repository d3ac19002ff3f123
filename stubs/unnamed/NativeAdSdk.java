// Stand-in for the native ad front end's global setup (part of the ad SDK that is not rebuilt).
package unnamed;

import android.app.Application;
import android.content.Context;

public final class NativeAdSdk {
    public static Context context;
    public static Application application;
    public static NativeAdStrategy strategy;
}
