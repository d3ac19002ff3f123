package com.lachesis.gcm.daemon;

import com.lachesis.common.DaemonBuilder;

/** Stand-in for the Lachesis GCM keep-alive daemon. */
public final class GcmDaemon {
    private GcmDaemon() {
    }

    /** Builder added to DaemonConfig. */
    public static final class Builder implements DaemonBuilder {
    }
}
