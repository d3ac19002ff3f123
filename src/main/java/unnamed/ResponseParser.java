package unnamed;

import android.content.Context;

import org.ellalor.account.core.model.BindInfo;
import org.json.JSONObject;

/**
 * Parser of the bind and unbind replies: the bound account in data, {"nickname":...}, as a
 * BindInfo (null when data holds none).
 */
public class ResponseParser extends BaseParser<BindInfo> {
    public ResponseParser(Context context) {
        super(context);
    }

    @Override
    protected Object parseData(String body) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        return data == null || !data.has("nickname") ? null : BindInfo.fromJson(data);
    }
}
