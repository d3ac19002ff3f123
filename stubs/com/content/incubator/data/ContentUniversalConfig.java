package com.content.incubator.data;

import android.content.Context;

/**
 * Stand-in for the content (news) SDK's start-up config: it only holds what the host sets.
 */
public final class ContentUniversalConfig {

    public final Context context;
    public final boolean cacheAvailable;
    public final Integration integration;

    ContentUniversalConfig(Builder builder) {
        this.context = builder.context;
        this.cacheAvailable = builder.cacheAvailable;
        this.integration = builder.integration;
    }

    public static final class Builder {
        final Context context;
        boolean cacheAvailable = true;
        Integration integration;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCacheAvailable(boolean available) {
            this.cacheAvailable = available;
            return this;
        }

        public Builder setIntegration(Integration integration) {
            this.integration = integration;
            return this;
        }

        public ContentUniversalConfig build() {
            return new ContentUniversalConfig(this);
        }
    }
}
