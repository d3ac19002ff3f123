/*
 * Decodes an HTTP reply into a SchoolDataBean for a ValueListener. Transport errors, a bad status,
 * parse exceptions and null results are reported through onFailure.
 */
package unnamed;

import com.selvivo.millionaire.bean.SchoolDataBean;

import java.io.IOException;

public final class SchoolDataCallback implements HttpCallback {
    final MillionaireApiClient client;
    final ValueListener callback;

    public SchoolDataCallback(MillionaireApiClient client, ValueListener callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(IOException e) {
        callback.onFailure(e.getMessage());
    }

    @Override
    public void onResponse(HttpCall call, HttpCallResponse response) {
        String json = "";
        try {
            // An unreadable body leaves json empty, and the parse below still runs on it.
            json = response.body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response.isSuccessful()) {
            SchoolDataBean data = new SchoolDataBean();
            try {
                data = new GsonParser().fromJson(json, SchoolDataBean.class);
            } catch (Exception e) {
                callback.onFailure(e.getMessage());
                return;
            }
            if (data == null) {
                callback.onFailure("response data transform error");
                return;
            }
            // No result or code check is applied here, so any non-null bean is passed on.
            callback.onResult(data);
        } else {
            callback.onFailure("response not successful");
        }
    }
}
