package com.lachesis.module.jobscheduler.daemon;

import com.lachesis.common.DaemonBuilder;

/** Stand-in for the Lachesis job-scheduler keep-alive daemon. */
public final class JobSchedulerDaemon {
    private JobSchedulerDaemon() {
    }

    /** Builder added to DaemonConfig. */
    public static final class Builder implements DaemonBuilder {
    }
}
