/*
 * Converts the profile between server JSON, the in-memory fields and one JSON string stored in the
 * LocalProfile.PREFS preferences under "user". fromJson and toJson are the only mapping; load,
 * updateOrInsert, buildUpdateParams and clone all build on them. mUserState tells a freshly
 * fetched user (-1) from one read locally (0).
 */
package org.ellalor.account.core.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.LocalProfile;

/**
 * The signed-in user's profile as the account server sends it (user/getinfo). The local copy is
 * kept in the account preferences by updateOrInsert. mBirthyDate is MM/dd/yyyy; mGender is 1 male,
 * 2 female, 0 secret; mBindInfoMap is keyed by account type ("2", "3", "5", "6").
 */
public class User implements Cloneable {
    private static final String KEY_USER = "user";

    public String mUid;
    public String mNickName;
    public String mUserName;
    public String mPictureUrl;
    public String mBGPictureUrl;
    /**
     * -1 is the value when the JSON has no gender; toJson writes it with put, so it survives a
     * round trip.
     */
    public int mGender = -1;
    public String mBirthyDate;
    public String mSelfInfo;
    public List<String> mHobbies;
    public String mWorkExp;
    public Education mEducation;
    public Address mAddress;
    public Map<String, BindInfo> mBindInfoMap = new HashMap<>();
    /**
     * -1 for a user just read from the server, whose data is newer than the local copy; 0 for the
     * local copy.
     */
    public int mUserState;

    public static User fromJson(JSONObject json, boolean fromServer) {
        if (json == null) {
            return null;
        }
        User user = new User();
        user.mUid = json.optString("uid", null);
        user.mNickName = json.optString("nickname", null);
        user.mUserName = json.optString("username", null);
        user.mPictureUrl = json.optString("picture", null);
        user.mBGPictureUrl = json.optString("bg_picture", null);
        user.mGender = json.optInt("gender", -1);
        user.mBirthyDate = json.optString("birthday", null);
        user.mSelfInfo = json.optString("self_info", null);
        user.mWorkExp = json.optString("work_exp", null);
        JSONArray hobbies = json.optJSONArray("hobbies");
        if (hobbies != null) {
            user.mHobbies = new ArrayList<>();
            for (int i = 0; i < hobbies.length(); i++) {
                // optString turns non-string elements such as numbers into their text.
                user.mHobbies.add(hobbies.optString(i));
            }
        }
        user.mEducation = Education.fromJson(json.optJSONObject("education"));
        user.mAddress = Address.fromJson(json.optJSONObject("address"));
        JSONObject binds = json.optJSONObject("binds");
        if (binds != null) {
            // Each key under "binds" becomes one map entry, holding that entry's nickname.
            for (java.util.Iterator<String> keys = binds.keys(); keys.hasNext(); ) {
                String key = keys.next();
                user.mBindInfoMap.put(key, BindInfo.fromJson(binds.optJSONObject(key)));
            }
        }
        user.mUserState = fromServer ? -1 : 0;
        return user;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject().putOpt("uid", mUid).putOpt("nickname", mNickName)
                    .putOpt("username", mUserName).putOpt("picture", mPictureUrl)
                    .putOpt("bg_picture", mBGPictureUrl).put("gender", mGender)
                    .putOpt("birthday", mBirthyDate).putOpt("self_info", mSelfInfo)
                    .putOpt("work_exp", mWorkExp);
            if (mHobbies != null) {
                // The hobbies list is copied into a new JSON array, and the key is left out when
                // the list is null.
                json.put("hobbies", new JSONArray(mHobbies));
            }
            if (mEducation != null) {
                json.put("education", mEducation.toJson());
            }
            if (mAddress != null) {
                json.put("address", mAddress.toJson());
            }
            JSONObject binds = new JSONObject();
            for (Map.Entry<String, BindInfo> e : mBindInfoMap.entrySet()) {
                binds.put(e.getKey(), new JSONObject().put("nickname", e.getValue().nickname));
            }
            // "binds" is always written, as an empty object when there are no bindings.
            return json.put("binds", binds);
        } catch (JSONException e) {
            // Wrapped as unchecked so toJson can be used in expressions such as clone and
            // buildUpdateParams.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The locally stored copy, or null when none was stored.
     */
    public static User load(Context context) {
        String text = context.getSharedPreferences(LocalProfile.PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        try {
            // Stored text that no longer parses is treated like no stored user.
            return text == null ? null : fromJson(new JSONObject(text), false);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores edited (or this user when edited is null) as the local copy, replacing the one
     * stored. fromServer marks a copy taken straight from the server.
     */
    public void updateOrInsert(Context context, User edited, boolean fromServer) {
        // edited wins over this, so a caller can store an edited copy through the original object.
        User stored = edited != null ? edited : this;
        if (fromServer) {
            mUserState = 0;
        }
        // apply() writes asynchronously, so a load right after may still see the previous copy
        // only if the process dies first.
        context.getSharedPreferences(LocalProfile.PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, stored.toJson().toString()).apply();
    }

    /**
     * The profile fields of edited that differ from this user, as user/update parameters.
     */
    public Map<String, String> buildUpdateParams(User edited) {
        Map<String, String> params = new LinkedHashMap<>();
        if (edited == null) {
            return params;
        }
        // Comparing the serialized forms makes nested education and address compare by their JSON
        // text, not by object identity.
        JSONObject mine = toJson();
        JSONObject theirs = edited.toJson();
        // uid, picture, bg_picture and binds are never sent. Example: gender 1 here and 2 in
        // edited adds gender=2. A nickname present here but absent in edited adds nickname with
        // the value "".
        for (String key : new String[]{"nickname", "username", "gender", "birthday", "self_info",
                "work_exp", "hobbies", "education", "address"}) {
            String value = theirs.has(key) ? String.valueOf(theirs.opt(key)) : "";
            String old = mine.has(key) ? String.valueOf(mine.opt(key)) : "";
            if (!TextUtils.equals(value, old)) {
                params.put(key, value);
            }
        }
        return params;
    }

    @Override
    public User clone() {
        // A JSON round trip gives a deep copy of hobbies, education, address and bindings.
        // fromJson(…, false) sets the state to 0, so the original state is copied back.
        User copy = fromJson(toJson(), false);
        copy.mUserState = mUserState;
        return copy;
    }
}
