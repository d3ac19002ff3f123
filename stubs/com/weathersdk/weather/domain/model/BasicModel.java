// Stands in for the weather SDK's request identity (the client id sent with every query).
package com.weathersdk.weather.domain.model;

public class BasicModel {
    private final String clientId;

    public BasicModel(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
