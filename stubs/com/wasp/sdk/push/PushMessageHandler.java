package com.wasp.sdk.push;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the push SDK's main-thread message handler; no messages are ever posted to it. */
public class PushMessageHandler extends Handler {
    final PushMessageManager manager;

    public PushMessageHandler(PushMessageManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }
}
