package unnamed;

import android.content.Context;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.json.JSONObject;

/**
 * Parser of a login reply, {"error_code":0,"data":{uid,nickname,picture,psu,psf,new_user}}: the
 * signed-in LocalProfile, also saved and announced (LOGIN broadcast), with new_user kept in
 * AccountStore. A reply without a session fails with -4115.
 */
public class ResultHandler extends BaseParser<LocalProfile> {
    private final int accountType;

    public ResultHandler(Context context, int accountType) {
        super(context);
        this.accountType = accountType;
    }

    @Override
    protected Object parseData(String body) throws CreditParseException {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        LocalProfile profile = LocalProfile.fromJson(data, accountType);
        if (profile == null) {
            throw new CreditParseException(-4115, "no session in login reply");
        }
        if (!silent) {
            profile.save(context);
            AccountStore.Holder.getInstance().setNewUser(data.optBoolean("new_user"));
            EllalorAccountReceiver.broadcast(context, EllalorAccountReceiver.ACTION_LOGIN);
        }
        return profile;
    }
}
