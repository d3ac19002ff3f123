/*
 * Holds a university and a high school name. It can be parcelled, and it can be read from or
 * written to the server's "education" JSON object through the package-private methods User uses.
 * Its text form feeds the profile display.
 */
package org.ellalor.account.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's schools. toString is the profile row text: the non-empty names joined by ", ".
 */
public class Education implements Parcelable {
    public String university;
    public String highSchool;

    public Education() {
    }

    Education(Parcel in) {
        university = in.readString();
        highSchool = in.readString();
    }

    static Education fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Education education = new Education();
        // The server's key is high_school, while the field is highSchool.
        education.university = json.optString("university", null);
        education.highSchool = json.optString("high_school", null);
        return education;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().putOpt("university", university).putOpt("high_school", highSchool);
    }


    @Override
    public String toString() {
        // Examples: (null, "North High") gives "North High"; ("State U", "") gives "State U";
        // ("State U", "North High") gives "State U, North High"; both null gives "".
        if (TextUtils.isEmpty(university)) {
            return highSchool == null ? "" : highSchool;
        }
        return TextUtils.isEmpty(highSchool) ? university : university + ", " + highSchool;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(university);
        dest.writeString(highSchool);
    }

    public static final Creator<Education> CREATOR = new Creator<Education>() {
        @Override
        public Education createFromParcel(Parcel source) {
            return new Education(source);
        }

        @Override
        public Education[] newArray(int size) {
            return new Education[size];
        }
    };
}
