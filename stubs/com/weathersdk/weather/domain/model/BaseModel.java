// Stands in for the weather SDK's response envelope: {"data": ...}.
package com.weathersdk.weather.domain.model;

public class BaseModel<T> {
    private T data;

    public T getData() {
        return data;
    }
}
