package org.ellalor.account.core.model;

import org.json.JSONObject;

/**
 * One account bound to the user (Facebook, Google, phone or email); nickname is what the profile
 * row shows for it.
 */
public class BindInfo {
    public String nickname;

    public static BindInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        BindInfo info = new BindInfo();
        info.nickname = json.optString("nickname", "");
        return info;
    }
}
