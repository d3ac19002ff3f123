package unnamed;

import android.content.Context;

/**
 * The caller-show module's config (call_show.prop), read again when the cloud changes a part of it;
 * cloud values are read through valueReader.
 */
public final class CallShowManager extends BasePrefs {

    public static CallShowManager instance;

    public final Context context;
    public final CloudValues.Reader valueReader;

    private CallShowManager(Context context) {
        super(context, "call_show.prop");
        this.context = context;
        this.valueReader = CloudValues.reader != null ? CloudValues.reader : new DefaultsReader();
    }

    public static synchronized CallShowManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallShowManager(context.getApplicationContext());
        }
        return instance;
    }

    public void reloadSwitch() {
        reload();
    }

    public void reloadStyle() {
        reload();
    }

    public void reloadInterval() {
        reload();
    }

    public void reloadLimit() {
        reload();
    }

    /** The cloud may force the module's switches only while the control strategy does not limit it. */
    public boolean isForceEnableAllowed() {
        return !ControlStrategy.isLimited(context);
    }

    /** Before the cloud reader is installed every value is its default. */
    static final class DefaultsReader implements CloudValues.Reader {
        @Override
        public String getString(Context context, String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public long getLong(Context context, String key, long defaultValue) {
            return defaultValue;
        }

        @Override
        public double getDouble(Context context, String key, double defaultValue) {
            return defaultValue;
        }

        @Override
        public int getInt(Context context, String key, int defaultValue) {
            return defaultValue;
        }
    }
}
