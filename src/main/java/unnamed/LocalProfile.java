package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.ellalor.account.core.model.User;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account as stored on the device: who it is, how it signed in, what the header
 * shows, and the session (psu, psf) the account server issued. Kept as JSON in the account
 * preferences; there is none while signed out.
 */
public class LocalProfile implements ProfileInterface {
    public static final String PREFS = "ellalor_account";
    private static final String KEY_PROFILE = "profile";

    public String uid;
    public int accountType;
    public String nickName;
    public String pictureUrl;
    public String psu;
    public String psf;

    /**
     * The profile from a login reply's data, or null when it carries no uid or session.
     */
    public static LocalProfile fromJson(JSONObject json, int accountType) {
        if (json == null || TextUtils.isEmpty(json.optString("uid")) || TextUtils.isEmpty(json.optString("psu"))) {
            return null;
        }
        LocalProfile profile = new LocalProfile();
        profile.uid = json.optString("uid");
        profile.accountType = json.optInt("account_type", accountType);
        profile.nickName = json.optString("nickname", null);
        profile.pictureUrl = json.optString("picture", null);
        profile.psu = json.optString("psu");
        profile.psf = json.optString("psf");
        return profile;
    }

    static LocalProfile load(Context context) {
        String text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PROFILE, null);
        try {
            return text == null ? null : fromJson(new JSONObject(text), 0);
        } catch (JSONException e) {
            return null;
        }
    }

    public void save(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid).put("account_type", accountType).putOpt("nickname", nickName)
                    .putOpt("picture", pictureUrl).put("psu", psu).put("psf", psf);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PROFILE, json.toString()).apply();
    }

    /**
     * Takes the nickname and picture of a user fetched from the server and saves when either
     * changed; true when something changed.
     */
    public boolean syncWith(Context context, User user) {
        if (user == null || (TextUtils.equals(nickName, user.mNickName) && TextUtils.equals(pictureUrl, user.mPictureUrl))) {
            return false;
        }
        nickName = user.mNickName;
        pictureUrl = user.mPictureUrl;
        save(context);
        return true;
    }

    public boolean merge(Context context, User user) {
        return syncWith(context, user);
    }

    @Override
    public String getPsu() {
        return psu;
    }

    @Override
    public String getPsf() {
        return psf;
    }
}
