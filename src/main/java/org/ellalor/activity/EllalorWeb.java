package org.ellalor.activity;

import unnamed.EllalorAccountProxy;

/**
 * What the web pages' bridges lean on: the listener that answers the pages' game calls (login
 * among them) and the account they ask about. The application sets both at start.
 */
public final class EllalorWeb {
    private static volatile DefJSCallGameImp jsCallGameListener;
    private static volatile EllalorAccountProxy accountPluginProxy;

    public static void setJsCallGameListener(DefJSCallGameImp listener) {
        jsCallGameListener = listener;
    }

    /**
     * Null until set.
     */
    public static DefJSCallGameImp getJsCallGameListener() {
        return jsCallGameListener;
    }

    public static void setAccountPluginProxy(EllalorAccountProxy proxy) {
        accountPluginProxy = proxy;
    }

    /**
     * Null until set.
     */
    public static EllalorAccountProxy getAccountPluginProxy() {
        return accountPluginProxy;
    }
}
