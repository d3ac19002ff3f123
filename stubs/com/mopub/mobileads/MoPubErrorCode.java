// Stand-in for the MoPub banner SDK (com.mopub.mobileads): loads nothing, reports no fill.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR, NO_FILL, NETWORK_NO_FILL, WARMUP, SERVER_ERROR, NETWORK_TIMEOUT, NETWORK_INVALID_STATE, NO_CONNECTION
}
