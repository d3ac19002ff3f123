/*
 * Turns HTTP outcomes into calls on one StringCallback. Transport failures become code 1004 with
 * the stack trace text; a response registers its call with RequestUtils, then a missing body, a
 * status other than 200 or 304, or empty text each become errors before the body reaches
 * onSuccess.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

public final class WeatherResponseHandler implements HttpCallback {
    private WeatherCallbacks.StringCallback listener;

    public WeatherResponseHandler(WeatherCallbacks.StringCallback stringCallback) {
        this.listener = stringCallback;
    }

    /**
     * The exception's own text comes first, then one line per stack frame.
     */
    private static String stackTraceToString(Exception exception) {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        sb.append(exception.toString());
        if (stackTrace != null && stackTrace.length > 0) {
            for (int i = 0; i < stackTrace.length; i++) {
                sb.append("\n").append(stackTrace[i].toString());
            }
        }
        return sb.toString();
    }

    @Override
    public final void onFailure(IOException e) {
        if (this.listener != null) {
            this.listener.onError(new WeatherError(1004, stackTraceToString(e)));
        }
    }

    @Override
    public final void onResponse(HttpCall httpCall, HttpCallResponse response) {
        // Without a listener the response is dropped and the call is not registered.
        if (this.listener == null) {
            return;
        }
        // Registered so RequestUtils.cancelAll can cancel it later.
        RequestUtils.addRequest(httpCall);
        if (response == null || response.body == null) {
            this.listener.onError(new WeatherError(1000, "未知错误"));
            return;
        }
        if (response.statusCode != 200 && response.statusCode != 304) {
            // The HTTP status and its message become the error, for example 404.
            this.listener.onError(new WeatherError(response.statusCode, response.statusMessage));
            return;
        }
        try {
            String body = response.body.string();
            if (TextUtils.isEmpty(body)) {
                this.listener.onError(new WeatherError(1000, "未知错误"));
                return;
            }
            // onSuccess runs inside the try, so an exception thrown by the listener's own parsing
            // is also reported, as code 1003.
            this.listener.onSuccess(body);
        } catch (Exception e) {
            // a cancelled call is not reported as an error
            if (!e.toString().contains("Canceled")) {
                this.listener.onError(new WeatherError(1003, stackTraceToString(e)));
            }
        }
    }
}
