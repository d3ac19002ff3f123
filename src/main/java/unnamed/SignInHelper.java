/*
 * Gathers the values the sign-in requests need, computed once in the constructor: the sign-in
 * title and app id from resources, the device id, and a signature from SignatureProvider over the
 * analytics uid and channel id. tags collects the three request tag strings: sign-in info, sign-in
 * action and credit.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class SignInHelper {

    public static String tagSignInInfo = "tag_request_sign_in_info";
    public static String tagSignIn = "tag_action_sign_in";
    public static String tagCredit = "tag_request_sign_in_credit";
    public String appId;
    public String deviceId;
    public Context context;
    public String title;
    public String signedParams;
    public List<Object> tags = new ArrayList<>();

    public SignInHelper(Context context) {
        this.context = context;
        title = this.context.getString(R.string.sign_in);
        appId = this.context.getString(R.string.mb_app_id);
        deviceId = DeviceInfo.getDeviceId(this.context);
        String uid = AnalyticsHelper.getInstance().getUid();
        String channelId = DeviceInfo.getChannelId(this.context);
        // The signature is computed once from the uid and channel id, with an empty last argument,
        // and stored. Later changes to either value are not reflected in signedParams.
        signedParams = SignatureProvider.getInstance().sign(this.context, uid, channelId, "");
        tags.add(tagSignInInfo);
        tags.add(tagSignIn);
        tags.add(tagCredit);
    }

}
