/*
 * Collects the award entries of a check-in reply into a list of AwardInfo, and carries the whole
 * list across a Parcel as one serialized object.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The awards of one check-in (creditsignin/signin's data.awards).
 */
public class SignInResultModel implements Parcelable {
    public ArrayList<AwardInfo> awards;

    public SignInResultModel(JSONObject data) {
        JSONArray array = data.optJSONArray("awards");
        // With no "awards" array the list stays null rather than empty, so readers must check for
        // null.
        if (array != null) {
            awards = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped: an array of three entries with
                // one plain string yields two awards.
                if (array.optJSONObject(i) != null) {
                    awards.add(new AwardInfo(array.optJSONObject(i)));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected SignInResultModel(Parcel in) {
        // Reads back the single object that writeToParcel wrote, which is this list or null.
        awards = (ArrayList<AwardInfo>) in.readSerializable();
    }

    public static final Creator<SignInResultModel> CREATOR = new Creator<SignInResultModel>() {
        @Override
        public SignInResultModel createFromParcel(Parcel in) {
            return new SignInResultModel(in);
        }

        @Override
        public SignInResultModel[] newArray(int size) {
            return new SignInResultModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(awards);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
