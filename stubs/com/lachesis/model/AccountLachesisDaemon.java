package com.lachesis.model;

import com.lachesis.common.DaemonBuilder;

/** Stand-in for the Lachesis account-sync keep-alive daemon. */
public final class AccountLachesisDaemon {
    private AccountLachesisDaemon() {
    }

    public static final class Builder implements DaemonBuilder {
    }
}
