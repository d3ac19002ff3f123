/*
 * Client for the game's HTTP API. It captures an app id from resources, a device id and a
 * language. fetchHomePage sends these as query parameters to the ix endpoint with a login cookie
 * and decodes the reply into a HomePageBean. The endpoint URLs are public constants, and
 * fetchHomePage is the only request issued here. Results arrive asynchronously through the
 * ValueListener, except for an invalid URL, which fails before any request is made.
 */
package unnamed;

import android.content.Context;

import com.selvivo.millionaire.bean.HomePageBean;

import java.io.IOException;

/**
 * 百万大赢Api响应访问类
 */

public final class MillionaireApiClient {

    public Context context;
    public String appId;
    public String clientId;
    private String lang;
    /**
     * Each endpoint is built once from WebUrls.apiBaseUrl when the class loads.
     */
    public static final String vcUrl = WebUrls.apiBaseUrl + "cmp/vc/";
    public static final String ixUrl = WebUrls.apiBaseUrl + "cmp/ix/";
    public static final String tboardUrl = WebUrls.apiBaseUrl + "cmp/tboard/";
    public static final String wboardUrl = WebUrls.apiBaseUrl + "cmp/wboard/";
    public static final String schoolsUrl = WebUrls.apiBaseUrl + "cmp/schools";

    public MillionaireApiClient(Context context) {
        init(context);
    }

    /**
     * init resets lang to "en", so the given language must be assigned after init runs.
     */
    public MillionaireApiClient(Context context, String lang) {
        init(context);
        this.lang = lang;
    }

    private void init(Context context) {
        this.context = context;
        this.appId = context.getString(R.string.mb_app_id);
        this.clientId = DeviceIds.getDeviceId(context);
        this.lang = "en";
    }

    /**
     * 获取首页展示数据
     */
    public final void fetchHomePage(final ValueListener<com.selvivo.millionaire.bean.HomePageBean> callback) {
        HttpUrl url = HttpUrl.parse(ixUrl);
        // HttpUrl.parse returns null for a malformed base URL. The callback then fails
        // synchronously on the caller's thread.
        if (url == null) {
            callback.onFailure("URL is not valid.");
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        urlBuilder.addQueryParameter("app_id", this.appId);
        urlBuilder.addQueryParameter("client_id", this.clientId);
        urlBuilder.addQueryParameter("lang", this.lang);
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .url(urlBuilder.build().toString())
                .header("Cookie", ReminderUtils.buildCookie(context))
                .build();
        HttpClientHolder.getInstance().client.newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(HttpCall call, HttpCallResponse response) {
                String json = "";
                try {
                    json = response.body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response.isSuccessful()) {
                    HomePageBean data = new HomePageBean();
                    try {
                        data = new GsonParser().fromJson(json, HomePageBean.class);
                    } catch (Exception e) {
                        callback.onFailure(e.getMessage());
                        return;
                    }
                    if (data == null) {
                        callback.onFailure("response data transform error");
                        return;
                    }
                    // Only result 1 with code 0 counts as success. Any other pair reports an error
                    // even though the HTTP status was good.
                    if (data.getResult() == 1 && data.getCode() == 0) {
                        callback.onResult(data);
                    } else {
                        callback.onFailure("request response data error");
                    }
                } else {
                    callback.onFailure("response not successful");
                }
            }
        });
    }
}
