/*
 * Supplies the push manager with identifiers: client, device and user ids come from DeviceIds
 * using the owning service's application context, looked up on each call, while version name,
 * version code and product id are fixed strings. getUserId returns the client id.
 */
package com.selvivo.browser.service;

import unnamed.DeviceIds;
import unnamed.PushConfig;

final class CoreServicePushConfig implements PushConfig {
    final CoreService service;

    CoreServicePushConfig(CoreService service) {
        this.service = service;
    }

    @Override
    public final String getClientId() {
        return DeviceIds.getClientId(service.appContext);
    }

    @Override
    public final String getDeviceId() {
        return DeviceIds.getDeviceId(service.appContext);
    }

    @Override
    public final String getUserId() {
        return DeviceIds.getClientId(service.appContext);
    }

    @Override
    public final String getVersionName() {
        return "1.4.0.1010";
    }

    @Override
    public final String getVersionCode() {
        return "20460";
    }

    @Override
    public final String getProductId() {
        return "100177";
    }
}
