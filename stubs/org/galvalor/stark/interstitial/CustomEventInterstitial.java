package org.galvalor.stark.interstitial;

import android.content.Context;

/** Stand-in for the own ad SDK's base type of the interstitial network adapters. */
public abstract class CustomEventInterstitial {
    /** Whether the adapter's network can run on this device and build. */
    public abstract boolean isSupprot();

    public abstract void initSdk(Context context);
}
