/*
 * Runs a city search over HTTP: it builds a URL carrying the name, enqueues it on the shared
 * client, parses the response text into a CityResultBean, and reports either an error code or the
 * filtered result to the caller's CityCallback. The callback is not posted to any thread here, so
 * a caller that needs the main thread wraps it, as CityCallbackAdapter does.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BaseModel;
import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.DataBean;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.city.CityResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索器
 */
 public final class CitySearchFetcher extends BaseWeatherFetcher {
    Context context;

    public CitySearchFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final void searchCity( final CityCallback callback, String name, BasicModel basicModel) {
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();

        // The name goes in as the "name" query parameter, and basicModel is handed to
        // RequestUtils.buildUrl unchanged.
        String url = RequestUtils.buildUrl(context, ApiConfig.getBaseUrl() + ApiConfig.citySearchPath,
                "name", name, null, basicModel);

        requestBuilder.url(url);
        getHttpClient().newCall(requestBuilder.build()).enqueue(
                new WeatherResponseHandler(new StringCallback() {
                    @Override
                    public final void onSuccess(String responseStr) {
                        BaseModel<DataBean<CityResultBean>> response = (BaseModel) gson.fromJson(
                                responseStr, new TypeReference<BaseModel<DataBean<CityResultBean>>>() {
                                }.type);

                        // Empty or unparseable text gives code 1000, and a response without data
                        // or result gives 1002. Only a complete response reaches the filter.
                        if (response == null) {
                            callback.onError(new WeatherError(1000, "未知错误"));
                        } else if (response.getData() == null || response.getData().getResult() == null) {
                            callback.onError(new WeatherError(1002, "服务器异常"));
                        } else {
                            CityResultBean result = (CityResultBean) response.getData().getResult();

                            // 只保留 placeType 为 "7" 的地点
                            List<CityInfo> filteredList = new ArrayList<>();
                            // The list is rebuilt rather than edited in place, and entries that
                            // are null or have any other placeType are dropped; for example,
                            // places with types 7, 3, 7 leave two entries. A missing or empty list
                            // becomes an empty list, and onSuccess is still called.
                            if (result != null && result.getPlace() != null
                                    && result.getPlace().size() != 0) {
                                for (CityInfo cityInfo : result.getPlace()) {
                                    if (cityInfo != null && "7".equals(cityInfo.getPlaceType())) {
                                        filteredList.add(cityInfo);
                                    }
                                }
                            }
                            result.setPlace(filteredList);

                            callback.onSuccess(result);
                        }
                    }
                    @Override
                    public final void onError(WeatherError error) {
                        // Transport errors from the response handler pass through unchanged.
                        callback.onError(error);
                    }
                }));
    }
} // CitySearchFetcher
