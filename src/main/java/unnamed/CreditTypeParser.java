/*
 * Parses the server's list of valid task types with their time strings, saving each one and the
 * server time to CreditValueStore. It then notifies CreditDynamicReceiver. The json field it reads
 * comes from BaseParser.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;

public final class CreditTypeParser extends BaseParser {
    public CreditTypeParser(Context context) {
        super(context);
    }

    @Override
    protected final Object parseData(String response) {
        Map<String, String> validTypes = new HashMap<String, String>();

        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                // With no "data" object, an empty map is returned and nothing in the store
                // changes.
                return validTypes;
            }

            long serverTime = data.optLong("currentTime");
            JSONObject typeObj = data.optJSONObject("types");

            if (typeObj != null) {
                Iterator<String> keys = typeObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String timeS = typeObj.optString(key);
                    validTypes.put(key, timeS);
                    CreditValueStore.setValidTaskType(this.context, key, timeS);
                    // The same server time is written once per key. With an empty "types" object
                    // nothing is written, but the receiver is still updated.
                    CreditValueStore.setLongValue(this.context, "key_server_time", serverTime);
                }

                CreditDynamicReceiver.update(this.context);
                return validTypes;
            }
        }

        // This is reached when the parsed json is null or "data" has no "types". Both cases remove
        // task type 1.
        CreditValueStore.removeValidTaskType(this.context, 1);
        return validTypes;
    }
}
