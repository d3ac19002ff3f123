/*
 * Holds one country's abbreviation, name and phone code, built from a string-array resource whose
 * entries are colon-separated as phone code, abbreviation and name. Each static lookup reads that
 * array afresh, splits the chosen entry on colons and returns a new instance; fromName reuses
 * getCountries and compares names. Instances travel through a Parcel with the three fields written
 * and read in the same order, and clone returns a shallow field copy.
 */
package org.ellalor.account.ui.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebugConfig;
import unnamed.R;

public class LocalCountry implements Parcelable, Cloneable {

    public String mAbbreviation;
    public String mName;
    public String mPhoneCode;

    public LocalCountry() {
    }

    /**
     * Reads in the order writeToParcel writes: abbreviation, name, phone code; changing one order
     * without the other mixes up the fields.
     */
    protected LocalCountry(Parcel in) {
        mAbbreviation = in.readString();
        mName = in.readString();
        mPhoneCode = in.readString();
    }

    /**
     * Returns null for a null context and also when the array is empty; otherwise one instance per
     * entry, in resource order.
     */
    public static List<LocalCountry> getCountries(Context context) {
        String[] countryAra;
        List<LocalCountry> list = null;
        if (context == null) {
            return null;
        }
        countryAra = context.getResources().getStringArray(R.array.com_accountkit_phone_country_codes);
        if (countryAra != null && countryAra.length > 0) {
            String[] parts;
            list = new ArrayList(countryAra.length);
            for (String entry : countryAra) {
                // Each entry needs at least three colon-separated parts, since indexes 0 to 2 are
                // read without a length check.
                parts = entry.split(":");
                LocalCountry localCountry = new LocalCountry();
                localCountry.mPhoneCode = parts[0];
                localCountry.mAbbreviation = parts[1];
                localCountry.mName = parts[2];
                list.add(localCountry);
            }
        }
        return list;
    }

    public static LocalCountry findCountryByCode(Context context, String code) {
        if (context == null) {
            return null;
        }
        String[] countryAra = context.getResources().getStringArray(R.array.com_accountkit_phone_country_codes);
        if (countryAra == null) {
            return null;
        }
        for (String entry : countryAra) {
            // Matching is a substring test on the whole entry text, so the first entry in array
            // order that contains code anywhere is returned.
            if (entry.contains(code)) {
                String[] parts = entry.split(":");
                LocalCountry localCountry = new LocalCountry();
                localCountry.mPhoneCode = parts[0];
                localCountry.mAbbreviation = parts[1];
                localCountry.mName = parts[2];
                return localCountry;
            }
        }
        return null;
    }

    public static LocalCountry findCountryByAbbreviation(Context context, String abbreviation) {
        if (context != null) {
            // An empty or null abbreviation returns null before the resource is read.
            if (TextUtils.isEmpty(abbreviation)) {
                return null;
            }
            String[] countryAra = context.getResources().getStringArray(R.array.com_accountkit_phone_country_codes);
            if (countryAra == null) {
                return null;
            }
            String code;
            // Only the first two characters are searched for, e.g. "ABC" is looked up as "AB".
            if (abbreviation.length() > 2) {
                code = abbreviation.substring(0, 2);
            } else {
                code = abbreviation;
            }

            for (String value : countryAra) {
                // Same whole-entry substring test as findCountryByCode, returning the first entry
                // in array order that contains the two characters.
                if (value.contains(code)) {
                    String[] parts = value.split(":");
                    LocalCountry localCountry = new LocalCountry();
                    localCountry.mPhoneCode = parts[0];
                    localCountry.mAbbreviation = parts[1];
                    localCountry.mName = parts[2];
                    return localCountry;
                }
            }

        }
        return null;
    }

    /**
     * The country whose name equals name, ignoring case, or null.
     */
    public static LocalCountry fromName(Context context, String name) {
        // Builds the full list on every call and scans it in order; a null context yields null.
        List<LocalCountry> countries = getCountries(context);
        if (countries != null) {
            for (LocalCountry country : countries) {
                if (country.mName.equalsIgnoreCase(name)) {
                    return country;
                }
            }
        }
        return null;
    }

    /**
     * Object.clone copies the three String references into a new instance; the catch exists
     * because clone declares a checked exception, although this class implements Cloneable.
     */
    protected LocalCountry copy() {
        try {
            return (LocalCountry) super.clone();
        } catch (CloneNotSupportedException e) {
            if (DebugConfig.enabled) {
                Log.e("LocalCountry", "", e);
            }
        }
        return null;
    }

    @Override
    protected Object clone() {
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAbbreviation);
        dest.writeString(mName);
        dest.writeString(mPhoneCode);
    }

    /**
     * Used by the platform to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<LocalCountry> CREATOR = new Parcelable.Creator<LocalCountry>() {
        public final LocalCountry createFromParcel(Parcel in) {
            return new LocalCountry(in);
        }

        public final LocalCountry[] newArray(int size) {
            return new LocalCountry[size];
        }
    };
}
