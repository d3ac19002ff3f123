package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * What the crash reporter needs from the app: names, ids, the upload address, the filters and the
 * listeners.
 */
public abstract class CrashReportConfig {

    public final Context context;
    public final String appName;
    public final String logTag;
    public final CallbackHolder callbackHolder = new CallbackHolder();
    public final List<CrashFilter> filters = new ArrayList<>();

    public CrashReportConfig(Context context, String appName, String logTag) {
        this.context = context;
        this.appName = appName;
        this.logTag = logTag;
    }

    protected abstract String getUploadUrl();

    public abstract String getClientId();

    public abstract String getChannelId();

    protected abstract CrashStatListener createStatListener();

    /** The fixed facts every crash record carries. */
    public Bundle getSettings() {
        Bundle settings = new Bundle();
        settings.putString("app_name_s", appName);
        settings.putString("tag_s", logTag);
        return settings;
    }

    public static final class CallbackHolder {
        public CrashUploadCallback callback;
    }
}
