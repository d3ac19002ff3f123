/*
 * Reads the "data" object of the inherited response into a SignInInfo and saves its scene string
 * under "key_checkin_scene". Returns the SignInInfo, or null when response or data is absent.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

// Parser for sign in info
public final class CheckinParser extends BaseParser {

    @Override
    public Object parse(String response) {
        if (this.response != null) {
            JSONObject json = this.response.optJSONObject("data");
            if (json != null) {
                SignInInfo checkinInfo = new SignInInfo(json);
                CreditValueStore.setStringValue(baseContext, "key_checkin_scene", checkinInfo.scene);
                return checkinInfo;
            }
        }
        return null;
    }

    public CheckinParser(Context context) {
        super(context);
    }
}
