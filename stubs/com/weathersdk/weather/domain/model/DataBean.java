// Stands in for the weather SDK's response data: {"logId": long, "result": ...}.
package com.weathersdk.weather.domain.model;

public class DataBean<T> {
    private long logId;
    private T result;

    public T getResult() {
        return result;
    }

    public long getLogId() {
        return logId;
    }
}
