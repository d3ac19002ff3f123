package com.wasp.sdk.push;

import unnamed.PushConfig;

/**
 * Stand-in for the push SDK's registration task. With no push server it registers nothing and
 * leaves the token empty.
 */
public class PushMessageManager$1 implements Runnable {
    final PushMessageManager manager;
    final PushConfig config;
    final boolean configChanged;

    public PushMessageManager$1(PushMessageManager manager, PushConfig config, boolean configChanged) {
        this.manager = manager;
        this.config = config;
        this.configChanged = configChanged;
    }

    @Override
    public void run() {
    }
}
