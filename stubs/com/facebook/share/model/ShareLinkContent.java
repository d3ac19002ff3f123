package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's link-share content (builder members renamed as the project uses them). */
public final class ShareLinkContent {
    public final String title;
    public final String description;
    public final Uri contentUrl;

    ShareLinkContent(a builder) {
        title = builder.b;
        description = builder.a;
        contentUrl = builder.h;
    }

    /** Builder: a description, b title, h link. */
    public static final class a {
        public String a;
        public String b;
        public Uri h;

        public ShareLinkContent a() {
            return new ShareLinkContent(this);
        }
    }
}
