package unnamed;

// Stand-in for the analytics upload SDK's report setup (not in the build): init records nothing
// and sends nothing.

import android.content.Context;

public final class ReportConfig {
    public static final class Builder {
        public String deviceId;
        public short level;
        public String channel;
        public String packageName;
        public boolean testMode;
        public boolean sendEnabled;

        public static Builder create() {
            return new Builder();
        }

        public void init(Context context) {
        }
    }
}
