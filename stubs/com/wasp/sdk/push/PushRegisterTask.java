package com.wasp.sdk.push;

import unnamed.PushConfig;

/**
 * Stand-in for the push SDK's registration task. With no push server it registers nothing and
 * leaves the token empty.
 */
public class PushRegisterTask implements Runnable {
    final PushMessageManager manager;
    final PushConfig config;
    final boolean configChanged;

    public PushRegisterTask(PushMessageManager manager, PushConfig config, boolean configChanged) {
        this.manager = manager;
        this.config = config;
        this.configChanged = configChanged;
    }

    @Override
    public void run() {
    }
}
