package com.content.incubator.news.requests.prop;

import android.content.Context;

import unnamed.BasePrefs;

/**
 * Stand-in for the content (news) SDK's config: content_config.prop (assets, or the updated copy),
 * which names the news service host.
 */
public final class ContentProp extends BasePrefs {
    private static ContentProp instance;

    private ContentProp(Context context) {
        super(context, "content_config.prop");
    }

    public static synchronized ContentProp getInstance(Context context) {
        if (instance == null) {
            instance = new ContentProp(context.getApplicationContext());
        }
        return instance;
    }

    /** The news service base URL, without a trailing slash. */
    public String getHost() {
        String host = get("news.host", "http://news.example");
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
