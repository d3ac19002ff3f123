package cn.shuzilm.core;

import android.content.Context;

/** Stand-in for the Shuzilm device-fingerprint SDK: it collects and sends nothing. */
public final class Main {
    private Main() {
    }

    public static void setData(String tag, String value) {
    }

    public static void go(Context context, String channel, String storeId) {
    }
}
