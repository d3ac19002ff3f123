package com.wasp.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.PushConfig;
import unnamed.PushListener;

/**
 * Stand-in for the maker's push SDK. Its owner (CoreService) fills the public fields. There is
 * no push server: nothing registers, no token is ever issued and no message arrives.
 */
public class PushMessageManager {
    private static final PushMessageManager INSTANCE = new PushMessageManager();

    public Context context;
    public PushConfig config;
    public PushReceiver receiver;
    public Handler handler;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Map<String, PushListener> listeners = new HashMap<String, PushListener>();
    final Registration registration = new Registration();

    public static PushMessageManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /** This client's push registration. */
    public Registration getRegistration() {
        return registration;
    }

    public static final class Registration {
        String token;

        /** Push token; null while not registered, which the stand-in always is. */
        public String getToken() {
            return token;
        }
    }

    /** Receives the push service's broadcasts and screen-on; the stand-in gets no messages. */
    public class PushReceiver extends BroadcastReceiver {
        public PushReceiver(byte unused) {
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
        }
    }
}
