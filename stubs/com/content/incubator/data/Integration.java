package com.content.incubator.data;

/**
 * Stand-in for the content (news) SDK's integration callback: the ids the host gives the SDK.
 */
public interface Integration {
    String clientId();

    String getChannelId();

    int getModuleId();

    int getProductId();
}
