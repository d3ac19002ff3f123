package org.anticheater;

import unnamed.DeviceSdk;

/**
 * Stand-in for the maker's anti-cheat SDK. It keeps the fingerprint delegate and never calls it:
 * no device checks are made.
 */
public final class AntiCheater {
    static DeviceSdk shumengDelegate;

    private AntiCheater() {
    }

    public static void setShumengDelegate(DeviceSdk delegate) {
        shumengDelegate = delegate;
    }
}
