// Stand-in for Google Mobile Ads (play-services-ads, pre-20 API): loads nothing, reports no fill.
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
