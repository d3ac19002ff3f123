package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Usage reporting set up by the application: ids, product and package; once set up it logs one
 * start event through the logger. Nothing is uploaded.
 */
public final class ReportingSdk {

    static Builder config;

    public static final class Builder {
        public String channelId;
        public int productId;
        public String clientId;
        public boolean enabled;
        public ReportingLogger logger;
        public String packageName;

        public static Builder newBuilder() {
            return new Builder();
        }

        public void init(Context context) {
            config = this;
            if (enabled && logger != null) {
                Bundle extras = new Bundle();
                extras.putString("name_s", "reporting_start");
                extras.putString("flag_s", String.valueOf(productId));
                extras.putString("from_source_s", packageName);
                logger.log(67262581, extras);
            }
        }
    }
}
