package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's link-share content and its builder. */
public final class ShareLinkContent {
    public final String title;
    public final String description;
    public final Uri contentUrl;

    ShareLinkContent(Builder builder) {
        title = builder.contentTitle;
        description = builder.contentDescription;
        contentUrl = builder.contentUrl;
    }

    public static final class Builder {
        private String contentDescription;
        private String contentTitle;
        private Uri contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
