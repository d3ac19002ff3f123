/*
 * Holds one address with five string fields. It moves between processes as a Parcelable and to and
 * from the server's JSON through fromJson and toJson. User calls the package-private JSON methods
 * for its nested "address" object.
 */
package org.ellalor.account.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's address as the account server keeps it; countryCode is the region's two-letter
 * abbreviation.
 */
public class Address implements Parcelable {
    public String countryCode;
    public String address;
    public String city_town;
    public String zipCode;
    public String neighborhood;

    public Address() {
    }

    Address(Parcel in) {
        countryCode = in.readString();
        address = in.readString();
        city_town = in.readString();
        zipCode = in.readString();
        neighborhood = in.readString();
    }

    static Address fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Address parsedAddress = new Address();
        // optString with a null fallback leaves absent keys as null, not as an empty string.
        parsedAddress.countryCode = json.optString("country_code", null);
        parsedAddress.address = json.optString("address", null);
        parsedAddress.city_town = json.optString("city_town", null);
        parsedAddress.zipCode = json.optString("zip_code", null);
        parsedAddress.neighborhood = json.optString("neighborhood", null);
        return parsedAddress;
    }

    JSONObject toJson() throws JSONException {
        // putOpt leaves out null fields, so a round trip through fromJson gives null back for
        // them. Keys must match the names read in fromJson.
        return new JSONObject().putOpt("country_code", countryCode).putOpt("address", address)
                .putOpt("city_town", city_town).putOpt("zip_code", zipCode).putOpt("neighborhood", neighborhood);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, because parcels are
        // read by position.
        dest.writeString(countryCode);
        dest.writeString(address);
        dest.writeString(city_town);
        dest.writeString(zipCode);
        dest.writeString(neighborhood);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
